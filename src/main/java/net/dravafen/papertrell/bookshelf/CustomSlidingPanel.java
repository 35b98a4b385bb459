package net.dravafen.papertrell.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The sliding panel of the store page that BookShelf is given along with its other views.
 */
public class CustomSlidingPanel extends FrameLayout {

    public CustomSlidingPanel(Context context) {
        super(context);
    }

    public CustomSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSlidingPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
