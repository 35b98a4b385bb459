/*
 * Binds the item_recycle_outline layout, a LinearLayout root with an ImageView named indentation
 * and a TextView. inflate creates the tree and passes it to bind. bind looks up both children and
 * throws a NullPointerException naming the first missing one, so a returned instance always has
 * both fields set.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class ItemRecycleOutlineBinding implements ViewBinding {
    /**
     * Root of the tree, returned by getRoot. Unlike some other bindings here, no public field
     * aliases it.
     */
    private final LinearLayout rootView;

    public final ImageView indentation;

    public final TextView navigationTextView;

    private ItemRecycleOutlineBinding(LinearLayout rootView, ImageView indentation,
            TextView navigationTextView) {
        this.rootView = rootView;
        this.indentation = indentation;
        this.navigationTextView = navigationTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemRecycleOutlineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Adds the root to parent by hand only when attachToParent is true. A null parent then fails
     * at addView.
     */
    public static ItemRecycleOutlineBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_recycle_outline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout for the cast in the constructor call.
     */
    public static ItemRecycleOutlineBinding bind(View rootView) {
        // Holds the id of the current lookup for the error message.
        int id;
        missingId: {
            id = R.id.indentation;
            ImageView indentation = (ImageView) rootView.findViewById(id);
            if (indentation == null) {
                break missingId;
            }

            id = R.id.navigation_textView;
            TextView navigationTextView = (TextView) rootView.findViewById(id);
            if (navigationTextView == null) {
                break missingId;
            }

            return new ItemRecycleOutlineBinding((LinearLayout) rootView, indentation,
                    navigationTextView);
        }
        // If indentation is missing, navigation_textView is never searched and the message names
        // indentation.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
