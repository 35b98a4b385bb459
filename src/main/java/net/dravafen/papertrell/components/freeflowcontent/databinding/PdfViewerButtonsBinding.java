/*
 * Holds direct references to the views of the pdf_viewer_buttons layout, so callers can reach the
 * top bar, search controls, page slider and action buttons without doing their own lookups. Either
 * inflate overload builds the view tree and passes its root to bind. bind looks up every required
 * child by ID, stops at the first one that is absent, and otherwise hands them all to the private
 * constructor. The result does not change after it is built: every view field is final and set
 * once, and getRoot returns the same view that bind received.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

/**
 * The type Pdf viewer buttons binding.
 */
public final class PdfViewerButtonsBinding implements ViewBinding {
    /**
     * The view that bind was called with, typed as RelativeLayout because bind casts it; it is
     * private and reached only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Each public view field from here on is filled by bind from the R.id of the same name. None
     * is null once construction succeeds, because bind throws before constructing if any lookup
     * returns null.
     */
    @NonNull
    public final ImageButton bookMarkButton;

    @NonNull
    public final ImageButton cancel;

    @NonNull
    public final FrameLayout fltoplayout;

    @NonNull
    public final RelativeLayout lowerButtons;

    @NonNull
    public final ImageButton openWithButton;

    @NonNull
    public final ImageButton pageMode;

    @NonNull
    public final TextView pageNumber;

    @NonNull
    public final SeekBar pageSlider;

    @NonNull
    public final ImageButton printButton;

    @NonNull
    public final ImageButton saveButton;

    @NonNull
    public final ImageButton searchBack;

    @NonNull
    public final RelativeLayout searchControlsBar;

    @NonNull
    public final ImageButton searchForward;

    @NonNull
    public final EditText searchText;

    @NonNull
    public final ImageButton searchTextButton;

    @NonNull
    public final ImageButton shareButton;

    @NonNull
    public final ImageView showOutlineAction;

    @NonNull
    public final ViewSwitcher switcher;

    @NonNull
    public final ImageButton thumbNailButton;

    @NonNull
    public final RelativeLayout topBar;

    @NonNull
    public final TextView tvPosition;

    /**
     * Private, so instances come only from bind, which passes in views it has already found in
     * rootView's tree.
     */
    private PdfViewerButtonsBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton bookMarkButton,
                                    @NonNull ImageButton cancel, @NonNull FrameLayout fltoplayout,
                                    @NonNull RelativeLayout lowerButtons, @NonNull ImageButton openWithButton,
                                    @NonNull ImageButton pageMode, @NonNull TextView pageNumber,
                                    @NonNull SeekBar pageSlider, @NonNull ImageButton printButton,
                                    @NonNull ImageButton saveButton, @NonNull ImageButton searchBack,
                                    @NonNull RelativeLayout searchControlsBar, @NonNull ImageButton searchForward,
                                    @NonNull EditText searchText, @NonNull ImageButton searchTextButton,
                                    @NonNull ImageButton shareButton, @NonNull ImageView showOutlineAction,
                                    @NonNull ViewSwitcher switcher, @NonNull ImageButton thumbNailButton,
                                    @NonNull RelativeLayout topBar, @NonNull TextView tvPosition) {
        this.rootView = rootView;
        this.bookMarkButton = bookMarkButton;
        this.cancel = cancel;
        this.fltoplayout = fltoplayout;
        this.lowerButtons = lowerButtons;
        this.openWithButton = openWithButton;
        this.pageMode = pageMode;
        this.pageNumber = pageNumber;
        this.pageSlider = pageSlider;
        this.printButton = printButton;
        this.saveButton = saveButton;
        this.searchBack = searchBack;
        this.searchControlsBar = searchControlsBar;
        this.searchForward = searchForward;
        this.searchText = searchText;
        this.searchTextButton = searchTextButton;
        this.shareButton = shareButton;
        this.showOutlineAction = showOutlineAction;
        this.switcher = switcher;
        this.thumbNailButton = thumbNailButton;
        this.topBar = topBar;
        this.tvPosition = tvPosition;
    }

    /**
     * Narrows ViewBinding's View return type to RelativeLayout, so callers get the root without a
     * cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate pdf viewer buttons binding.
     *
     * @param inflater the inflater
     * @return the pdf viewer buttons binding
     */
    @NonNull
    public static PdfViewerButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root is created detached and gets no layout
        // params from a parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate pdf viewer buttons binding.
     *
     * @param inflater   the inflater
     * @param parent     the parent
     * @param attachToParent the attach to parent
     * @return the pdf viewer buttons binding
     */
    @NonNull
    public static PdfViewerButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false, even when the caller asked to attach. A
        // non-null parent still supplies layout params, and inflate returns the layout's own root
        // rather than parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.pdf_viewer_buttons, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly; the one-argument overload never takes this branch.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind pdf viewer buttons binding.
     *
     * @param rootView the root view
     * @return the pdf viewer buttons binding
     */
    @NonNull
    public static PdfViewerButtonsBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up. After a break out of the block below, it still holds the
        // ID that failed, which the error message uses.
        int id;
        // Labeled block that gives one exit for every missing view: any null lookup breaks here
        // and falls through to the throw, while the success path returns from inside the block.
        missingId:
        {
            // Views are looked up in this fixed order, and only the first missing one is reported.
            // For example, if both cancel and pageMode are absent, id equals R.id.cancel at the
            // break and pageMode is never searched. findViewById's generic result is cast to the
            // declared local type, so a view of the wrong class fails with ClassCastException
            // instead of reaching the null check.
            id = R.id.bookMarkButton;
            ImageButton bookMarkButton = rootView.findViewById(id);
            if (bookMarkButton == null) break missingId;

            id = R.id.cancel;
            ImageButton cancel = rootView.findViewById(id);
            if (cancel == null) break missingId;

            id = R.id.fltoplayout;
            FrameLayout fltoplayout = rootView.findViewById(id);
            if (fltoplayout == null) break missingId;

            id = R.id.lowerButtons;
            RelativeLayout lowerButtons = rootView.findViewById(id);
            if (lowerButtons == null) break missingId;

            id = R.id.openWithButton;
            ImageButton openWithButton = rootView.findViewById(id);
            if (openWithButton == null) break missingId;

            id = R.id.pageMode;
            ImageButton pageMode = rootView.findViewById(id);
            if (pageMode == null) break missingId;

            id = R.id.pageNumber;
            TextView pageNumber = rootView.findViewById(id);
            if (pageNumber == null) break missingId;

            id = R.id.pageSlider;
            SeekBar pageSlider = rootView.findViewById(id);
            if (pageSlider == null) break missingId;

            id = R.id.printButton;
            ImageButton printButton = rootView.findViewById(id);
            if (printButton == null) break missingId;

            id = R.id.saveButton;
            ImageButton saveButton = rootView.findViewById(id);
            if (saveButton == null) break missingId;

            id = R.id.searchBack;
            ImageButton searchBack = rootView.findViewById(id);
            if (searchBack == null) break missingId;

            id = R.id.searchControlsBar;
            RelativeLayout searchControlsBar = rootView.findViewById(id);
            if (searchControlsBar == null) break missingId;

            id = R.id.searchForward;
            ImageButton searchForward = rootView.findViewById(id);
            if (searchForward == null) break missingId;

            id = R.id.searchText;
            EditText searchText = rootView.findViewById(id);
            if (searchText == null) break missingId;

            id = R.id.searchTextButton;
            ImageButton searchTextButton = rootView.findViewById(id);
            if (searchTextButton == null) break missingId;

            id = R.id.shareButton;
            ImageButton shareButton = rootView.findViewById(id);
            if (shareButton == null) break missingId;

            id = R.id.showOutlineAction;
            ImageView showOutlineAction = rootView.findViewById(id);
            if (showOutlineAction == null) break missingId;

            id = R.id.switcher;
            ViewSwitcher switcher = rootView.findViewById(id);
            if (switcher == null) break missingId;

            id = R.id.thumbNailButton;
            ImageButton thumbNailButton = rootView.findViewById(id);
            if (thumbNailButton == null) break missingId;

            id = R.id.topBar;
            RelativeLayout topBar = rootView.findViewById(id);
            if (topBar == null) break missingId;

            id = R.id.tvPosition;
            TextView tvPosition = rootView.findViewById(id);
            if (tvPosition == null) break missingId;

            // Reached only when all twenty-one lookups succeeded. The cast requires the layout's
            // root element to be a RelativeLayout; otherwise ClassCastException is thrown here.
            return new PdfViewerButtonsBinding((RelativeLayout) rootView, bookMarkButton, cancel, fltoplayout,
                    lowerButtons, openWithButton, pageMode, pageNumber, pageSlider, printButton, saveButton,
                    searchBack, searchControlsBar, searchForward, searchText, searchTextButton, shareButton,
                    showOutlineAction, switcher, thumbNailButton, topBar, tvPosition);
        }
        // Turns the failing ID into its full resource name, of the form package:id/entry, so the
        // message names the absent view, e.g. ending in id/cancel.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout that lacks any of these IDs fails here at bind time, not later at first use of
        // a field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
