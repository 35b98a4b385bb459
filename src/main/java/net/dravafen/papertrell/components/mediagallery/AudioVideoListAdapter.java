/*
 * Shows a list of audio and video items as RecyclerView rows with thumbnail, caption, duration and
 * a download button, and plays or downloads each item. The full constructor starts a local
 * VideoServer and then rebuilds the shared PlayerConstants.VIDEO_LIST with one PlaylistHolder per
 * item. Binding, playback and download checks read that list by the same adapter position.
 * Downloads run one at a time through DownloadTracker; extra requests wait in static queues that
 * outlive any one adapter. Progress, completion and error arrive as local broadcasts and are
 * routed to the row of the active download, and completion or error starts the next queued
 * request. The host must call onPause, onResume and onDestroy so the receiver and server follow
 * its lifecycle.
 */
package net.dravafen.papertrell.components.mediagallery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.ContentData;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.SubTitleTracks;
import net.dravafen.papertrell.components.mediagallery.exo.videoplayer.PlayerActivity;
import net.dravafen.papertrell.components.mediagallery.util.PlayerConstants;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.customviews.swipeLayoutView.SwipeRevealLayout;
import net.dravafen.papertrell.customviews.swipeLayoutView.ViewBinderHelper;
import net.dravafen.papertrell.exoplayer.DemoUtil;
import net.dravafen.papertrell.exoplayer.MediaItem;
import net.dravafen.papertrell.exoplayer.MediaMetadata;
import net.dravafen.papertrell.exoplayer.PlaylistHolder;
import net.dravafen.papertrell.exoplayer.RenderersFactory;
import net.dravafen.papertrell.exoplayer.manager.DownloadTracker;
import net.dravafen.papertrell.exoplayer.util.Log;
import net.dravafen.papertrell.exoplayer.util.Util;
import net.dravafen.papertrell.exoplayer.video.VideoServer;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.sociallayer.SocialLayer;
import net.dravafen.papertrell.utils.DownloadHandler;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.LoaderView;
import net.dravafen.papertrell.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioVideoListAdapter extends RecyclerView.Adapter<AudioVideoListAdapter.HolderView> {
    /**
     * Items shown by the list; an index into this list is also used as an index into
     * PlayerConstants.VIDEO_LIST, so both must stay the same length and order.
     */
    private List<ContentData> folderList;
    private Context mContext;
    private int resourceid;
    private int captionForeColor;
    private GlideLib glideLib;
    /**
     * groupViewHeight is two thirds of the menu item height, truncated: a height of 90 gives 60.
     */
    private int menuHeight, groupViewHeight;
    private Drawable menuitemDrawable;
    /**
     * Static and overwritten for every item processed by init and onBindViewHolder, so outside
     * those loops they hold the values of the last item handled; filePathKey names that item's
     * preferences file.
     */
    protected static String downloadURL, videoLocalPath, filePathKey;
    /**
     * Only read through isNonNullAndChecked, which yields false while this is null; the result is
     * passed to the player and to the renderers factory.
     */
    private MenuItem preferExtensionDecodersMenuItem;
    /**
     * Receives a null entry for each group row whose position is beyond its current size.
     */
    private ArrayList<Bitmap> cachThumbList = new ArrayList<Bitmap>();
    private String menuItemBg;
    private RelativeLayout.LayoutParams iconParams;
    private LayoutInflater inflater;
    private int fontSize;
    private boolean sampling;
    /**
     * Passed to every GlideLib request for the row background, carrying a maxWidth of 0.
     */
    private Bundle imgExtra = null;
    RecyclerView recyclerView;
    /**
     * Selects the MG02 host when casting the context for downloads, and lets rows play without a
     * download check.
     */
    boolean isFromMG02 = false;
    VideoServer videoServer;
    boolean enableSwipe;
    private MGBaseActivity.MGInterface mgInterface;
    /**
     * Downloads handed to DownloadTracker; element 0 is treated as the active download when rows
     * are rebound and when its loader is removed. A non-empty list makes new requests wait in the
     * queue.
     */
    private static LinkedList<ContentData> mapDownloadObject=new LinkedList<>();
    /**
     * Queued items keyed by downloadUrl, so a second click on a queued item is not queued again.
     */
    private static HashMap<String,ContentData> mapPendingDownloadObject = new HashMap<>();
    /**
     * FIFO queue of requests made while another download was active; onTaskComplete takes one
     * entry each time a download ends.
     */
    private static Queue<PendingDownload> pendingDownloads = new LinkedList<>();
    /**
     * The download whose row receives progress broadcasts and which the completion and error
     * handlers finish; set by downloadAudio and re-pointed at a fresh row view when the active
     * item is rebound.
     */
    private PendingDownload pendingDownload;
    /**
     * Public and static: the holder last bound for each item url, used to find the row whose
     * loader must be removed.
     */
    public static HashMap<String,HolderView> mapHolderViews=new HashMap<>();
    private ViewBinderHelper viewBinderHelper;
    /**
     * Preferences per downloadUrl; the first one seen is kept, and the completion and error
     * handlers look it up by the url from the broadcast.
     */
    private static HashMap<String, SharedPreferences> mapDownloadSharedPreferences = new HashMap<>();
    private SharedPreferences sharedPref;
    private Timer timerProgress;
    DownloadHandler downloadHandler;
    MGPdfListener mgPdfListener;
    /**
     * allowDownloadFromServer decides whether download buttons can be shown; allowStreamFromServer
     * lets a row play before it is downloaded.
     */
    private boolean allowDownloadFromServer,allowStreamFromServer;
    private DownloadTracker downloadTracker;

    /**
     * Short form: unlike the full constructor it registers no receiver, starts no server, creates
     * no DownloadTracker and does not rebuild VIDEO_LIST, so binding relies on a list built
     * elsewhere. Phone font size here is 15 instead of 16.
     */
    public AudioVideoListAdapter(Context _context, int _resource, List<ContentData> _folderData, int lineColor, String _imgBg) {
        resourceid = _resource;
        folderList = _folderData;
        mContext = _context;
        captionForeColor = lineColor;
        menuHeight = PapyrusConst.layoutHeights.getMenuComponenentItemHeight();
        groupViewHeight = (int) (menuHeight / 1.5);
        menuItemBg = _imgBg;
        // Square icon layout of one menu item height; a height of 80 gives 80 by 80 pixels.
        int size = (int) (PapyrusConst.layoutHeights.getMenuComponenentItemHeight() * 1.0f);
        iconParams = new RelativeLayout.LayoutParams(size, size);
        imgExtra = new Bundle();
        imgExtra.putInt("maxWidth", 0);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Font size: 18 on extra-high-resolution tablets, 25 on other tablets, 15 on phones.
        if (PapyrusConst.IS_TABLET) {
            if (PapyrusConst.IS_EXTRA_HIGH_RESOLUTION) {
                fontSize = 18;
            }
            else {
                fontSize = 25;
            }
        } else {
            fontSize = 15;
        }

        if(_imgBg.startsWith("#")){

        }
        viewBinderHelper = new ViewBinderHelper();
    }

    /**
     * Order matters: the server must exist before init, because init turns each locally present
     * file into a server URL, and the receiver is registered before any download can be started
     * from a row.
     */
    public AudioVideoListAdapter(Context _context, int _resource, List<ContentData> _folderData,
                                 int lineColor, String _imgBg, boolean isSwipe,MGBaseActivity.MGInterface mgInterface,
                                 RecyclerView recyclerView,boolean isFromMG02,MGPdfListener mgPdfListener,
                                 boolean allowDownloadFromServer,boolean allowStreamFromServer) {

        resourceid = _resource;
        folderList = _folderData;
        mContext = _context;
        this.isFromMG02 = isFromMG02;
        this.mgPdfListener = mgPdfListener;
        captionForeColor = lineColor;
        menuHeight = PapyrusConst.layoutHeights.getMenuComponenentItemHeight();
        groupViewHeight = (int) (menuHeight / 1.5);
        menuItemBg = _imgBg;
        this.recyclerView = recyclerView;
        int size = PapyrusConst.layoutHeights.getMenuComponenentItemHeight();
        imgExtra = new Bundle();
        imgExtra.putInt("maxWidth", 0);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (PapyrusConst.IS_TABLET) {
            if (PapyrusConst.IS_EXTRA_HIGH_RESOLUTION) {
                fontSize = 18;
            }
            else {
                fontSize = 25;
            }
        } else {
            fontSize = 16;
        }

        if(_imgBg.startsWith("#")){

        }
        this.enableSwipe = isSwipe;
        this.mgInterface = mgInterface;
        viewBinderHelper = new ViewBinderHelper();
        this.allowDownloadFromServer = allowDownloadFromServer;
        this.allowStreamFromServer = allowStreamFromServer;
        // Used by isFileDownloaded during binding and by downloadAudio to start downloads.
        downloadTracker = DemoUtil.getDownloadTracker(mContext);
        // Receives download progress, completion and error; onPause removes this registration and
        // onResume adds it back.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver, new IntentFilter("custom-action-local-broadcast"));
        startServer();
        init();
    }

    private void startServer() {
        try {
            // Let the system pick a free port for the local video server
            ServerSocket serverSocket = new ServerSocket(0);
            // Closing frees the port so VideoServer can bind it; getLocalPort still reports the
            // port the socket had bound. On IOException the trace is printed and videoServer stays
            // null.
            serverSocket.close();
            int mPort = serverSocket.getLocalPort();


            videoServer = new VideoServer(mPort);
            videoServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds VIDEO_LIST from folderList. An item whose file exists under the SD-card path gets a
     * server URL and isLocalStorage true with the local path; any other gets its downloadUrl as
     * both uri and path and isLocalStorage false. Null items add no entry, so positions line up
     * with folderList only when it holds no nulls.
     */
    private void init(){
        try {
            // The list is static and shared, so entries from a previous adapter are removed before
            // refilling.
            if(PlayerConstants.VIDEO_LIST!=null && PlayerConstants.VIDEO_LIST.size()>0)
                PlayerConstants.VIDEO_LIST.clear();
            for (int i = 0; i < folderList.size(); i++) {
                ContentData ad = folderList.get(i);
                if(ad!=null) {
                    String filePath = ad.url;
                    if(filePath!=null)
                        filePathKey = filePath.replace("/", "_");
                    videoLocalPath = FileUtils.getSDCardPathOf(filePath);
                    if (FileUtils.fileExists(videoLocalPath)) {
                        PlayerConstants.VIDEO_LIST.add(readEntry(videoServer.convertToServerUrl(videoLocalPath, mContext), ad.caption, true, videoLocalPath,ad.subTitleTracks));
                    } else {
                        PlayerConstants.VIDEO_LIST.add(readEntry( ad.downloadUrl, ad.caption, false, ad.downloadUrl,ad.subTitleTracks));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps one item as a single-entry PlaylistHolder. Null uri or path become empty strings; with
     * an empty uri the scheme is null, which getDownloadUnsupportedStringId reports as
     * unsupported. The content type is inferred from the uri alone, since no extension is given.
     */
    private PlaylistHolder readEntry(String uri, String title, boolean isLocalStorage, String path,List<SubTitleTracks> subTitleTracksList) throws IOException {
        if(path==null) path ="";
        if(uri==null) uri = "";
        Uri contentUri = Uri.parse(uri);
        Uri pathUri = Uri.parse(path);
        String extension = null;
        MediaItem.Builder mediaItemBuilder =new MediaItem.Builder();
        String adaptiveMimeType =
                Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(contentUri,extension));
        mediaItemBuilder
                .setUri(contentUri)
                .setPath(pathUri)
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build())
                .setMimeType(adaptiveMimeType)
        ;
        // Subtitles are attached only when at least one track had a source.
        List<MediaItem.Subtitle> subtitles = getSubTitleList(subTitleTracksList);
        if(subtitles!=null && subtitles.size()>0)
            mediaItemBuilder.setSubtitles(subtitles);

        MediaItem mediaItem = mediaItemBuilder.build();

        // Exactly one MediaItem, so the playlist check in getDownloadUnsupportedStringId passes
        // and get(0) is valid elsewhere.
        PlaylistHolder playlistHolder =  new PlaylistHolder(title, Collections.singletonList(mediaItem),isLocalStorage);
        return playlistHolder;
    }

    /**
     * Returns a list, empty when there are no tracks; tracks with a null src are skipped. A src
     * without an http prefix whose file exists under the SD-card path is replaced by the local
     * server URL; any other src is used unchanged.
     */
    private List<MediaItem.Subtitle> getSubTitleList(List<SubTitleTracks> subTitleTracksList) {
        List<MediaItem.Subtitle> subtitles = new ArrayList<>();
        if(subTitleTracksList!=null && subTitleTracksList.size()>0){
            for(int i=0;i<subTitleTracksList.size();i++){
                SubTitleTracks subTitleTracks = subTitleTracksList.get(i);
                if(subTitleTracks!=null && subTitleTracks.src!=null){
                    String src = subTitleTracks.src;
                    if(!src.startsWith("http") && !src.startsWith("https")){
                        if(src!=null) {
                            String filePath = src.replace("/", "_");
                            if (FileUtils.fileExists(FileUtils.getSDCardPathOf(src))) {
                                src = videoServer.convertToServerUrl(FileUtils.getSDCardPathOf(src), mContext);
                            }
                        }
                    }
                    // The MIME type is chosen from the original track src, so the server URL
                    // rewrite does not change it: "x.srt" gives SubRip, anything else WebVTT; the
                    // language comes from srclang.
                    MediaItem.Subtitle subtitle = new MediaItem.Subtitle(Uri.parse(src),
                            Assertions.checkNotNull(
                                    subTitleTracks.src.endsWith(".srt") ? MimeTypes.APPLICATION_SUBRIP : MimeTypes.TEXT_VTT,
                                    "subtitle_mime_type is required if subtitle_uri is set."),
                            subTitleTracks.srclang);
                    subtitles.add(subtitle);
                }
            }
        }
        return subtitles;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row inflates the same layout resource.
        return new HolderView(LayoutInflater.from(mContext).inflate(resourceid, parent, false));
    }

    /**
     * Caches a row's child views. The loader is created lazily inside loaderContent and shared by
     * the progress and removal methods; itemView is tagged with this holder so code holding only a
     * view can reach it.
     */
    public class HolderView extends RecyclerView.ViewHolder{
        public ImageView ivBg,btnDownloadVideo;
        public ImageView btnpdf;
        public ImageView ivThumb;
        public PTextView tvCaption;
        public PTextView tvSubTitle;
        public PTextView tvDuration;
        public FrameLayout backGround,falternateColor;
        View divider;
        public LinearLayout llContentView,loaderContent;
        public SwipeRevealLayout swipeLayout;
        public FrameLayout deleteView,flThumb;
        public CardView cvThumb;
        private LoaderView loaderView = null;
        public HolderView(View convertView){
            super(convertView);
            ivBg = convertView.findViewById(R.id.ivBackground);
            btnpdf = convertView.findViewById(R.id.btnpdf);
            ivThumb = convertView.findViewById(R.id.ivThumb);
            tvCaption  = convertView.findViewById(R.id.tvCaption);
            tvSubTitle = convertView.findViewById(R.id.tvSubTitle);
            tvDuration = convertView.findViewById(R.id.tvDuration);
            backGround =  convertView.findViewById(R.id.flItemContainer);
            divider =  convertView.findViewById(R.id.divider);
            llContentView = convertView.findViewById(R.id.llContentView);
            swipeLayout = convertView.findViewById(R.id.swipe_layout);
            deleteView = convertView.findViewById(R.id.delete_layout);
            btnDownloadVideo = convertView.findViewById(R.id.btnDownload);
            cvThumb = (CardView) convertView.findViewById(R.id.cvThumb);
            flThumb = convertView.findViewById(R.id.flThumb);
            loaderContent = convertView.findViewById(R.id.loaderContent);

        }
        /**
         * Creates the loader once per holder, then on every call resets it to 0 and hides the
         * download button. Its size is 50 dp plus 10 pixels: at density 2 that is 100 and the view
         * is laid out at 110.
         */
        private void addLoaderView() {
            int size = (int)(50* PapyrusConst.DISPLAY_DENSITY);
            if(loaderView==null) {
                loaderView = new LoaderView(mContext, 10, size, BookShelfTheme.BOOKSHELF_THEME_COLOUR, Color.parseColor("#E5E5E5"), Color.parseColor("#ffffff"));
                loaderContent.addView(loaderView);
                loaderView.invalidate();
            }
            btnDownloadVideo.setVisibility(View.INVISIBLE);
            loaderView.setProgress(0);
            loaderContent.clearAnimation();
            loaderView.getLayoutParams().width = size + 10;
            loaderView.getLayoutParams().height = size + 10;
        }
        /**
         * Does nothing until a loader exists, so progress arriving before addLoaderView is
         * dropped.
         */
        private void setProgress(int progress) {
            if (loaderView != null) {
                loaderView.setProgress(progress);
            }
        }
        private void updateUI(ContentData video){
            if(video!=null){
                addLoaderView();
            }
        }

        /**
         * Removes the loader, then status true (download succeeded) hides the button and the
         * loader area, while false shows both again for a retry. Callers pass the holder itself,
         * so the checks and the changes touch the same views.
         */
        private void removeLoaderView(boolean status,HolderView holderViews) {
            if(holderViews.loaderView!=null){
                loaderContent.clearAnimation();
                loaderView.clearAnimation();
                loaderContent.removeView(loaderView);
                loaderView = null;
            }

            if(holderViews.btnDownloadVideo!=null){
                if (status) {
                    btnDownloadVideo.setVisibility(View.GONE);
                } else {
                    btnDownloadVideo.setVisibility(View.VISIBLE);
                }
            }
            if(holderViews.loaderContent!=null) {
                if (!status) {
                    holderViews.loaderContent.setVisibility(View.VISIBLE);
                } else {
                    holderViews.loaderContent.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * True when the file exists at path, or when DownloadTracker reports the item downloaded. The
     * tracker is asked only when the item is downloadable, that is a single http or https item
     * without an ad tag.
     */
    private boolean isFileDownloaded(String path, PlaylistHolder playlistHolder){
        boolean isDownLoaded = false;
        boolean isDownLoaded1 = false;
        boolean isDownloadSupported =
                getDownloadUnsupportedStringId(playlistHolder) == 0;
         isDownLoaded = FileUtils.fileExists(path);
         if(isDownloadSupported) {
             isDownLoaded1 = downloadTracker.isDownloaded(playlistHolder.mediaItems.get(0));
         }
        return isDownLoaded || isDownLoaded1;
    }

    @Override
    public void onBindViewHolder(final HolderView holder, final int position) {
        final ContentData ad = folderList.get(position);
        // The PDF button is only hidden here; since each position has its own view type, a row
        // hidden for one item is not reused for another.
        if(ad.mediaPropertyList==null || ad.mediaPropertyList.size()<=0){
            holder.btnpdf.setVisibility(View.GONE);
        }
        // addLoaderView and onProgressDownloading read the holder back from this tag on a stored
        // row view.
        holder.itemView.setTag(holder);
        holder.btnDownloadVideo.setColorFilter(Color.parseColor("#000000"));
        if(!isFromMG02){
            // duration holds milliseconds; calculateTime turns 3725000 into "1h 2m 5s".
            if(ad.duration!=null && !ad.duration.equalsIgnoreCase(""))
                holder.tvDuration.setText(calculateTime(Long.parseLong(ad.duration)));
            if(ad.subcaption==null || ad.subcaption.equalsIgnoreCase("")) {
                holder.tvSubTitle.setVisibility(View.GONE);
            }
            holder.tvSubTitle.setText(ad.subcaption);
        }
        else{
            holder.tvSubTitle.setVisibility(View.GONE);
            holder.tvDuration.setVisibility(View.GONE);
        }

        // Lets removeLoaderView find the visible row of the active download by its url.
        mapHolderViews.put(ad.url,holder);
        String filePath = ad.url;
        if(filePath!=null)
         filePathKey = filePath.replace("/", "_");
        // Relies on VIDEO_LIST having an entry at the same position as folderList.
        PlaylistHolder playlistHolder =PlayerConstants.VIDEO_LIST.get(position);
        videoLocalPath = FileUtils.getSDCardPathOf(filePath);
        // The button stays hidden when the item is already downloaded or downloads from the server
        // are not allowed.
        if(isFileDownloaded(videoLocalPath,playlistHolder) ||
                !allowDownloadFromServer){
            holder.btnDownloadVideo.setVisibility(View.GONE);
        }
        downloadURL = ad.downloadUrl;
        // There is one preferences file per item, named from filePathKey. For example, url
        // "a/b.mp4" gives "net.dravafen.papertrell.videoplayer_status_a_b.mp4".
        sharedPref = mContext.getSharedPreferences("net.dravafen.papertrell.videoplayer_status_" + filePathKey, Context.MODE_PRIVATE);
        // Only the first preferences object per downloadUrl is stored, so the completion and error
        // handlers update that one.
        if (!mapDownloadSharedPreferences.containsKey(ad.downloadUrl)) {
            mapDownloadSharedPreferences.put(ad.downloadUrl, sharedPref);
        }
        // 4 when nothing was stored; the handlers write 2 on completion and 3 on failure.
        int downloadStatus = getDownloadStatus(sharedPref);
        // When this row is the active download, pendingDownload is pointed at the newly bound view
        // so later progress broadcasts reach a row on screen, and the loader is shown again.
        if (mapDownloadObject.size() > 0) {
            ContentData albumVideo = mapDownloadObject.get(0);
            if(downloadURL != null && downloadURL.equalsIgnoreCase(albumVideo.downloadUrl)) {
                if (albumVideo != null && mapHolderViews.containsKey(albumVideo.url)) {
                    pendingDownload = new PendingDownload(albumVideo, holder.itemView);
                    holder.updateUI(albumVideo);
                }
            }
        }
       // Rows whose item waits in the queue show a loader as well.
       if(!(pendingDownloads == null || pendingDownloads.size() <= 0)) {
            for (PendingDownload pd : pendingDownloads) {
                if(pd!=null && pd.video!=null){
                    if(downloadURL != null && downloadURL.equalsIgnoreCase(pd.video.downloadUrl)){
                        holder.addLoaderView();
                        break;
                    }
                }
            }
        }
        if(ad.isGroup==null){
            ad.isGroup = false;
        }
        // Each clickable view carries its adapter position as a tag; the click handlers read it
        // back instead of capturing position.
        holder.btnDownloadVideo.setTag(position);
        holder.tvCaption.setTag(position);
        holder.tvCaption.setTypeFace(10);
        holder.btnpdf.setTag(position);
        holder.btnpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mgPdfListener!=null){
                    mgPdfListener.onPdfClick((Integer)view.getTag());
                }
            }
        });
        holder.btnDownloadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a toast is shown and the button stays visible; with one
                // the button hides even if starting the download threw.
                if (Utils.checkNetworkAndShowToast(mContext, true)) {
                    try {
                        onSampleDownloadButtonClicked(v);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    v.setVisibility(View.GONE);
                } else {
                    Toast.makeText(mContext, "Internet required", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.llContentView.setTag(position);
        holder.llContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MG02 lists and streaming lists play at once; otherwise playback needs a local
                // file or a tracker download, else a toast is shown.
                int playPosition = (int) view.getTag();
                if (isFromMG02) {
                    playVideo(playPosition);
                } else if (allowStreamFromServer) {
                    playVideo(playPosition);
                    return;
                }  else {
                    String url = folderList.get(playPosition).url;
                    if (filePath != null)
                        url.replace("/", "_");
                    String videoLocalPath = FileUtils.getSDCardPathOf(url);
                    PlaylistHolder playlistHolder =PlayerConstants.VIDEO_LIST.get(playPosition);
                    if (isFileDownloaded(videoLocalPath,playlistHolder)) {
                        playVideo(playPosition);
                    } else {
                        Toast.makeText(mContext, "You Need to download first before playing", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        if(ad.isGroup==null){
            ad.isGroup = false;
        }

        // The swipe-to-reveal gesture is unlocked only when swiping is enabled and the stored
        // status is 2, completed.
        if (enableSwipe && downloadStatus == 2) {
            ((SwipeRevealLayout) holder.itemView).setLockDrag(false);
        } else {
            ((SwipeRevealLayout) holder.itemView).setLockDrag(true);
        }
        // Group rows show the group name without a thumbnail.
        if(ad.isGroup){
            holder.tvCaption.setText(ad.groupName);
            holder.tvCaption.setTextSize(fontSize);
            holder.tvCaption.setPadding(10,10,10,10);
            holder.ivThumb.setVisibility(View.GONE);
            if(position >= cachThumbList.size()){
                cachThumbList.add(null);
            }
        }
        else{
            holder.tvCaption.setText(ad.caption);
            holder.tvCaption.setTextSize(fontSize);
            holder.ivThumb.setVisibility(View.VISIBLE);
            int width = 0;
            // Thumbnail bound is 1.9 times the menu height: a height of 100 allows 190 by 190.
            width = (int)(PapyrusConst.layoutHeights.getMenuComponenentItemHeight() * 1.9f);
            holder.ivThumb.setMaxHeight(width);
            holder.ivThumb.setMaxWidth(width);
            File thumb_image_file = new File(FileUtils.getSDCardPathOf(ad.thumbnail));
            // decodeFile returns null for a missing or unreadable file, which leaves the thumbnail
            // empty.
            Bitmap bmp = BitmapFactory.decodeFile(thumb_image_file.getPath());
            holder.ivThumb.setImageBitmap(bmp);
        }
        // The shared menu colour is the default; a background starting with "#" replaces it with
        // that colour, anything else is loaded as an image file through Glide.
        holder.ivBg.setBackgroundColor(MGBaseActivity.menuItembgColor);
        if(menuItemBg.startsWith("#")){
            holder.ivBg.setBackgroundColor(Color.parseColor(menuItemBg));
        }
        else {
            File bg_image_file = new File(FileUtils.getSDCardPathOf(menuItemBg));
            GlideLib glideLib = new GlideLib(mContext, bg_image_file, 0, imgExtra);
            glideLib.loadImageInto(holder.ivBg, new GlideListener() {
                @Override
                public void onLoadingStarted() {

                }

                @Override
                public void onLoadingFailed(GlideException e, Object model, Target target, boolean isFirstResource, ImageView imageView) {

                }

                @Override
                public void onLoadingComplete(Bitmap resource, int width, int height) {

                }
            });
        }
        holder.ivBg.setImageDrawable(menuitemDrawable);
        holder.tvCaption.setTextColor(captionForeColor);

        holder.tvSubTitle.setTextColor(captionForeColor);
        holder.tvDuration.setTextColor(captionForeColor);
        holder.btnDownloadVideo.setColorFilter(captionForeColor);
        holder.divider.setBackgroundColor(captionForeColor);
        if(ad!=null && ad.downloadUrl!=null) {
            // Swipe open or closed state is kept per downloadUrl, so it follows the item rather
            // than the view.
            viewBinderHelper.bind(holder.swipeLayout, ad.downloadUrl);
        }
        holder.itemView.invalidate();
    }

    /**
     * Only the position is passed; it is the index of the item in PlayerConstants.VIDEO_LIST as
     * built by init.
     */
    private void playVideo(int position) {
        Intent mpdIntentVideo =
                new Intent(mContext, PlayerActivity.class)
                        .putExtra("prefer_extension_decoders", isNonNullAndChecked(preferExtensionDecodersMenuItem))
                        .putExtra("PLAY_POSITION",position);
        mContext.startActivity(mpdIntentVideo);
    }

    /**
     * Builds a playlist entry from the remote downloadUrl and rejects unsupported items with a
     * toast. Otherwise it shows the loader on the clicked row, then either starts the download at
     * once when none is active or queues it. A request already in the pending map or the queue is
     * not added again; one found only in the queue gets a "Download in progress" toast.
     */
    private void onSampleDownloadButtonClicked(View v) throws IOException {
        ContentData albumVideo = folderList.get((Integer)v.getTag());
        PlaylistHolder playlistHolder = readEntry(albumVideo.downloadUrl,albumVideo.caption,false, albumVideo.downloadUrl,albumVideo.subTitleTracks);
        int warningStringId = getDownloadUnsupportedStringId(playlistHolder);
        if (warningStringId != 0) {
            Toast.makeText(mContext, warningStringId, Toast.LENGTH_LONG).show();
        } else {
            if (Utils.checkNetworkAndShowToast(mContext, true)) {
                View currentView =
                        recyclerView.findViewHolderForAdapterPosition(((Integer)v.getTag())).itemView;
                addLoaderView(albumVideo, currentView);

                if(mapDownloadObject.size() > 0){
                    albumVideo.downloadingStatus = ContentData.DOWNLOAD_STARTED;
                    if (!mapPendingDownloadObject.containsKey(albumVideo.downloadUrl)) {
                        if (checkIfInDownload(albumVideo)) {
                            Toast.makeText(mContext, "Download in progress", Toast.LENGTH_SHORT).show();
                        } else {
                            PendingDownload pendingDownload = new PendingDownload(albumVideo, currentView);
                            pendingDownloads.add(pendingDownload);
                            mapPendingDownloadObject.put(pendingDownload.video.downloadUrl, pendingDownload.video);
                        }
                    }
                }
                else{
                    downloadAudio(albumVideo,currentView,playlistHolder);
                }
            }
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, leaving out zero parts: 3725000 gives
     * "1h 2m 5s", 60000 gives "1m " and 0 gives "". Hours wrap at 24, so whole days are dropped.
     */
    public String calculateTime(long milli) {
        int seconds = (int) (milli / 1000) % 60;
        int minutes = (int) ((milli / 1000 / 60) % 60);
        int hours = (int) ((milli / 1000 / 3600) % 24);
        String time = "";
        if (hours > 0) {
            time += hours + "h ";
        }
        if (minutes > 0) {
            time += minutes + "m ";
        }
        if (seconds > 0) {
            time += seconds + "s";
        }
        return time;
    }

    /**
     * Returns 0 when the item can be downloaded, else a message id: more than one item, an ad tag,
     * or a scheme other than http or https (an empty uri has no scheme and lands here).
     */
    private int getDownloadUnsupportedStringId(PlaylistHolder playlistHolder) {
        if (playlistHolder.mediaItems.size() > 1) {
            return R.string.download_playlist_unsupported;
        }
        MediaItem mediaItem = playlistHolder.mediaItems.get(0);
        // checkNotNull throws if the item was built without playback properties.
        MediaItem.PlaybackProperties playbackProperties =
                Assertions.checkNotNull(mediaItem.playbackProperties);
        if (playbackProperties.adTagUri != null) {
            return R.string.download_ads_unsupported;
        }
        String scheme = playbackProperties.uri.getScheme();
        if (!("http".equals(scheme) || "https".equals(scheme))) {
            return R.string.download_scheme_unsupported;
        }
        return 0;
    }

    private static boolean isNonNullAndChecked(MenuItem menuItem) {
        return menuItem != null && menuItem.isChecked();
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never reuses a holder from one
        // position at another.
        return position;
    }
    @Override
    public int getItemCount() {
        return folderList.size();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("ContentValues", "onRecive download");
            // key: 0 = progress, 1 = completed, 2 = error
            int msgKey = intent.getIntExtra("key", 2);
            if (msgKey == 0) {
                onProgressDownloading(intent.getIntExtra("progress", 0));
            } else {
                String downloadedUrl = intent.getStringExtra("url");
                if (msgKey == 1) {
                    onCompletedUrl(downloadedUrl);
                } else if (msgKey == 2) {
                    onErrorDownloadingUrl(downloadedUrl);
                }
            }
            int progress = intent.getIntExtra("progress", 0);
        }
    };

    /**
     * Acts on the head of mapDownloadObject through mapHolderViews, so it must run before that
     * head is removed from the list.
     */
    private void removeLoaderView(boolean status) {
        if (mapDownloadObject.size() > 0) {
            ContentData albumVideo = mapDownloadObject.get(0);
            if (albumVideo != null && mapHolderViews.containsKey(albumVideo.url)) {
                HolderView holderViews = mapHolderViews.get(albumVideo.url);
                holderViews.removeLoaderView(status,holderViews);
            }
        }
    }

    /**
     * Only the row of pendingDownload is updated; its view's tag holds the HolderView set during
     * binding.
     */
    public void onProgressDownloading(int progress) {
        if (pendingDownload != null) {
            View v = pendingDownload.view;
            if (v != null) {
                HolderView holderViews = (HolderView) v.getTag();
                HolderView holderView = (HolderView) v.getTag();
                holderView.setProgress(progress);
            }
        }
    }

    /**
     * Ignored while no download is tracked. The order is needed: the loader is removed while the
     * item is still the list head, then the item leaves both maps, its stored status becomes 2,
     * and onTaskComplete starts the next queued request before the list refreshes.
     */
    public void onCompletedUrl(String downloadedUrl) {
        Utils.Logd("DEVLOG", "DOWNLOAD COMPLETED " + downloadedUrl);
        if (pendingDownload != null) {
            ContentData albumVideo = pendingDownload.video;
            downloadedUrl.replace("/", "_");
            removeLoaderView(true);
            mapDownloadObject.remove(albumVideo);
            mapPendingDownloadObject.remove(albumVideo.downloadUrl);
            // The status is written only when the broadcast url equals the downloadUrl key stored
            // during binding.
            if (mapDownloadSharedPreferences.containsKey(downloadedUrl)) {
                setDownloadStatus(2, mapDownloadSharedPreferences.get(downloadedUrl));
            }
            Utils.showSuccessToast(mContext, albumVideo.caption + " download completed");
            Utils.Logv("Poll_list","List");
            onTaskComplete();
            notifyDataSetChanged();
        }
    }

    /**
     * Mirrors onCompletedUrl for failure: the button comes back, the item returns to
     * DOWNLOAD_NOT_STARTED, the stored status becomes 3, and the next queued request still starts.
     */
    public void onErrorDownloadingUrl(String downloadedUrl) {
        if (pendingDownload == null) {
            return;
        }
        ContentData albumVideo = pendingDownload.video;
        downloadedUrl.replace("/", "_");
        removeLoaderView(false);
        mapDownloadObject.remove(albumVideo);
        mapPendingDownloadObject.remove(albumVideo.downloadUrl);
        albumVideo.downloadingStatus = ContentData.DOWNLOAD_NOT_STARTED;
        Utils.showToast(mContext, albumVideo.caption + " download failed");
        if (mapDownloadSharedPreferences.containsKey(downloadedUrl)) {
            setDownloadStatus(3, mapDownloadSharedPreferences.get(downloadedUrl));
        }
        onTaskComplete();
        notifyDataSetChanged();
    }

    public boolean getIsActivityActive() {
        return false;
    }

    public void setIsActivityActive(boolean isActivityActive) {
    }

    /**
     * Fetches a replacement download URL off the UI thread, keeping the original when none comes
     * back. onPostExecute runs on the UI thread and builds the entry from the new uri while its
     * path stays the original downloadUrl, then starts the download.
     */
    private class GetNewDownloadUrl extends AsyncTask<String, Integer, String> {
        ContentData albumVideo;
        View view;

        private GetNewDownloadUrl(ContentData albumVideo, View view) {
            this.albumVideo = albumVideo;
            this.view = view;
        }

        @Override
        protected String doInBackground(String... param) {
            String downUrl = getNewDownloadUrl(this.albumVideo.downloadUrl);
            if (downUrl == null || downUrl.equalsIgnoreCase("")) {
                downUrl = this.albumVideo.downloadUrl;
            }
            return downUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                PlaylistHolder playlistHolder = readEntry(result,albumVideo.caption,false, albumVideo.downloadUrl,albumVideo.subTitleTracks);
                downloadAudio(this.albumVideo, this.view,playlistHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts at most one queued request per call. An unsupported one only gets a toast, and no
     * other queued request is started until the next completion or error. Any exception is
     * printed, not rethrown.
     */
    public void onTaskComplete() {
        try {
            if (pendingDownloads.size() > 0) {
                PendingDownload poll = pendingDownloads.poll();
                if (poll != null) {
                    PlaylistHolder playlistHolder = readEntry(poll.video.downloadUrl,poll.video.caption,false,poll.video.downloadUrl,poll.video.subTitleTracks);
                    int warningStringId = getDownloadUnsupportedStringId(playlistHolder);
                    if (warningStringId != 0) {
                        Toast.makeText(mContext, warningStringId, Toast.LENGTH_LONG).show();
                    } else {
                        downloadAudio(poll.video, poll.view,playlistHolder);
                        notifyDataSetChanged();
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches queued requests by downloadUrl, ignoring case.
     */
    private boolean checkIfInDownload(ContentData albumVideo) {
        for (PendingDownload pendingDownload : pendingDownloads) {
            if (pendingDownload.video.downloadUrl != null && pendingDownload.video.downloadUrl.equalsIgnoreCase(albumVideo.downloadUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects a JSON object with a boolean "success" and a "signed_url" string. A null stream,
     * success false, or a JSONException (including a missing key) all return null.
     */
    private String getNewDownloadUrl(String url) {
        try {
            InputStream inputStream = SocialLayer.getNewAudioUrl(url);
            if (inputStream == null) {
                return null;
            }
            JSONObject urlObject = new JSONObject(Utils.convertStreamToString(inputStream));
            if (urlObject.getBoolean("success")) {
                return urlObject.getString("signed_url");
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pairs an item with the row view it was requested from; that view's tag leads to the holder
     * that shows progress.
     */
    private class PendingDownload {
        private ContentData video;
        private View view;

        public PendingDownload(ContentData albumVideo, View view) {
            this.video = albumVideo;
            this.view = view;
        }
    }
    /**
     * Checks support again, because queued and refetched requests arrive here without the click
     * check. Setting pendingDownload and appending to mapDownloadObject before the tracker call
     * makes progress go to this row and new clicks queue. The context is cast to MG02 or MG04 by
     * isFromMG02; any exception from the tracker call or the cast is printed.
     */
    private void downloadAudio(ContentData albumVideo, View view,PlaylistHolder playlistHolder){
        int warningStringId = getDownloadUnsupportedStringId(playlistHolder);
        if (warningStringId != 0) {
            Toast.makeText(mContext, warningStringId, Toast.LENGTH_LONG).show();
            return;
        }
        albumVideo.downloadingStatus = ContentData.DOWNLOAD_INPROGRESS;
        pendingDownload = new PendingDownload(albumVideo, view);
        albumVideo.downloadUrl.replace("/", "_");
        mapDownloadObject.add(albumVideo);
        try {
            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(mContext, isNonNullAndChecked(preferExtensionDecodersMenuItem));
            if(isFromMG02) {
                downloadTracker.toggleDownload(((MG02) mContext).getSupportFragmentManager(), playlistHolder.mediaItems.get(0), renderersFactory);
            }
            else{
                downloadTracker.toggleDownload(((MG04) mContext).getSupportFragmentManager(), playlistHolder.mediaItems.get(0), renderersFactory);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public boolean getIsDownloadCancelled() {
        return false;
    }
    /**
     * Resets every static download structure, the track cancel flag, the album list and the holder
     * map, so no queued or active download remains tracked.
     */
    private void clearData() {
        PapyrusConst.CANCEL_TRACK_DOWNLOAD = false;
        mapDownloadObject.clear();
        mapPendingDownloadObject.clear();
        pendingDownloads.clear();
        Utils.Logv("Poll_list", "clear");
        PlayerConstants.SONGS_ALBUM_LIST.clear();
        mapHolderViews.clear();
    }

    /**
     * A view without a HolderView tag is ignored. The loader is created only when missing and then
     * shows the item's stored progress.
     */
    private void addLoaderView(ContentData videoData, View view) {
        if(view!=null) {
            HolderView holderViews = (HolderView) view.getTag();
            if (holderViews == null)
                return;
            if (holderViews.loaderView == null) {
                holderViews.addLoaderView();
            }
            holderViews.setProgress(videoData.progress);
            if(holderViews.llContentView!=null){
                holderViews.llContentView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Only one timer runs: any old one is cancelled first. Ticks start at once and repeat every
     * 500 ms, each sending a message that runs progUpdate on the UI thread.
     */
    private void startTimer() {
        stopProgressTimer();
        timerProgress = new Timer();
        timerProgress.schedule(new TimerTask() {
            public void run() {
                updateHandler.sendEmptyMessage(0);
            }
        }, 0, 500);
    }
    private void stopProgressTimer() {
        if (timerProgress != null) {
            timerProgress.cancel();
            timerProgress.purge();
            timerProgress = null;
        }
    }
    public int getDownloadStatus(SharedPreferences sharedPref) {
        // 4 is returned when no status was ever written.
        return sharedPref.getInt("downloadStatus", 4);
    }
    private void setDownloadStatus(int status, SharedPreferences sharedPref) {
        SharedPreferences.Editor editor = sharedPref.edit();
        // commit writes synchronously, so the value is stored before the list refresh that
        // follows.
        editor.putInt("downloadStatus", status);
        editor.commit();
    }
    private void setDownloadingFromURL() {
        // Writes to sharedPref, the preferences of the row bound last.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("downloadExternalFile", true);
        editor.commit();
    }

    private boolean downloadingFromURL() {
        return sharedPref.getBoolean("downloadExternalFile", false);
    }
    /**
     * Created on the thread that builds the adapter and uses that thread's looper; messages come
     * from the timer thread.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((Activity)mContext).runOnUiThread(progUpdate);
        }
    };
    private Runnable progUpdate = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Unregisters the receiver, clears the static holder map and stops the local server, so
     * playback through server URLs ends.
     */
    public void onDestroy() {
        updateHandler.removeCallbacks(progUpdate);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
        mapHolderViews.clear();
        if (videoServer != null)
            videoServer.stop();
    }
    /**
     * Stops the timer and unregisters the receiver, so broadcasts sent while paused do not reach
     * this adapter; onResume registers it again.
     */
    public void onPause() {
        stopProgressTimer();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }

    public void onResume() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver, new IntentFilter("custom-action-local-broadcast"));
    }

}
