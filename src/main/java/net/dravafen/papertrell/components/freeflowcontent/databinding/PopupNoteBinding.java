/*
 * Binds the popup_note layout, whose LinearLayout root holds one editable note field and three
 * text views named negative, positive and select_text. inflate builds the tree and hands its root
 * to bind. bind looks up all four children in order and throws, naming the first missing ID, so a
 * returned binding always has every field set.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

/**
 * The type Popup note binding.
 */
public final class PopupNoteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView negative;

    /**
     * The only editable view here; the other three fields are plain TextView.
     */
    @NonNull
    public final EditText note;

    @NonNull
    public final TextView positive;

    @NonNull
    public final TextView selectText;

    /**
     * Private: bind is the only caller, and only after all four lookups succeeded.
     */
    private PopupNoteBinding(@NonNull LinearLayout rootView, @NonNull TextView negative, @NonNull EditText note,
                             @NonNull TextView positive, @NonNull TextView selectText) {
        this.rootView = rootView;
        this.negative = negative;
        this.note = note;
        this.positive = positive;
        this.selectText = selectText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate popup note binding.
     *
     * @param inflater the inflater
     * @return the popup note binding
     */
    @NonNull
    public static PopupNoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate popup note binding.
     *
     * @param inflater   the inflater
     * @param parent     the parent
     * @param attachToParent the attach to parent
     * @return the popup note binding
     */
    @NonNull
    public static PopupNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflated unattached so that bind receives the popup's own root. With attachToParent
        // true, the root is added to parent afterwards, which then must not be null.
        View root = inflater.inflate(R.layout.popup_note, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind popup note binding.
     *
     * @param rootView the root view
     * @return the popup note binding
     */
    @NonNull
    public static PopupNoteBinding bind(@NonNull View rootView) {
        // Keeps the ID under lookup so the failure path below can name it.
        int id;
        missingId:
        {
            id = R.id.negative;
            TextView negative = rootView.findViewById(id);
            if (negative == null) {
                break missingId;
            }

            id = R.id.note;
            EditText note = rootView.findViewById(id);
            if (note == null) {
                break missingId;
            }

            id = R.id.positive;
            TextView positive = rootView.findViewById(id);
            if (positive == null) {
                break missingId;
            }

            // select_text in the layout becomes the selectText field. As the last lookup, it runs
            // only once negative, note and positive were all found.
            id = R.id.select_text;
            TextView selectText = rootView.findViewById(id);
            if (selectText == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout, or ClassCastException is
            // thrown here.
            return new PopupNoteBinding((LinearLayout) rootView, negative, note, positive, selectText);
        }
        // For example, with note missing, lookups stop at R.id.note, positive and select_text are
        // never searched, and the exception names id/note.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
