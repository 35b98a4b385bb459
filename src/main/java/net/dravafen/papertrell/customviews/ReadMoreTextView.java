package net.dravafen.papertrell.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * A text that shows its first lines only, ending in "...", until tapped; a tap shows it all, and
 * another tap shortens it again.
 */
public class ReadMoreTextView extends PTextView {

	private static final int COLLAPSED_LINES = 3;
	private boolean mExpanded;

	public ReadMoreTextView(Context context) {
		this(context, null);
	}

	public ReadMoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxLines(COLLAPSED_LINES);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mExpanded = !mExpanded;
				setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
			}
		});
	}
}
