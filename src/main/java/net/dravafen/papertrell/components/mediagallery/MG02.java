/*
 * Shows a video gallery built from the current component's parsed XML, either as a scrolling list
 * or by jumping straight into fullscreen playback of one item. onCreate inflates the layout, binds
 * views and sets sizes and the list animation. setComponentUI, which overrides the base activity's
 * hook, draws the header and background and then starts CreateFolderAsynch. In the background that
 * task parses groups and items, picks an item from intent extras or from single-item rules, and
 * moves old downloaded videos into the book directory. onPostExecute then either starts fullscreen
 * playback of currentList or leaves the list visible. The fields showMedia and currentList carry
 * the background task's decision to the UI-thread callbacks and to onBackPressed.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravafen.papertrell.baselibrary.AsyncTaskExecutor;
import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.ContentData;
import net.dravafen.papertrell.baselibrary.ContentParser;
import net.dravafen.papertrell.baselibrary.DBProcessor;
import net.dravafen.papertrell.baselibrary.MenuItem;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.mediagallery.vidplayer.JZVideoPlayer;
import net.dravafen.papertrell.components.mediagallery.vidplayer.JZVideoPlayerStandard;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.ColorUtils;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.GetAnimation;
import net.dravafen.papertrell.utils.MapUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

import org.w3c.dom.NodeList;

public class MG02 extends MGBaseActivity implements GlideListener,MGBaseActivity.MGInterface{
	/**
	 * These keys are read both from the serialized "hashMapExtra" map and from the
	 * "ActionParameters" string. Together they select a group and an item inside that group.
	 */
	private static final String MG02_GROUP_INDEX = "groupIndex";
	private static final String MG02_ITEM_INDEX = "itemIndex";

  /**
   * Set during background parsing when one item is chosen for direct playback. onPostExecute reads
   * it to start the player. onBackPressed reads it so that leaving the player also leaves this
   * activity.
   */
  private  Boolean showMedia=false;

	private ContentParser contentParser;
	NodeList groups =null;
  /**
   * Static, so the selected item outlives this instance. It is written by createFolders and by
   * startVideoActivity.
   */
  public static ContentData currentList;
	private ArrayList<ContentData> contentList = new ArrayList<ContentData>();
	private ListView lvContent;
  private RecyclerView rlContent;
	private ImageView ivBackgroud, ivHeaderBG,ivheaderShadow;
	private ImageButton ibBack;
	private PTextView txtHeader;

	private ProgressDialog pdLoader;
	private AudioVideoListAdapter lvAdapter;

	GlideUtils glideUtils;
	/**
	 * -1 means no group or item was requested.
	 */
	private int groupIndex = -1;
	private int itemIndex = -1;
	private Bundle extra;
   private ArrayList<MenuItem> folderList = new ArrayList<MenuItem>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A restored instance is closed right away. super.onCreate must still be called before
		// finish, because Android requires onCreate to call through to super.
		if (savedInstanceState != null) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		// The layout must be inflated before init looks up views, and setLayoutParams and
		// setListViewAnimation both use views that init binds.
		setContentView(R.layout.mg02);
        init();
        setLayoutParams();
        setListViewAnimation();
		super.onCreate(savedInstanceState);
	}
	
	
	private void init() {
		componentData = PapyrusConst.CURRENT_COMPONENT_DATA;
		// The id read here becomes the key of the tracking map in trackEvent.
		instanceId = getIntent().getStringExtra("instnaceId");
		Utils.storelastFFReadDetails(this, PapyrusConst.CURRENT_BOOK_ID, PapyrusConst.CURRENT_BOOK_NAME, instanceId,
				false, "", "");

		lvContent = (ListView) findViewById(R.id.lvContent);
        rlContent = (RecyclerView)findViewById(R.id.rlContent);

        lvContent.setDividerHeight(0);
		lvContent.setVerticalScrollBarEnabled(false);
        rlContent.setVerticalScrollBarEnabled(false);
        // A vertical linear layout for the RecyclerView that hosts the audio/video adapter.
        LinearLayoutManager rv = new LinearLayoutManager(mContext);
        rv.setOrientation(LinearLayoutManager.VERTICAL);
        rlContent.setLayoutManager(rv);
		ivBackgroud = (ImageView) findViewById(R.id.ivBG);
		ivHeaderBG=(ImageView) findViewById(R.id.ivHeaderBG);
        ivheaderShadow=(ImageView) findViewById(R.id.ivheaderShadow);
		txtHeader=(PTextView)findViewById(R.id.txtHeader);
		ibBack=(ImageButton)findViewById(R.id.ibBack);
        new GlideUtils().setheadershadowImg(mContext, ivheaderShadow);
		contentParser = new ContentParser();
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}


    private void setListViewAnimation() {

        // Passing true makes the set share one interpolator across its children. Each list row
        // fades in while sliding down into place, and both animations take 250 ms.
        AnimationSet set = new AnimationSet(true);

        Animation animation = GetAnimation.getAlphaAnimation(0.0f, 1.0f, 250);
        set.addAnimation(animation);

        // A from-Y of -1.0 relative to self starts each row one full row height above its final
        // position.
        animation = GetAnimation.getTranslateAnim(0.0f, 0.0f, -1.0f, 0.0f, 250, Animation.RELATIVE_TO_SELF);
        set.addAnimation(animation);

        // A delay of 0.4 starts each row 40% of 250 ms, that is 100 ms, after the previous one.
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.4f);
        // set is the same object the controller holds, so this interpolator still applies even
        // though it is set after the controller is built.
        set.setInterpolator(new LinearInterpolator());
        lvContent.setLayoutAnimation(controller);

    }

    private void setLayoutParams() {
        ivHeaderBG.getLayoutParams().height = PapyrusConst.layoutHeights.getTopBarHeight();
        txtHeader.setTextSize(PapyrusConst.layoutHeights.getBookNameFontSize());
    }
	private void renderBackground() {

		if(lvContent!=null){
			lvContent.setSelector(getSelectedItemDrawable());
		}
		// A value starting with "#" is applied as a solid background colour. The image load below
		// is attempted with the same value turned into a file path, whether or not the value was a
		// colour.
		if (galleryBackground.startsWith("#")) {
			ivBackgroud.setBackgroundColor(Color.parseColor(galleryBackground));
		}
        String bookBackgroundImgPath = FileUtils.getSDCardPathOf(galleryBackground);
        File img = new File(bookBackgroundImgPath);

		// The listener is empty, so a failed or finished background load changes nothing on
		// screen.
		new GlideLib(mContext, img, PapyrusConst.SCREEN_WIDTH, null).loadImageInto(ivBackgroud, new GlideListener() {
			@Override
			public void onLoadingStarted() {

			}

			@Override
			public void onLoadingFailed(GlideException e, Object data, Target target, boolean isFirstResource, ImageView view) {

			}

			@Override
			public void onLoadingComplete(Bitmap loadedImage, int width, int height) {

			}
		});

        txtHeader.setText(showHeaderText ? headerText : "");
        DisplayUtils.setCurrentScreenDimension(mContext);

        // The header text is sized to fit the screen width less 150 px; for example, a 1080 px
        // wide display gives 930.
        int width = (DisplayUtils.CURRENT_DISPLAY_WIDTH - 150);
        txtHeader.setVisibility(showHeaderText?View.VISIBLE :View.INVISIBLE);
        if(showHeaderText){
            TextUtils.setTVValue(txtHeader, headerText, width);
            txtHeader.setTextColor(TextUtils.parseStringToColor(headerTextColor, "#ffffff"));
        }else
        {
            txtHeader.setVisibility(View.INVISIBLE);
        }
        // The fallback to white is stored here so that the brightness test below always parses a
        // non-empty colour string.
        if(headerTextColor==null || headerTextColor.isEmpty())
            headerTextColor="#ffffff";
        // A header text brightness above 130 selects the white arrow, otherwise the black one. The
        // choice is kept in the static BookShelfTheme.BTN_BACK, so it persists beyond this
        // activity.
        if(ColorUtils.getBrightness(Color.parseColor(headerTextColor) )> 130)
        {
            BookShelfTheme.BTN_BACK = R.drawable.white_arrow;
        }else{
            BookShelfTheme.BTN_BACK = R.drawable.black_arrow;
        }
        ibBack.setImageDrawable(getResources().getDrawable(BookShelfTheme.BTN_BACK));

	}

	private void renderHeader()
	{
		// Without a header image path, the header view keeps whatever the layout gave it.
		if(headerBG !=null && !headerBG.equals("") )
			new GlideUtils().setHeaderImage(mContext,headerBG,ivHeaderBG,null);
	}

	// Moves the already downloaded videos of the old SAS database into the book directory, once.
	private void restoreSasDBToPapertrell(Context context)
    {
        // Runs only for one specific application package, and only until the preference flag is
        // set. It is called after createFolders, so contentList is already filled.
        if(getApplicationContext().getPackageName().equalsIgnoreCase("com.dravafen.sas") && !getIsSasDBUpdated()) {
            DBProcessor dbProcessor = new DBProcessor(context,2);

            // When no database is open, the method returns without setting the flag, so the move
            // is retried next time.
            if(dbProcessor.myDb == null){
                return;
            }

            // Query to get all the files that are downloaded

            HashMap<String,String> map = new HashMap<String, String>();
            final Cursor videoData = dbProcessor.executeQuery("SELECT videoFileName,videoFileUri FROM VideoFiles where videoDownloadStatus=1");
            map.clear();
            if (videoData != null) {
                try {
                if (videoData.moveToFirst()) {
                    // Maps each content file name (the text after the last "/") to its full url.
                    // For example, ".../clips/intro.mp4" is stored under the key "intro.mp4".
                    HashMap<String,String> optionFileUrlMap = new HashMap<String,String>();
                    if (contentList != null)
                    for (ContentData mediaList:contentList
                         ) {
                        String url = mediaList.url;
                        String filename = url.substring(url.lastIndexOf("/")+1);
                        optionFileUrlMap.put(filename,url);
                    }
                    do {
                        File mediaFile = null;
                        String mMediaFileName = videoData.getString(videoData.getColumnIndex("videoFileName"));
                        Uri MediaUri = Uri.parse(videoData.getString(videoData.getColumnIndex("videoFileUri")));
                        // Each stored Uri is resolved through the content resolver, and the DATA
                        // column gives the file-system path of the video.
                        Cursor cursorMediaURI = context.getContentResolver().query(MediaUri, null, null, null, null);

                        if(cursorMediaURI.moveToFirst()) {
                            Uri path = Uri.parse(cursorMediaURI.getString(cursorMediaURI.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                            mediaFile = new File(path.toString());
                            if(mediaFile.exists())
                            {
                                String fileName = mMediaFileName.substring(mMediaFileName.lastIndexOf("/")+1);
                                if(optionFileUrlMap.containsKey(fileName))
                                {
                                    // The destination is the base directory, then the book id,
                                    // then the item's url appended whole, not only its file name.
                                    String temp1 = PapyrusConst.PAPYRUS_BASE_DIRECTORY + "/" + PapyrusConst.CURRENT_BOOK_ID+"/"+optionFileUrlMap.get(fileName);
                                    // The result of renameTo is ignored, so a failed move leaves
                                    // the file where it was.
                                    mediaFile.renameTo(new File(temp1));
                                }

                            }
                        }
                        cursorMediaURI.close();

                    } while (videoData.moveToNext());
                }
                } finally {
                    videoData.close();
                }
            }
            // The flag is set even when the query returned nothing, so the move runs at most once
            // after a successful database open.
            setIsSasDBUpdated(true);
        }
    }

    private void setIsSasDBUpdated(boolean value)
    {
        // Writes the same file and key that getIsSasDBUpdated reads. commit writes synchronously,
        // which here runs on the background thread.
        SharedPreferences pref = getSharedPreferences("com.sas.mg02", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isUpdated", value);
        editor.commit();
    }

    private boolean getIsSasDBUpdated()
    {
        SharedPreferences pref = getSharedPreferences("com.sas.mg02", Context.MODE_PRIVATE);
        return pref.getBoolean("isUpdated", false);
    }

	private void trackEvent(String mediaName){
		// A one-entry map with the instance id as key and the media caption as value.
		Map<String, String> mm = new HashMap<String, String>();
		mm.put(instanceId, mediaName);
		Utils.Logv(instanceId,"Tracking-MG02 - instanceid");
		TrackEvent(mm,mContext);
			
	}
	@Override
	protected void setComponentUI() {
		// A recreated instance finishes without init, so its views are unbound.
		if (ivBackgroud == null)
			return;
		renderHeader();
		renderBackground();
		// Parsing and file moves run off the UI thread. The task shows a progress dialog first and
		// hides it when done.
		AsyncTaskExecutor.executeConcurrently( new CreateFolderAsynch(), new Void[0]);

	}

   private void createFolders(){

			   // Both parses read the same "/groups" path. folderList keeps the group structure,
			   // and contentList holds the flat list of items.
			   folderList = contentParser.parseImageGallery(exp + "/groups",
					componentData.getXmlParser());
			   contentList = contentParser.parseContent(exp + "/groups",
					componentData.getXmlParser(),false);
       // With no items, showMedia stays false. onPostExecute then decides from rlContent's
       // visibility whether to show the empty message.
       if(contentList==null || contentList.size()==0)
         return;
        // The flat index computed below is applied to this sorted list.
        Collections.sort(contentList);
        Bundle b = getIntent().getBundleExtra("BundleExtra");
       if (b != null) {
           HashMap<String, Object> extraHashMap = (HashMap<String, Object>) b.getSerializable("hashMapExtra");

           if (extraHashMap != null) {
	
               if (extraHashMap.containsKey(MG02_GROUP_INDEX)) {
                   groupIndex = Integer.valueOf(extraHashMap.get(MG02_GROUP_INDEX).toString());
               }
	
               if (extraHashMap.containsKey(MG02_ITEM_INDEX)) {
                   itemIndex = Integer.valueOf(extraHashMap.get(MG02_ITEM_INDEX).toString());
               }

               // The item's flat index is the sum of the sizes of all earlier groups plus
               // itemIndex. For example, with group sizes 3 and 4, groupIndex 1 and itemIndex 2
               // give 3 + 2 = 5, the sixth item.
               if (groupIndex >= 0 && groupIndex < folderList.size() && itemIndex < folderList.get(groupIndex).contentlist.size()) {
                   int itemNumFromGroup = 0;

                   for (int groupNumber = 0; groupNumber < groupIndex; groupNumber++) {
                       itemNumFromGroup += folderList.get(groupNumber).contentlist.size();
                   }

                   int itemToPlay = itemNumFromGroup + itemIndex;
			
				   currentList = contentList.get(itemToPlay);
                   showMedia=true;
               }

           }
	
           // ActionParameters are read after hashMapExtra and overwrite its indices. A valid pair
           // here replaces the currentList chosen above.
           String extraBundleData = b.getString("ActionParameters");
	
           if (extraBundleData != null) {
               HashMap<String, String> actionParameterMap = (HashMap<String, String>) MapUtils.convertToMap(extraBundleData);
               // A missing key defaults to "-1", which fails the groupIndex check and leaves the
               // earlier selection as it was.
               groupIndex = Integer.valueOf(Utils.getKeyValue(actionParameterMap, MG02_GROUP_INDEX, "-1"));
               itemIndex = Integer.valueOf(Utils.getKeyValue(actionParameterMap, MG02_ITEM_INDEX, "-1"));

               if (groupIndex >= 0 && groupIndex < folderList.size() && itemIndex < folderList.get(groupIndex).contentlist.size()) {
                   int itemNumFromGroup = 0;

                   for (int groupNumber = 0; groupNumber < groupIndex; groupNumber++) {
                       itemNumFromGroup += folderList.get(groupNumber).contentlist.size();
                   }

                   int itemToPlay = itemNumFromGroup + itemIndex;

				 currentList  = contentList.get(itemToPlay);
                   showMedia=true;
               }
           }
       }
       // These fallbacks apply when no requested item was selected. They are checked in order: one
       // group with one item, one group with no items, a single item overall, and otherwise the
       // full list.
       if (!showMedia){
			   if( (folderList.size()==1) && (folderList.get(0).contentlist.size()==1)){
					   showMedia=true;
					   currentList = contentList.get(0);
			   } else if(folderList.size()==1 && folderList.get(0).contentlist.size()==0){
					       currentList = contentList.get(0);
					MG02.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
				lvContent.setVisibility(View.VISIBLE);
                rlContent.setVisibility(View.GONE);
					        // The adapter starts with an empty list. Because rlContent is hidden,
					        // onPostExecute then attaches the no-video empty view.
					        MG01ListAdapter adapter = new MG01ListAdapter(MG02.this.mContext,
									R.layout.mg01listitem, new ArrayList<MenuItem>());
				lvContent.setAdapter(adapter);
					    }
				   });
				} else if(contentList.size() == 1){
					   // A single item spread across several groups is also played directly.
					   showMedia=true;
					   currentList = contentList.get(0);
                
				}else{
					MG02.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            if (contentList == null || contentList.isEmpty()){
                            }else{
                                lvContent.setVisibility(View.GONE);
                                rlContent.setVisibility(View.VISIBLE);
                            }

							// This activity is handed to the adapter as its MGInterface, together
							// with the recycler and the colour and swipe settings.
							lvAdapter = new AudioVideoListAdapter(MG02.this.mContext,
									R.layout.audiovideogallerylistitem,
									contentList, captionForeColor,buttonBackground,enableSwipe,MG02.this,rlContent,true,null,true,true);

							rlContent.setAdapter(lvAdapter);
						}
				 });
		 
			} 
		}

   }


	private void startVideoActivity(final ContentData mediainfo, boolean mMediaStream, boolean isActToFinish) {
		// Without streaming, the player receives the whole ContentData. With streaming, it
		// receives only downloadUrl and caption. isActToFinish is passed through unchanged.
		if (!mMediaStream) {
			JZVideoPlayerStandard.startFullscreen(MG02.this, JZVideoPlayerStandard.class,mediainfo,isActToFinish);
		} else {
			JZVideoPlayerStandard.startFullscreen(MG02.this, JZVideoPlayerStandard.class,mediainfo.downloadUrl,isActToFinish,mediainfo.caption);
		}
		currentList = mediainfo;

	}


	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The menu text width is recomputed only when the app allows screen rotation.
        if(PapyrusConst.ALLOW_SCREEN_ROTATION)
            setMenuTVWidth();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Marks the activity inactive before the player pauses playback.
        JZVideoPlayerStandard.setActivityStatus(false);
        JZVideoPlayerStandard.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JZVideoPlayerStandard.setActivityStatus(false);
        // Lets the adapter release its resources; it is null when no list was built.
        if (lvAdapter != null)
            lvAdapter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
       if(lvAdapter!=null)
        lvAdapter.notifyDataSetChanged();
        JZVideoPlayerStandard.goOnPlayOnResume();
    }

    @Override
    public void onBackPressed() {
        // When backPress returns true, a fullscreen player took the back press. If the screen was
        // opened for direct playback, the activity closes as well, because there is no list to
        // return to.
        if (JZVideoPlayer.backPress()) {
            JZVideoPlayer.releaseAllVideos();
            if(lvAdapter!=null)
            lvAdapter.notifyDataSetChanged();
            if(showMedia) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }


    @Override
    public void onItemClicked(View view,ContentData contentData, boolean mStream) {
        // Group header rows cannot be played.
        if (contentData.isGroup) {
			return;
		}
        trackEvent(contentData.caption);
		startVideoActivity(contentData, mStream, false);
    }

	@Override
	public void onLoadingStarted() {

	}

	@Override
	public void onLoadingFailed(GlideException e, Object data, Target target, boolean isFirstResource, ImageView view) {

	}

	@Override
	public void onLoadingComplete(Bitmap loadedImage, int width, int height) {

	}

	private class CreateFolderAsynch extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Creates the dialog once and reuses it if it already exists.
			if (pdLoader == null) {
				 pdLoader = Utils.getNewProgressDialog(mContext, "", false, true);
			}
			pdLoader.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
		    // The order matters: createFolders fills contentList, and restoreSasDBToPapertrell
		    // then reads it.
		    createFolders();
            restoreSasDBToPapertrell(mContext);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pdLoader.cancel();
			// Cleared so a later run of the task creates a fresh dialog.
			pdLoader = null;
			if(showMedia){
                // Direct playback passes isActToFinish as true.
                startVideoActivity(currentList,false,true);
            } else if(rlContent.getVisibility() != View.VISIBLE){
               // The empty view is attached only when the recycler list is not showing, that is
               // for the fallback ListView or a gallery with no items.
               lvContent.setEmptyView(setEmptyView(lvContent, MG02.this.getResources().getString(R.string.no_video_message)));

        }
		}
	}

	/**
	 * Shows MenuItems in a ListView. Group rows get a yellow caption with 10 px left padding, and
	 * folder rows a white caption with 30 px left padding.
	 */
	public class MG01ListAdapter extends ArrayAdapter<MenuItem> {

		private int resourceid;

		private Context mContext;
		private LayoutInflater inflater;

		private List<MenuItem> folderList;
		private int fontSize;
		private AbsListView.LayoutParams mItemParam;

		public MG01ListAdapter(Context ctx, int resourceId, List<MenuItem> menuItems) {

			super(ctx, resourceId, menuItems);
			this.resourceid = resourceId;
			this.folderList = menuItems;
			this.mContext = ctx;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Runs before any row is built, so getView fits captions to the current menu text
			// width.
			setMenuTVWidth();

			fontSize = PapyrusConst.layoutHeights.getMenuFontSize();

			// Every row gets the same height from the layout configuration, whatever the inflated
			// layout says.
			mItemParam = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					PapyrusConst.layoutHeights.getMenuComponenentItemHeight());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout listItemView;
			// A recycled row is reused; otherwise a new one is inflated without a parent.
			if (convertView == null) {
				listItemView = (LinearLayout) inflater.inflate(resourceid, null);

			} else {
				listItemView = (LinearLayout) convertView;
			}

			synchronized (listItemView) {

				final MenuItem item = folderList.get(position);
				PTextView tvCaption = (PTextView) listItemView.findViewById(R.id.tvCaption);

				if (item.isGroup) {
					TextUtils.setTVValue(tvCaption, item.groupName, menuTextWidth);
					tvCaption.setPadding(10, 10, 10, 10);
					tvCaption.setTextColor(Color.YELLOW);
					tvCaption.setTextSize(fontSize);

				} else {
					TextUtils.setTVValue(tvCaption, item.folderName, menuTextWidth);
					tvCaption.setPadding(30, 10, 10, 10);
					tvCaption.setTextColor(Color.WHITE);
					tvCaption.setTextSize(fontSize);
				}
				// Applied on every bind, so recycled rows keep the fixed height too.
				listItemView.setLayoutParams(mItemParam);
			}
			return listItemView;
		}

	}


}
