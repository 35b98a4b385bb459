package net.dravafen.papertrell.sociallayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.utils.Utils;

/**
 * The social button of a page: a small view that headers add to their bar, and that opens the
 * social home of the current book and page. The home is the social service's page
 * MBConst.MBLURB_WEBSERVICE_URL + "Home?bookId=..&instanceId=..&title=..&accessToken=..", shown in
 * the browser.
 */
public class MBComponent extends LinearLayout {

    private static final String TAG = "MBComponent";

    private Context mContext;
    private String mInstanceId;
    private String mTitle;
    private ImageView mIvSocial;

    /**
     * @param instanceId component instance id of the page, "" for the book as a whole
     * @param title      page title, "" when none
     */
    public MBComponent(Context context, String instanceId, String title) {
        super(context);
        mContext = context;
        mInstanceId = instanceId;
        mTitle = title;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIvSocial = new ImageView(context);
        mIvSocial.setImageResource(android.R.drawable.sym_action_chat);
        mIvSocial.setContentDescription("Comments");
        mIvSocial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startMBHomeScreen();
            }
        });
        addView(mIvSocial, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The page shown changed; the button then opens the social home of that page.
     */
    public void setPageDetails(String instanceId, String title) {
        mInstanceId = instanceId;
        mTitle = title;
    }

    /**
     * Opens the social home of the current book and page.
     */
    public void startMBHomeScreen() {
        if (mContext == null) {
            return;
        }
        Uri uri = Uri.parse(MBConst.MBLURB_WEBSERVICE_URL + "Home").buildUpon()
                .appendQueryParameter("bookId", PapyrusConst.CURRENT_BOOK_ID == null ? "" : PapyrusConst.CURRENT_BOOK_ID)
                .appendQueryParameter("instanceId", mInstanceId == null ? "" : mInstanceId)
                .appendQueryParameter("title", mTitle == null ? "" : mTitle)
                .appendQueryParameter("accessToken", MBConst.ACCESS_TOKEN == null ? "" : MBConst.ACCESS_TOKEN)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.Loge(TAG, "No application can open " + uri);
            Utils.showToast(mContext, "No application can open the page.");
        }
    }

    /**
     * Called from the host's onResume. The button shows no live data, so there is nothing to
     * refresh.
     */
    public void onResume() {
    }

    /**
     * Called from the host's onDestroy: drops the click handler and the context.
     */
    public void onDestroy() {
        if (mIvSocial != null) {
            mIvSocial.setOnClickListener(null);
        }
        mContext = null;
    }
}
