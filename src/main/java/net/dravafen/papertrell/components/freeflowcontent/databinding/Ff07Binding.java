/*
 * Collects the views of the ff07 layout into final fields, including a Cordova SystemWebView and a
 * bookmark ImageButton. The inflate overloads create the tree and hand it to bind, while callers
 * that already hold a tree call bind directly. bind looks up each required child in a fixed order.
 * It stops at the first null with a NullPointerException that carries that view's resource name,
 * so an instance only exists when all children were found. The root is stored twice, as rootView
 * and as llMain.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.FreeFlowHeader;
import net.dravafen.papertrell.components.freeflowcontent.R;

import org.apache.cordova.engine.SystemWebView;

public final class Ff07Binding implements ViewBinding {
    /**
     * Root of the tree, shared with llMain, and returned by getRoot as required by ViewBinding.
     */
    private final LinearLayout rootView;

    /**
     * Found by id like any other child. The binding only holds the reference and does not
     * configure the web view.
     */
    public final SystemWebView cordovaWebView;

    public final FrameLayout flSettings;

    public final ImageButton ibbookmark;

    public final ImageView ivheaderShadow;

    public final LinearLayout llContent;

    public final FreeFlowHeader llHeader;

    public final LinearLayout llMain;

    public final LinearLayout llReadchapter;

    public final LinearLayout llReadchapterad;

    private Ff07Binding(LinearLayout rootView, SystemWebView cordovaWebView,
            FrameLayout flSettings, ImageButton ibbookmark, ImageView ivheaderShadow,
            LinearLayout llContent, FreeFlowHeader llHeader, LinearLayout llMain,
            LinearLayout llReadchapter, LinearLayout llReadchapterad) {
        this.rootView = rootView;
        this.cordovaWebView = cordovaWebView;
        this.flSettings = flSettings;
        this.ibbookmark = ibbookmark;
        this.ivheaderShadow = ivheaderShadow;
        this.llContent = llContent;
        this.llHeader = llHeader;
        this.llMain = llMain;
        this.llReadchapter = llReadchapter;
        this.llReadchapterad = llReadchapterad;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached from any container, so no parent layout params are applied.
     */
    public static Ff07Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater always gets attachToRoot false. Attaching is done here with addView, and only
     * when attachToParent is true, which then needs a non-null parent. Passing parent while not
     * attaching still gives the root layout params from that parent.
     */
    public static Ff07Binding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.ff07, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires rootView to be a LinearLayout, because it is cast to one for both the root and
     * llMain.
     */
    public static Ff07Binding bind(View rootView) {
        // Tracks the id of the current lookup, so the failure branch can name the view that was
        // missing.
        int id;
        // Every null result breaks here to the shared error path; success returns from inside the
        // block.
        missingId: {
            // cordovaWebView is checked first. If it is absent, no other view is searched and the
            // error names it.
            id = R.id.cordovaWebView;
            SystemWebView cordovaWebView = (SystemWebView) rootView.findViewById(id);
            if (cordovaWebView == null) {
                break missingId;
            }

            id = R.id.flSettings;
            FrameLayout flSettings = (FrameLayout) rootView.findViewById(id);
            if (flSettings == null) {
                break missingId;
            }

            id = R.id.ibbookmark;
            ImageButton ibbookmark = (ImageButton) rootView.findViewById(id);
            if (ibbookmark == null) {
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

            // llMain comes from the root itself, not from findViewById, so it cannot be missing.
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

            return new Ff07Binding((LinearLayout) rootView, cordovaWebView, flSettings, ibbookmark,
                    ivheaderShadow, llContent, llHeader, llMain, llReadchapter, llReadchapterad);
        }
        // Example: with every view present except ll_readchapterad, id is R.id.ll_readchapterad at
        // this point, and the exception message ends with that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
