/*
 * A loading overlay shown in a PopupWindow rather than inside the view itself. Construction
 * inflates the loader layout and wraps it in a focusable popup sized to the app's stored screen
 * dimensions. It then finds the three text views and fills in the heading and message when they
 * are given. showPopup posts the actual display 50 ms later through a lazily created Handler, and
 * hidePopUp cancels anything still pending before dismissing.
 */
package net.dravafen.papertrell.customviews;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.R;
import net.dravafen.papertrell.utils.Utils;

public class CustomLoaderView extends LinearLayout {
    Context mContext;
    PopupWindow popupWindow;
    PTextView ptHeading,ptMessage,ptHoldmessage;
    View popupView;
    /**
     * Screen size in pixels from display metrics; the popup itself is sized from PapyrusConst
     * instead.
     */
    int width,height;
    /**
     * Left empty, these keep the heading and message text defined in the layout.
     */
    String viewHeading="",viewMessage="";
    private Handler h;

    public CustomLoaderView(Context context) {
        super(context, null);
        mContext = context;
        init();
    }

    public CustomLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomLoaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    /**
     * Stores heading and message before init so initValues can copy them into the popup's text
     * views.
     */
    public CustomLoaderView(Context context ,String heading,String Message) {
        super(context, null);
        mContext = context;
        viewHeading=heading;
        viewMessage=Message;
        init();
    }



    private void init(){
        width= mContext.getResources().getDisplayMetrics().widthPixels;
        height= mContext.getResources().getDisplayMetrics().heightPixels;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.custom_loader_view, null);

        // The true argument makes the popup focusable, which the deferred show checks before
        // displaying it.
        popupWindow = new PopupWindow(popupView, PapyrusConst.SCREEN_WIDTH,PapyrusConst.SCREEN_HEIGHT, true);
        setUI();
        initValues();
    }

    private void setUI() {

        ptHeading=(PTextView) popupView.findViewById(R.id.ptHeading);
        ptMessage=(PTextView) popupView.findViewById(R.id.ptMessage);
        ptHoldmessage=(PTextView) popupView.findViewById(R.id.ptLoadingmessage);
    }

    private void initValues() {

        if(!TextUtils.isEmpty(viewHeading)){
            ptHeading.setText(viewHeading);
        }

        if(!TextUtils.isEmpty(viewMessage)){
            ptMessage.setText(viewMessage);
        }


    }

    public void showPopup() {
        try{
        // The Handler binds to the looper of the thread that first calls showPopup, so the delayed
        // show runs on that thread. On a thread without a looper, construction throws and the
        // outer catch logs it.
        if (h == null) h = new Handler();
        // Showing is deferred 50 ms. A hidePopUp call in that window cancels the pending show.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
               // Any exception from setting the animation or showing the popup is printed and
               // logged, not rethrown.
               try{
                    if(popupWindow!=null) {
                        if (popupWindow.isFocusable()) {
                            popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
                            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

                        }
                    }

                }catch (Exception e){
                   e.printStackTrace();
                    Utils.Logv("CustomLoaderView",""+e.getMessage());
               }


            }
        }, 50);
        }catch (Exception e){
            Utils.Loge("","VIEW ERROR "+e.getLocalizedMessage());
        }
    }

    public void hidePopUp(){
       // Passing null removes every pending callback on this Handler, including a show that has
       // not run yet. Dismissing a popup that is not showing has no effect.
       if (h != null) h.removeCallbacksAndMessages(null);
       popupWindow.dismiss();
    }
}
