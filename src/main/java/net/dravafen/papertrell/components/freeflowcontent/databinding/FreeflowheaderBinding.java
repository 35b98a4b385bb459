/*
 * Binds the freeflowheader layout, a FrameLayout root holding a background ImageView, a
 * LinearLayout container and two PTextView labels. The inflate overloads produce the tree and pass
 * it to bind. bind finds the four children in order and aborts with a NullPointerException naming
 * the first missing id. No field aliases the root, so every public field comes from a findViewById
 * lookup.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.customviews.PTextView;

public final class FreeflowheaderBinding implements ViewBinding {
    /**
     * Root of the tree, returned by getRoot and not duplicated in any public field.
     */
    private final FrameLayout rootView;

    public final ImageView imgHeaderBg;

    public final LinearLayout llMBContainer;

    public final PTextView txtHeader;

    public final PTextView txtSkip;

    private FreeflowheaderBinding(FrameLayout rootView, ImageView imgHeaderBg,
            LinearLayout llMBContainer, PTextView txtHeader, PTextView txtSkip) {
        this.rootView = rootView;
        this.imgHeaderBg = imgHeaderBg;
        this.llMBContainer = llMBContainer;
        this.txtHeader = txtHeader;
        this.txtSkip = txtSkip;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FreeflowheaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false, then calls addView itself only when attachToParent is
     * true. In that case parent must not be null.
     */
    public static FreeflowheaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.freeflowheader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a FrameLayout for the final cast. Children are searched in the tree under
     * it.
     */
    public static FreeflowheaderBinding bind(View rootView) {
        // Set before each lookup, so after a break it identifies the view that returned null.
        int id;
        // Exits to the error path on the first null. Reaching the return means all four views were
        // found.
        missingId: {
            // The id name img_header_bg maps to the field imgHeaderBg. The resource name, not the
            // field name, appears in any error.
            id = R.id.img_header_bg;
            ImageView imgHeaderBg = (ImageView) rootView.findViewById(id);
            if (imgHeaderBg == null) {
                break missingId;
            }

            id = R.id.llMBContainer;
            LinearLayout llMBContainer = (LinearLayout) rootView.findViewById(id);
            if (llMBContainer == null) {
                break missingId;
            }

            id = R.id.txtHeader;
            PTextView txtHeader = (PTextView) rootView.findViewById(id);
            if (txtHeader == null) {
                break missingId;
            }

            id = R.id.txtSkip;
            PTextView txtSkip = (PTextView) rootView.findViewById(id);
            if (txtSkip == null) {
                break missingId;
            }

            return new FreeflowheaderBinding((FrameLayout) rootView, imgHeaderBg, llMBContainer,
                    txtHeader, txtSkip);
        }
        // For example, if txtHeader is absent, the earlier two lookups succeeded, id equals
        // R.id.txtHeader, and txtSkip is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
