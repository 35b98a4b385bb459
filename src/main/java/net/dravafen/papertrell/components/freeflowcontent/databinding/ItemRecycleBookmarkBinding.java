/*
 * Binds the item_recycle_bookmark layout, whose ConstraintLayout root holds three TextViews and an
 * ImageView named overflow. inflate creates the tree and passes it to bind, which looks the four
 * children up in order. A missing child makes bind throw a NullPointerException with that child's
 * resource name, so a returned instance always has all fields set. The root is exposed twice,
 * through getRoot and through the bookmarkItem field.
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

public final class ItemRecycleBookmarkBinding implements ViewBinding {
    /**
     * Same object as bookmarkItem when built through bind.
     */
    private final ConstraintLayout rootView;

    public final TextView bookmarkChapter;

    /**
     * The root view itself, not a child, so it is always present once bind succeeds.
     */
    public final ConstraintLayout bookmarkItem;

    public final TextView bookmarkProgression;

    public final TextView bookmarkTimestamp;

    public final ImageView overflow;

    private ItemRecycleBookmarkBinding(ConstraintLayout rootView, TextView bookmarkChapter,
            ConstraintLayout bookmarkItem, TextView bookmarkProgression, TextView bookmarkTimestamp,
            ImageView overflow) {
        this.rootView = rootView;
        this.bookmarkChapter = bookmarkChapter;
        this.bookmarkItem = bookmarkItem;
        this.bookmarkProgression = bookmarkProgression;
        this.bookmarkTimestamp = bookmarkTimestamp;
        this.overflow = overflow;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root keeps no container layout params until it is added
     * somewhere.
     */
    public static ItemRecycleBookmarkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches. addView runs only when attachToParent is true, and then parent
     * must be non-null.
     */
    public static ItemRecycleBookmarkBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_recycle_bookmark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout, since it is cast to one for both the root and
     * bookmarkItem.
     */
    public static ItemRecycleBookmarkBinding bind(View rootView) {
        // Records the id being looked up. After a break it still names the missing view.
        int id;
        // Every null lookup jumps to the error path after this block. Full success returns from
        // within it.
        missingId: {
            id = R.id.bookmark_chapter;
            TextView bookmarkChapter = (TextView) rootView.findViewById(id);
            if (bookmarkChapter == null) {
                break missingId;
            }

            // Comes from the root, so it needs no lookup or null check.
            ConstraintLayout bookmarkItem = (ConstraintLayout) rootView;

            id = R.id.bookmark_progression;
            TextView bookmarkProgression = (TextView) rootView.findViewById(id);
            if (bookmarkProgression == null) {
                break missingId;
            }

            id = R.id.bookmark_timestamp;
            TextView bookmarkTimestamp = (TextView) rootView.findViewById(id);
            if (bookmarkTimestamp == null) {
                break missingId;
            }

            id = R.id.overflow;
            ImageView overflow = (ImageView) rootView.findViewById(id);
            if (overflow == null) {
                break missingId;
            }

            return new ItemRecycleBookmarkBinding((ConstraintLayout) rootView, bookmarkChapter,
                    bookmarkItem, bookmarkProgression, bookmarkTimestamp, overflow);
        }
        // Example: with bookmark_chapter and bookmark_progression present but bookmark_timestamp
        // absent, id is R.id.bookmark_timestamp here and overflow is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
