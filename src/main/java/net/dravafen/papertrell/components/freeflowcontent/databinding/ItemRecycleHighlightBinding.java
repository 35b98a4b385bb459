/*
 * Binds the item_recycle_highlight layout: a ConstraintLayout root with four TextViews and one
 * ImageView. inflate builds the tree and calls bind. bind searches the children in a fixed order
 * and stops at the first null with a NullPointerException naming that resource. The root also
 * appears in the public field bookmarkItem, so callers can reach the whole item through either
 * that field or getRoot.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class ItemRecycleHighlightBinding implements ViewBinding {
    /**
     * Shared with bookmarkItem when the instance comes from bind.
     */
    private final ConstraintLayout rootView;

    public final TextView annotation;

    /**
     * Holds the root ConstraintLayout of this highlight item, not a separate child.
     */
    public final ConstraintLayout bookmarkItem;

    public final TextView highlightChapter;

    public final ImageView highlightOverflow;

    public final TextView highlightText;

    public final TextView highlightTimeStamp;

    private ItemRecycleHighlightBinding(ConstraintLayout rootView, TextView annotation,
            ConstraintLayout bookmarkItem, TextView highlightChapter, ImageView highlightOverflow,
            TextView highlightText, TextView highlightTimeStamp) {
        this.rootView = rootView;
        this.annotation = annotation;
        this.bookmarkItem = bookmarkItem;
        this.highlightChapter = highlightChapter;
        this.highlightOverflow = highlightOverflow;
        this.highlightText = highlightText;
        this.highlightTimeStamp = highlightTimeStamp;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemRecycleHighlightBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes attachToRoot false to the inflater and adds the root itself only when attachToParent
     * is true, which needs a non-null parent.
     */
    public static ItemRecycleHighlightBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_recycle_highlight, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout, or the casts for the root and bookmarkItem throw
     * ClassCastException.
     */
    public static ItemRecycleHighlightBinding bind(View rootView) {
        // Updated before each lookup, so the error path can name the failed view.
        int id;
        // A break from any check lands on the error path. The block otherwise always ends in a
        // return.
        missingId: {
            // annotation is searched first, so its absence is reported before any other missing
            // view.
            id = R.id.annotation;
            TextView annotation = (TextView) rootView.findViewById(id);
            if (annotation == null) {
                break missingId;
            }

            // Taken straight from the root, so no lookup can fail here.
            ConstraintLayout bookmarkItem = (ConstraintLayout) rootView;

            id = R.id.highlight_chapter;
            TextView highlightChapter = (TextView) rootView.findViewById(id);
            if (highlightChapter == null) {
                break missingId;
            }

            id = R.id.highlight_overflow;
            ImageView highlightOverflow = (ImageView) rootView.findViewById(id);
            if (highlightOverflow == null) {
                break missingId;
            }

            id = R.id.highlight_text;
            TextView highlightText = (TextView) rootView.findViewById(id);
            if (highlightText == null) {
                break missingId;
            }

            id = R.id.highlight_time_stamp;
            TextView highlightTimeStamp = (TextView) rootView.findViewById(id);
            if (highlightTimeStamp == null) {
                break missingId;
            }

            return new ItemRecycleHighlightBinding((ConstraintLayout) rootView, annotation,
                    bookmarkItem, highlightChapter, highlightOverflow, highlightText,
                    highlightTimeStamp);
        }
        // Example: if highlight_overflow is missing, id equals R.id.highlight_overflow at this
        // point, and highlight_text and highlight_time_stamp are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
