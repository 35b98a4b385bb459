/*
 * A FrameLayout that inflates the free-flow header layout: a background image, a title, a skip
 * button and a container for an MBComponent. Tapping the header scrolls the listener's WebView to
 * the top, and tapping skip asks the listener to finish. The component is created by initMblurb,
 * while setMblurbDetails only updates it once it exists. onResume and onDestroy must be forwarded
 * by the host for the component to get them.
 */
package net.dravafen.papertrell.components.freeflowcontent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.sociallayer.MBComponent;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.MathUtils;
import net.dravafen.papertrell.utils.TextUtils;

public class FreeFlowHeader extends FrameLayout {

    private static final int BTN_READ = 1;
    private ImageView ivBg;
    private FrameLayout flMain;
    private PTextView tvHeader;
    private Context mContext;
    private boolean showSkip;

    private PTextView txtSkip;
    private Drawable drawableStop;
    private Drawable drawableRead;
    /**
     * Static, so it is shared by all headers, and each new header resets it to false.
     */
    public static boolean isReading = false;

    private MBComponent mblurbComponent = null;
    private String instanceId = null;
    private String pageTitle = "";
    private String headerText = null;

    private FreeFlowHeaderListener headerListener;

    /**
     * Holds the last visibility given to setHeaderText, so onConfigurationChanged knows whether to
     * re-lay the text. It starts at -1, which matches none of the View visibility constants.
     */
    private int headerTextVisiblity = -1;

    public void setHeaderListener(FreeFlowHeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    /**
     * Relies on init having found txtSkip, which the constructor guarantees.
     */
    public void setSkipButton(boolean showSkip) {
        this.showSkip = showSkip;



        if(showSkip)
            txtSkip.setVisibility(VISIBLE);
        else
            txtSkip.setVisibility(GONE);
    }

    public FreeFlowHeader(Context context,AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (headerListener != null) {
            		headerListener.getWebView().scrollTo(0, 0);
            	}
            }
        });
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        flMain = (FrameLayout) inflater.inflate(R.layout.freeflowheader,this);
        ivBg = (ImageView) flMain.findViewById(R.id.img_header_bg);
        tvHeader = (PTextView) flMain.findViewById(R.id.txtHeader);
        
        txtSkip = (PTextView) flMain.findViewById(R.id.txtSkip); 
        txtSkip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if(headerListener!=null)
                    headerListener.finishActivity();

            }
        });
        isReading = false;

    }


    /**
     * The text width is the display width minus twice a margin that MathUtils.getRatioOf derives
     * from that width with 150 and 740. The skip button takes the same colour even when the title
     * is hidden.
     */
    public void setHeaderText(String content, int color, int visibility){
        this.headerTextVisiblity = visibility;
        tvHeader.setVisibility(visibility);
        headerText = content;
        if(headerTextVisiblity==View.VISIBLE){

            tvHeader.setTextColor(color);
            DisplayUtils.setCurrentScreenDimension(mContext);
            TextUtils.setTVValue(tvHeader, content,DisplayUtils.CURRENT_DISPLAY_WIDTH-(MathUtils.getRatioOf(DisplayUtils.CURRENT_DISPLAY_WIDTH,150,740)*2));

        }
        txtSkip.setTextColor(color);
    }
    
    /**
     * Re-measures the screen and lays out the stored text again, but only for visible, non-empty
     * text.
     */
    public void onConfigurationChanged(){
    	if(headerText!=null && !headerText.equals("") && headerTextVisiblity==View.VISIBLE){
    		DisplayUtils.setCurrentScreenDimension(mContext);
    		TextUtils.setTVValue(tvHeader,headerText,DisplayUtils.CURRENT_DISPLAY_WIDTH-(MathUtils.getRatioOf(DisplayUtils.CURRENT_DISPLAY_WIDTH,150,740)*2));
    	}
    }

    public void setHeaderImage(String coverImage){
        Bundle extras = new Bundle();
        extras.putString("Color", "#cccccc");
        GlideUtils glideUtils = new GlideUtils();
        glideUtils.setHeaderImage(mContext, coverImage, ivBg, extras);
		// Sets the image's height to the top bar height. The "#cccccc" extra is passed along to
		// GlideUtils.
		ivBg.getLayoutParams().height = PapyrusConst.layoutHeights.getTopBarHeight();

    }

    public void initMblurb(String instanceId, String pageTitle){
        this.pageTitle = pageTitle;
        this.instanceId = instanceId;
        addMBlurbControl();
    }


    /**
     * Before initMblurb has created the component, the values are only stored here.
     */
    public void setMblurbDetails(String instanceId, String pageTitle) {

        this.pageTitle = pageTitle;
        this.instanceId = instanceId;


        if(mblurbComponent!=null){

            mblurbComponent.setPageDetails(instanceId, pageTitle);
        }

    }

    /**
     * Does nothing if the context, id or title is null. The container's visibility follows
     * BookShelfTheme.ENABLE_MBLURB.
     */
    private void addMBlurbControl() {

        if(mContext == null || instanceId == null || pageTitle == null)
            return;

        mblurbComponent = new MBComponent(mContext,instanceId,pageTitle);

        if(mblurbComponent==null || flMain==null)
            return;

        ((LinearLayout)flMain.findViewById(R.id.llMBContainer)).addView(mblurbComponent);

        if(!BookShelfTheme.ENABLE_MBLURB)
            ((LinearLayout)flMain.findViewById(R.id.llMBContainer)).setVisibility(View.GONE);
        else
            ((LinearLayout)flMain.findViewById(R.id.llMBContainer)).setVisibility(View.VISIBLE);
    }

    public void onResume() {
        if( mblurbComponent !=null )
            mblurbComponent.onResume();
    }

    public void onDestroy() {
        if(mblurbComponent!=null)
            mblurbComponent.onDestroy();
    }



    /**
     * Implemented by the host screen: finishActivity serves the skip button, and getWebView is the
     * view scrolled to the top on a header tap.
     */
    public interface FreeFlowHeaderListener {

        void finishActivity();
        WebView getWebView();

    }


}
