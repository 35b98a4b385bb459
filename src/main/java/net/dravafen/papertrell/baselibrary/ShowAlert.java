/*
 * Builds an AlertDialog from the given texts and shows it inside the constructor, so creating a
 * ShowAlert is the whole call. The listener then hears which of the two buttons was tapped.
 */
package net.dravafen.papertrell.baselibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A two-button question, shown as soon as it is made. An empty title shows none.
 */
public class ShowAlert {

	public interface ShowAlertListener {
		void onPositiveBtnClicked();

		void onNegativeBtnClicked();
	}

	public ShowAlert(Context context, String message, String positiveText, String negativeText, String title,
			final ShowAlertListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null title is skipped too.
		if (title != null && !title.equals(""))
			builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener must not be null: each button dismisses the dialog and then calls
				// it.
				dialog.dismiss();
				listener.onPositiveBtnClicked();
			}
		});
		builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.onNegativeBtnClicked();
			}
		});
		builder.show();
	}
}
