/*
 * Binds the fragment_fxllayout_single layout: a Readium R2FXLLayout root with one R2BasicWebView
 * child. inflate creates the tree and calls bind, which checks for the one required child and
 * throws a NullPointerException with its resource name if it is absent. With a single lookup, no
 * labeled block is needed.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

import org.readium.r2.navigator.R2BasicWebView;
import org.readium.r2.navigator.epub.fxl.R2FXLLayout;

public final class FragmentFxllayoutSingleBinding implements ViewBinding {
    /**
     * Same object as r2FXLLayout. It backs getRoot.
     */
    private final R2FXLLayout rootView;

    public final R2FXLLayout r2FXLLayout;

    public final R2BasicWebView webViewSingle;

    private FragmentFxllayoutSingleBinding(R2FXLLayout rootView, R2FXLLayout r2FXLLayout,
            R2BasicWebView webViewSingle) {
        this.rootView = rootView;
        this.r2FXLLayout = r2FXLLayout;
        this.webViewSingle = webViewSingle;
    }

    @Override
    public R2FXLLayout getRoot() {
        return rootView;
    }

    public static FragmentFxllayoutSingleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Adds the root to parent by hand only when attachToParent is true. A null parent in that case
     * fails in addView.
     */
    public static FragmentFxllayoutSingleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_fxllayout_single, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentFxllayoutSingleBinding bind(View rootView) {
        // The root cast happens before any lookup, so a root of another type throws
        // ClassCastException before the id check runs.
        R2FXLLayout r2FXLLayout = (R2FXLLayout) rootView;

        int id = R.id.webViewSingle;
        R2BasicWebView webViewSingle = (R2BasicWebView) rootView.findViewById(id);
        // The only required child. When it is null, the error path runs inline instead of through
        // a labeled break.
        if (webViewSingle == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // rootView and r2FXLLayout receive the same object, cast twice.
        return new FragmentFxllayoutSingleBinding((R2FXLLayout) rootView, r2FXLLayout, webViewSingle);
    }
}
