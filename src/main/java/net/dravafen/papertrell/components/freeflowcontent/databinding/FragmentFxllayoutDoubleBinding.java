/*
 * Binds the fragment_fxllayout_double layout, whose root is a Readium R2FXLLayout holding two
 * R2BasicWebView children. inflate builds the tree and passes it to bind, which finds both web
 * views and throws a NullPointerException with the resource name of the first one missing. The
 * root is stored twice, as rootView and as r2FXLLayout.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

import org.readium.r2.navigator.R2BasicWebView;
import org.readium.r2.navigator.epub.fxl.R2FXLLayout;

public final class FragmentFxllayoutDoubleBinding implements ViewBinding {
    /**
     * Same object as r2FXLLayout when built by bind, and returned from getRoot.
     */
    private final R2FXLLayout rootView;

    public final R2BasicWebView firstWebView;

    public final R2FXLLayout r2FXLLayout;

    public final R2BasicWebView secondWebView;

    private FragmentFxllayoutDoubleBinding(R2FXLLayout rootView, R2BasicWebView firstWebView,
            R2FXLLayout r2FXLLayout, R2BasicWebView secondWebView) {
        this.rootView = rootView;
        this.firstWebView = firstWebView;
        this.r2FXLLayout = r2FXLLayout;
        this.secondWebView = secondWebView;
    }

    @Override
    public R2FXLLayout getRoot() {
        return rootView;
    }

    public static FragmentFxllayoutDoubleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and adds the root to parent only when attachToParent is
     * true. That case needs a non-null parent.
     */
    public static FragmentFxllayoutDoubleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_fxllayout_double, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be an R2FXLLayout, or the casts below throw ClassCastException.
     */
    public static FragmentFxllayoutDoubleBinding bind(View rootView) {
        int id;
        // A null lookup breaks here. id then still names the view that failed.
        missingId: {
            id = R.id.firstWebView;
            R2BasicWebView firstWebView = (R2BasicWebView) rootView.findViewById(id);
            if (firstWebView == null) {
                break missingId;
            }

            // Taken from the root itself, so there is no null check.
            R2FXLLayout r2FXLLayout = (R2FXLLayout) rootView;

            id = R.id.secondWebView;
            R2BasicWebView secondWebView = (R2BasicWebView) rootView.findViewById(id);
            if (secondWebView == null) {
                break missingId;
            }

            return new FragmentFxllayoutDoubleBinding((R2FXLLayout) rootView, firstWebView,
                    r2FXLLayout, secondWebView);
        }
        // If firstWebView is missing, secondWebView is never searched and the message names
        // firstWebView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
