/*
 * Shows a one-line confirmation and closes itself. The message is chosen from the launching
 * intent. A Runnable posted on a Handler calls finish after ALERT_TIME, a tap on the layout calls
 * finish sooner, and onDestroy removes the Runnable that is still pending.
 */
package net.dravafen.papertrell.components.microapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import net.dravafen.papertrell.customviews.PTextView;

/**
 * A short confirmation over the checklist after a save: "Alert_Message" in the "BundleExtra"
 * bundle is "addItem" or "updateItem". It closes by itself after ALERT_TIME ms, or on a tap.
 */
public class MA04Alert extends Activity {

    private static final long ALERT_TIME = 1500;

    private final Handler handler = new Handler();
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ma04_alert);

        Bundle bundle = getIntent().getBundleExtra("BundleExtra");
        // A missing bundle or message, or any value other than "updateItem", shows the added text.
        String alertMessage = bundle != null ? bundle.getString("Alert_Message") : null;
        PTextView tvMessage = (PTextView) findViewById(R.id.tvAlertMessage);
        if ("updateItem".equals(alertMessage))
            tvMessage.setText(R.string.ma04_item_updated);
        else
            tvMessage.setText(R.string.ma04_item_added);

        findViewById(R.id.llAlert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posted last, so the 1500 ms wait starts once the view is set up.
        handler.postDelayed(closer, ALERT_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous Runnable holds this activity, so it is removed here. Otherwise the Handler
        // would keep it after an early close by tap.
        handler.removeCallbacks(closer);
    }
}
