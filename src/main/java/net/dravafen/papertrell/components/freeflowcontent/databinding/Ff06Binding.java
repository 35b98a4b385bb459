/*
 * Gives typed, final access to the views of the ff06 layout so callers can reach them without
 * repeated lookups. Callers either use an inflate overload, which always ends in bind, or pass an
 * already inflated tree straight to bind. bind finds every required child, throws a
 * NullPointerException naming the first absent id, and only then calls the private constructor.
 * The fields are set once there and never reassigned.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.FreeFlowHeader;
import net.dravafen.papertrell.components.freeflowcontent.R;

public final class Ff06Binding implements ViewBinding {
    /**
     * Root of the bound tree. When built through bind, it is the same object as llMain. It stays
     * private and is exposed through getRoot to meet the ViewBinding contract.
     */
    private final LinearLayout rootView;

    public final FrameLayout flSettings;

    public final ImageView ivheaderShadow;

    public final LinearLayout llContent;

    public final FreeFlowHeader llHeader;

    public final LinearLayout llMain;

    public final LinearLayout llReadchapter;

    public final LinearLayout llReadchapterad;

    public final WebView wvFreeFlowContentView;

    private Ff06Binding(LinearLayout rootView, FrameLayout flSettings, ImageView ivheaderShadow,
            LinearLayout llContent, FreeFlowHeader llHeader, LinearLayout llMain,
            LinearLayout llReadchapter, LinearLayout llReadchapterad, WebView wvFreeFlowContentView) {
        this.rootView = rootView;
        this.flSettings = flSettings;
        this.ivheaderShadow = ivheaderShadow;
        this.llContent = llContent;
        this.llHeader = llHeader;
        this.llMain = llMain;
        this.llReadchapter = llReadchapter;
        this.llReadchapterad = llReadchapterad;
        this.wvFreeFlowContentView = wvFreeFlowContentView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no container layout params until the caller adds
     * it somewhere.
     */
    public static Ff06Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and then adds the root by hand if attachToParent is set. A
     * non-null parent still lets the inflater build layout params for the root. attachToParent
     * true requires a non-null parent, or addView is called on null.
     */
    public static Ff06Binding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.ff06, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout, or the final casts throw ClassCastException. Each child is
     * searched in the tree under rootView, in the order below.
     */
    public static Ff06Binding bind(View rootView) {
        // Always holds the id of the lookup in progress, so after a break it names the view that
        // came back null.
        int id;
        // A null lookup breaks out of this labeled block to the error path after it. A full pass
        // leaves through the return at the end of the block instead.
        missingId: {
            id = R.id.flSettings;
            FrameLayout flSettings = (FrameLayout) rootView.findViewById(id);
            if (flSettings == null) {
                break missingId;
            }

            id = R.id.ivheaderShadow;
            ImageView ivheaderShadow = (ImageView) rootView.findViewById(id);
            if (ivheaderShadow == null) {
                break missingId;
            }

            id = R.id.llContent;
            LinearLayout llContent = (LinearLayout) rootView.findViewById(id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.llHeader;
            FreeFlowHeader llHeader = (FreeFlowHeader) rootView.findViewById(id);
            if (llHeader == null) {
                break missingId;
            }

            // llMain is the root itself rather than a child, so it needs no lookup and no null
            // check.
            LinearLayout llMain = (LinearLayout) rootView;

            id = R.id.ll_readchapter;
            LinearLayout llReadchapter = (LinearLayout) rootView.findViewById(id);
            if (llReadchapter == null) {
                break missingId;
            }

            id = R.id.ll_readchapterad;
            LinearLayout llReadchapterad = (LinearLayout) rootView.findViewById(id);
            if (llReadchapterad == null) {
                break missingId;
            }

            id = R.id.wvFreeFlowContentView;
            WebView wvFreeFlowContentView = (WebView) rootView.findViewById(id);
            if (wvFreeFlowContentView == null) {
                break missingId;
            }

            return new Ff06Binding((LinearLayout) rootView, flSettings, ivheaderShadow, llContent,
                    llHeader, llMain, llReadchapter, llReadchapterad, wvFreeFlowContentView);
        }
        // For example, if flSettings is found but ivheaderShadow is not, id still equals
        // R.id.ivheaderShadow here, so the message carries that resource's full name and no later
        // view is searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
