package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

/**
 * The type Popup delete binding.
 */
public final class PopupDeleteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button delete;

    private PopupDeleteBinding(@NonNull LinearLayout rootView, @NonNull Button delete) {
        this.rootView = rootView;
        this.delete = delete;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate popup delete binding.
     *
     * @param inflater the inflater
     * @return the popup delete binding
     */
    @NonNull
    public static PopupDeleteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate popup delete binding.
     *
     * @param inflater   the inflater
     * @param parent     the parent
     * @param attachToParent the attach to parent
     * @return the popup delete binding
     */
    @NonNull
    public static PopupDeleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The parent only supplies layout params here. If attachToParent is true, parent must not
        // be null, or addView throws NullPointerException. Any failure in bind happens after the
        // view is attached.
        View root = inflater.inflate(R.layout.popup_delete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind popup delete binding.
     *
     * @param rootView the root view
     * @return the popup delete binding
     */
    @NonNull
    public static PopupDeleteBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.delete;
            Button delete = rootView.findViewById(id);
            if (delete == null) {
                break missingId;
            }

            // The popup_delete root must be a LinearLayout; otherwise this cast throws
            // ClassCastException.
            return new PopupDeleteBinding((LinearLayout) rootView, delete);
        }
        // This is reached only through the break, when the delete button is absent, so id still
        // holds R.id.delete.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
