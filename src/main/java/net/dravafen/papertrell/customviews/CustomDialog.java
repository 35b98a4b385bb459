/*
 * Builds its whole view tree in code inside the constructor, so the dialog is ready to show once
 * it is constructed. Sizes derive from a 20 dp padding scaled by screen density. The title, the
 * message and the button row stack vertically in that order.
 */
package net.dravafen.papertrell.customviews;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * A message dialog: an optional title, the message, and one button per label in a row at the
 * bottom. Every button closes the dialog and then tells the listener, if any, which button it
 * was (its index in the labels).
 */
public class CustomDialog extends Dialog {

    public interface OnButtonClickListener {
        void onButtonClick(int buttonIndex);
    }

    public CustomDialog(Context context, String[] buttonLabels, String title, String message,
                        final OnButtonClickListener listener) {
        super(context);
        // The window feature must be requested before the setContentView call at the end, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout llDialog = new LinearLayout(context);
        llDialog.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is halved because the button row adds its own half padding above
        // itself.
        llDialog.setPadding(padding, padding, padding, padding / 2);

        // TextUtils.isEmpty treats null and "" alike, so either one leaves the dialog without a
        // title line.
        if (!TextUtils.isEmpty(title)) {
            PTextView tvTitle = new PTextView(context);
            tvTitle.setTypeFace(6);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvTitle.setText(title);
            tvTitle.setPadding(0, 0, 0, padding / 2);
            llDialog.addView(tvTitle);
        }

        PTextView tvMessage = new PTextView(context);
        tvMessage.setTypeFace(5);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvMessage.setText(message);
        llDialog.addView(tvMessage);

        LinearLayout llButtons = new LinearLayout(context);
        llButtons.setOrientation(LinearLayout.HORIZONTAL);
        llButtons.setGravity(Gravity.END);
        llButtons.setPadding(0, padding / 2, 0, 0);
        // Null labels give an empty button row, and the dialog then offers no button to close it.
        if (buttonLabels != null) {
            for (int i = 0; i < buttonLabels.length; i++) {
                // The loop index is copied to a final local so that each listener reports its own
                // button's position.
                final int buttonIndex = i;
                PButton btn = new PButton(context);
                btn.setText(buttonLabels[i]);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is already dismissed when the listener runs, so the listener
                        // can show another dialog while this one is no longer showing.
                        dismiss();
                        if (listener != null) {
                            listener.onButtonClick(buttonIndex);
                        }
                    }
                });
                llButtons.addView(btn);
            }
        }
        llDialog.addView(llButtons);

        setContentView(llDialog);
    }
}
