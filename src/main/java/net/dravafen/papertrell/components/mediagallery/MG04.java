/*
 * Shows a vertical list of video items for one gallery component, with a header, a background and
 * title images taken from the properties the base activity parses. The base onCreate ends by
 * calling setComponentUI, so init must bind the views before super.onCreate runs. setComponentUI
 * draws the header and background on the main thread and then starts CreateFolderAsynch. That task
 * parses the content list off the main thread and posts either the empty message or a new
 * AudioVideoListAdapter back with runOnUiThread. Under one application package it then moves video
 * files listed in a local database into the book's directory, and stops repeating once a
 * preference flag is written.
 */
package net.dravafen.papertrell.components.mediagallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.dravafen.papertrell.baselibrary.AsyncTaskExecutor;
import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.ContentData;
import net.dravafen.papertrell.baselibrary.ContentParser;
import net.dravafen.papertrell.baselibrary.DBProcessor;
import net.dravafen.papertrell.baselibrary.MediaProperty;
import net.dravafen.papertrell.baselibrary.MenuItem;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.customviews.ReadMoreTextView;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.ColorUtils;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

public class MG04 extends MGBaseActivity {

    private ImageView ivTitileImageForeGround, ivBG, ivHeaderBG, ivTitileBackgroundImage;
    private RecyclerView rlContent;
    private PTextView tvCount;
    ReadMoreTextView tvDescription;
    private PTextView tvSubTitle, txtHeader;
    private AudioVideoListAdapter lvAdapter;
    private PTextView tvEmpty;
    private PTextView tvTitle;
    private ImageButton ibBack;

    /**
     * createFolders reassigns this list on the background thread, and the UI runnables and the
     * click listener read it afterwards; restoreSasDBToPapertrell needs it filled before it can
     * match file names.
     */
    private ArrayList<ContentData> contentList = new ArrayList<ContentData>();
    private ArrayList<MenuItem> folderList = new ArrayList<MenuItem>();
    private ContentParser contentParser;
    /**
     * Created lazily in onPreExecute and set back to null in onPostExecute, so each run of the
     * task gets a new dialog.
     */
    private ProgressDialog pdLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A restored instance is closed at once. super.onCreate still has to run, and
        // setComponentUI then returns early because init never bound the views.
        if (savedInstanceState != null) {
            super.onCreate(savedInstanceState);
            finish();
        }else {
            // The views must be bound before super.onCreate, because the base onCreate ends by
            // calling setComponentUI, which renders into them.
            setContentView(R.layout.mg04);
            init();

            setLayoutParams();
            super.onCreate(savedInstanceState);
        }
    }


    private void init() {
        componentData = PapyrusConst.CURRENT_COMPONENT_DATA;
        // Uses the same extra key as the base initialize, which compares this static id against
        // the next launch.
        instanceId = getIntent().getStringExtra("instnaceId");

        ivTitileImageForeGround = findViewById(R.id.ivTitileImageForeGround);
        ivBG = findViewById(R.id.ivBG);
        ivHeaderBG = findViewById(R.id.ivHeaderBG);
        ivTitileBackgroundImage = findViewById(R.id.ivTitileBackgroundImage);
        tvCount = findViewById(R.id.tvCount);
        tvDescription = findViewById(R.id.tvDescription);
        tvSubTitle = findViewById(R.id.tvSubTitle);
        tvEmpty = findViewById(R.id.tvEmpty);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setTypeFace(10);
        rlContent = findViewById(R.id.rlContent);
        rlContent.setVerticalScrollBarEnabled(false);
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlContent.setLayoutManager(manager);
        txtHeader = findViewById(R.id.txtHeader);
        ibBack = findViewById(R.id.ibBack);
        contentParser = new ContentParser();
        // The back button goes through onBackPressed, so any override there also applies to this
        // button.
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setLayoutParams() {
        txtHeader.setTextSize(PapyrusConst.layoutHeights.getBookNameFontSize());

    }

    private void renderBackground() {
        // The title goes to both title views, but tvSubTitle is hidden right after, so only
        // tvTitle shows it; tvDescription receives subTitle.
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.parseColor(titleNameTextColor));
        tvSubTitle.setText(title);
        tvSubTitle.setTextColor(Color.parseColor(titleNameTextColor));
        tvSubTitle.setVisibility(View.GONE);
        tvDescription.setText(subTitle);
        tvDescription.setTextColor(Color.parseColor(subTitleTextColor));

        txtHeader.setText(showHeaderText ? headerText : "");
        DisplayUtils.setCurrentScreenDimension(mContext);
        // The header text is capped at the screen width minus 150; on a width of 1080 the cap is
        // 930.
        int MAX_WIDTH = DisplayUtils.CURRENT_DISPLAY_WIDTH - 150;
        txtHeader.setVisibility(showHeaderText ? View.VISIBLE : View.INVISIBLE);
        if (showHeaderText) {
            TextUtils.setTVValue(txtHeader, headerText, MAX_WIDTH);
            // Passes "#ffffff" as the fallback, so an unparsable configured color still yields
            // white text.
            txtHeader.setTextColor(TextUtils.parseStringToColor(headerTextColor, "#ffffff"));
        } else {
            txtHeader.setVisibility(View.INVISIBLE);
        }

        // Defaulting to white here keeps the Color.parseColor call below from getting null or
        // empty input, which would throw.
        if (headerTextColor == null || headerTextColor.isEmpty()) {
            headerTextColor = "#ffffff";
        }
        // A brightness above 130 selects the white back arrow and anything else the black one. The
        // choice goes into the static BookShelfTheme.BTN_BACK and is not applied to ibBack here.
        if (ColorUtils.getBrightness(Color.parseColor(headerTextColor)) > 130)
            BookShelfTheme.BTN_BACK = R.drawable.white_arrow;
        else
            BookShelfTheme.BTN_BACK = R.drawable.black_arrow;
    }


    private void renderHeader() {
        // Each image is loaded only when its property is non-null and non-empty; an empty property
        // leaves the layout's own drawable in place.
        if (headerBG != null)
            if (!headerBG.equals(""))
                new GlideUtils().setHeaderImage(mContext, headerBG, ivHeaderBG,null);


        if (galleryBackground != null)
            if (!galleryBackground.equals(""))
                new GlideUtils().setHeaderImage(mContext, galleryBackground, ivBG,null);


        if (titleImage != null)
            if (!titleImage.equals("")) {
                // The title images are resolved to a local file path first, unlike the header and
                // gallery backgrounds, which go to GlideUtils as the raw property value.
                String url = FileUtils.getSDCardPathOf(titleImage);
                File file = new File(url);

                // The result of the load is ignored, because every listener callback has an empty
                // body.
                new GlideLib(mContext,file,0,null).loadImageInto(ivTitileBackgroundImage, new GlideListener() {
                    @Override
                    public void onLoadingStarted() {

                    }

                    @Override
                    public void onLoadingFailed(GlideException e, Object model, Target target, boolean isFirstResource, ImageView view) {
                    }

                    @Override
                    public void onLoadingComplete(Bitmap loadedImage, int imageWidth, int imageHeight) {

                    }
                });
            }


        if (titleForegroundImage != null)
            if (!titleForegroundImage.equals("")) {
                String url = FileUtils.getSDCardPathOf(titleForegroundImage);
                File file = new File(url);
                new GlideLib(mContext,file,0,null).loadImageInto(ivTitileImageForeGround, new GlideListener() {
                    @Override
                    public void onLoadingStarted() {

                    }

                    @Override
                    public void onLoadingFailed(GlideException e, Object model, Target target, boolean isFirstResource, ImageView view) {
                    }

                    @Override
                    public void onLoadingComplete(Bitmap loadedImage, int imageWidth, int imageHeight) {

                    }
                });
            }
    }


    private void restoreSasDBToPapertrell(Context context) {
        // Runs only inside one particular application package, and returns early once the
        // SharedPreferences flag has been set.
        if (!getApplicationContext().getPackageName().equalsIgnoreCase("com.dravafen.sas") || getIsSasDBUpdated())
            return;

        DBProcessor dbProcessor = new DBProcessor(context, 2);

        if (dbProcessor.myDb != null) {
            String videoFileName;
            Uri videofileUri;
            Cursor cursor;
            HashMap<String, String> videoFileList = new HashMap<String, String>();
            // Only rows whose videoDownloadStatus is 1 are considered.
            String query = "SELECT videoFileName,videoFileUri FROM VideoFiles where videoDownloadStatus=1";
            cursor = dbProcessor.executeQuery(query);
            videoFileList.clear();
            if (cursor != null && cursor.moveToFirst()) {
                // Maps the last path segment of each content URL to the full URL, so
                // "media/intro.mp4" is stored under the key "intro.mp4".
                HashMap<String, String> tempFileList = new HashMap<String, String>();
                if (contentList != null)
                for (ContentData contentData : contentList) {
                    String url = contentData.url;
                    tempFileList.put(url.substring(url.lastIndexOf("/") + 1), url);
                }
                do {
                    videoFileName = cursor.getString(cursor
                            .getColumnIndex("videoFileName"));
                    videofileUri = Uri.parse(cursor.getString(cursor
                            .getColumnIndex("videoFileUri")));

                    // Each stored URI is resolved through the content resolver to read the file
                    // path from the MediaStore DATA column.
                    Cursor cursor1 = context.getContentResolver().query(videofileUri, null, null, null, null);
                    if (cursor1.moveToFirst()) {
                        int fileColumn = cursor1.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
                        Uri videoFileUri = Uri.parse(cursor1.getString(fileColumn));
                        File videoFile = new File(videoFileUri.toString());
                        if (videoFile.exists()) {

                            // Files are matched by name only. A row named "a/b/intro.mp4" matches
                            // the content URL "media/intro.mp4", and the file is renamed to
                            // PAPYRUS_BASE_DIRECTORY/CURRENT_BOOK_ID/media/intro.mp4.
                            String key = videoFileName.substring(videoFileName.lastIndexOf("/") + 1);

                            if (tempFileList.containsKey(key)) {
                                File file = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY
                                        + "/" + PapyrusConst.CURRENT_BOOK_ID + "/"
                                        + tempFileList.get(key));
                                videoFile.renameTo(file);
                            }

                        }
                    }
                    cursor1.close();
                } while (cursor.moveToNext());

            }
            if (cursor != null)
                cursor.close();
            // The flag is written even when no rows matched, so later launches skip the query; it
            // stays unset only when the database failed to open.
            setIsSasDBUpdated(true);
        }
    }

    /**
     * commit writes synchronously; the only caller runs on the task's background thread.
     */
    private void setIsSasDBUpdated(boolean status) {
        SharedPreferences sp = getSharedPreferences(
                "com.sas.mg02", MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean("isUpdated", status);
        spEditor.commit();
    }

    /**
     * Defaults to false, so on a fresh install the migration runs the first time the task
     * executes.
     */
    private boolean getIsSasDBUpdated() {
        SharedPreferences sp = getSharedPreferences(
                "com.sas.mg02", MODE_PRIVATE);
        return sp.getBoolean("isUpdated", false);

    }


    /**
     * Runs on the background thread of CreateFolderAsynch, so every view change is posted with
     * runOnUiThread.
     */
    private void createFolders() {
        folderList = contentParser.parseImageGallery(exp + "/groups", componentData.getXmlParser());
        contentList = contentParser.parseContent(exp + "/groups", componentData.getXmlParser(), true);
        // With no content the method returns without touching any view, which leaves the layout's
        // initial visibility.
        if (contentList == null || contentList.size() == 0)
            return;

        // Sorts by ContentData's natural ordering; the adapter and click positions both use this
        // sorted order.
        Collections.sort(contentList);
        // A single folder with an empty item list counts as an empty gallery, so tvEmpty is shown
        // in place of the list.
        if (folderList.size() == 1 && folderList.get(0).contentlist.size() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvEmpty.setVisibility(View.VISIBLE);
                    rlContent.setVisibility(View.GONE);
                }
            });
            return;
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (contentList != null && !contentList.isEmpty()) {
                    rlContent.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                }
                // The count covers the whole sorted list; for three items it reads "Videos (3)".
                tvCount.setText("Videos (" + contentList.size() + ")");
                tvCount.setTextColor(videoCaptionForeColor);
                lvAdapter = new AudioVideoListAdapter(mContext,
                        R.layout.audiovideogallerylistitem,
                        contentList, videoCaptionForeColor, buttonBackground,
                        enableSwipe, null, rlContent, false,
                        new MGPdfListener() {

                            @Override
                            public void onPdfClick(int _position) {
                                // The position indexes the same sorted contentList the adapter
                                // shows. Only the first property named "Action" (case-insensitive)
                                // is used, and its value becomes the component action.
                                List<MediaProperty> mediaPropertyList = contentList.get(_position).mediaPropertyList;
                                if (mediaPropertyList != null && mediaPropertyList.size() > 0) {
                                    for (int mediaPosition = 0; mediaPosition < mediaPropertyList.size(); mediaPosition++) {
                                        MediaProperty mediaProperty = mediaPropertyList.get(mediaPosition);
                                        if (mediaProperty != null && mediaProperty.name.equalsIgnoreCase("Action")) {
                                            openComponent(mContext, null, mediaProperty.value, null, null, null);
                                            break;
                                        }
                                    }
                                }
                            }
                        }, allowDownloadFromServer, allowStreamFromServer);
                rlContent.setAdapter(lvAdapter);
            }
        });
    }

    protected void openComponent(Context context, String caption,
                                 String action, String actionparams, String internalLink,
                                 String xmlFile) {
        // Null arguments are stored as null values, and SkipLastReadStorage is always true for
        // components opened from this gallery.
        Bundle bundle = new Bundle();
        bundle.putString("ActionParameters", actionparams);
        bundle.putString("InternalLink", internalLink);
        bundle.putBoolean("SkipLastReadStorage", true);
        bundle.putString("XmlFile", xmlFile);
        startComponent(context, action, bundle, false);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The menu text width is recalculated on a configuration change only when screen rotation
        // is allowed.
        if (PapyrusConst.ALLOW_SCREEN_ROTATION)
            setMenuTVWidth();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only after the background task has posted it, hence the null check.
        if (lvAdapter != null)
            lvAdapter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinds the existing rows on return. The adapter is still null if the task has not
        // created it yet.
        if (lvAdapter != null)
            lvAdapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    protected void setComponentUI() {
        // A recreated instance finishes without init, so its views are unbound.
        if (ivBG == null)
            return;
        // The header and background render synchronously, while the list is built by the
        // background task.
        renderHeader();
        renderBackground();

        AsyncTaskExecutor.executeConcurrently(new CreateFolderAsynch());

    }

    private class CreateFolderAsynch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pdLoader == null)
                pdLoader = Utils.getNewProgressDialog(mContext, "", false, true);
            pdLoader.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The order matters: createFolders fills contentList, and restoreSasDBToPapertrell
            // uses it to match file names.
            createFolders();
            restoreSasDBToPapertrell(mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Setting the field to null makes the next run of the task create a new dialog in
            // onPreExecute.
            pdLoader.cancel();
            pdLoader = null;
        }
    }


}
