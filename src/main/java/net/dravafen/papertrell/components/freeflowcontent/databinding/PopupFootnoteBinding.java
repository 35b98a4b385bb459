/*
 * Binds the popup_footnote layout. inflate creates the tree, and bind finds the footnote text view
 * and the close button by ID, throwing a NullPointerException that names the first one absent.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

/**
 * The type Popup footnote binding.
 */
public final class PopupFootnoteBinding implements ViewBinding {
    /**
     * Same object as rlCustomLayout, since bind sets both from the view it receives.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView footnote;

    @NonNull
    public final ImageButton ibClose;

    /**
     * Not looked up by ID: bind assigns the root itself here, so this field can never be missing
     * and always equals getRoot().
     */
    @NonNull
    public final RelativeLayout rlCustomLayout;

    private PopupFootnoteBinding(@NonNull RelativeLayout rootView, @NonNull TextView footnote,
                                 @NonNull ImageButton ibClose, @NonNull RelativeLayout rlCustomLayout) {
        this.rootView = rootView;
        this.footnote = footnote;
        this.ibClose = ibClose;
        this.rlCustomLayout = rlCustomLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate popup footnote binding.
     *
     * @param inflater the inflater
     * @return the popup footnote binding
     */
    @NonNull
    public static PopupFootnoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate popup footnote binding.
     *
     * @param inflater   the inflater
     * @param parent     the parent
     * @param attachToParent the attach to parent
     * @return the popup footnote binding
     */
    @NonNull
    public static PopupFootnoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // attachToParent is passed as false so the returned view is the popup root rather than
        // parent. Attaching happens next and needs a non-null parent.
        View root = inflater.inflate(R.layout.popup_footnote, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind popup footnote binding.
     *
     * @param rootView the root view
     * @return the popup footnote binding
     */
    @NonNull
    public static PopupFootnoteBinding bind(@NonNull View rootView) {
        // Holds the ID last looked up; when a check breaks out, it names the view that was not
        // found.
        int id;
        missingId:
        {
            id = R.id.footnote;
            TextView footnote = rootView.findViewById(id);
            if (footnote == null) {
                break missingId;
            }

            id = R.id.ib_close;
            ImageButton ibClose = rootView.findViewById(id);
            if (ibClose == null) {
                break missingId;
            }

            // This cast, like the one in the return below, requires the layout root to be a
            // RelativeLayout; any other root type throws ClassCastException before a binding is
            // built.
            RelativeLayout rlCustomLayout = (RelativeLayout) rootView;

            return new PopupFootnoteBinding((RelativeLayout) rootView, footnote, ibClose, rlCustomLayout);
        }
        // For example, if footnote is found but ib_close is not, id is R.id.ib_close here and the
        // message ends with id/ib_close.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
