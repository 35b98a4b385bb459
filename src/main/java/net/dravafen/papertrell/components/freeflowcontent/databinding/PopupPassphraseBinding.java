/*
 * Binds the popup_passphrase layout: a ScrollView holding title, description and hint text views,
 * a Material password field with its TextInputLayout, and cancel, confirm, forgot and help
 * buttons. inflate creates the tree and passes its root to bind. bind finds the nine children by
 * ID in a fixed order; the first one absent ends the search and is named in a
 * NullPointerException. The constructor is private and called only from bind, so every field of a
 * returned binding refers to a view in the tree rooted at getRoot().
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.dravafen.papertrell.components.freeflowcontent.R;

/**
 * The type Popup passphrase binding.
 */
public final class PopupPassphraseBinding implements ViewBinding {
    /**
     * Typed ScrollView because bind casts the view it receives; a layout with any other root type
     * throws ClassCastException in bind.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final TextView description;

    /**
     * forgotLink and helpLink are typed Button, so the forgot_link and help_link views must be
     * Buttons or subclasses, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final Button forgotLink;

    @NonNull
    public final Button helpLink;

    @NonNull
    public final TextView hint;

    /**
     * Found by its own ID rather than through passwordLayout, so the layout must give both the
     * edit text and its TextInputLayout an ID.
     */
    @NonNull
    public final TextInputEditText password;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final TextView title;

    private PopupPassphraseBinding(@NonNull ScrollView rootView, @NonNull Button cancelButton,
                                   @NonNull Button confirmButton, @NonNull TextView description,
                                   @NonNull Button forgotLink, @NonNull Button helpLink, @NonNull TextView hint,
                                   @NonNull TextInputEditText password, @NonNull TextInputLayout passwordLayout,
                                   @NonNull TextView title) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.description = description;
        this.forgotLink = forgotLink;
        this.helpLink = helpLink;
        this.hint = hint;
        this.password = password;
        this.passwordLayout = passwordLayout;
        this.title = title;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflate popup passphrase binding.
     *
     * @param inflater the inflater
     * @return the popup passphrase binding
     */
    @NonNull
    public static PopupPassphraseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate popup passphrase binding.
     *
     * @param inflater   the inflater
     * @param parent     the parent
     * @param attachToParent the attach to parent
     * @return the popup passphrase binding
     */
    @NonNull
    public static PopupPassphraseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToParent is forced to false here so inflate returns the ScrollView root, not
        // parent. When attaching was requested, addView below does it and needs a non-null parent.
        View root = inflater.inflate(R.layout.popup_passphrase, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind popup passphrase binding.
     *
     * @param rootView the root view
     * @return the popup passphrase binding
     */
    @NonNull
    public static PopupPassphraseBinding bind(@NonNull View rootView) {
        // Carries the ID under lookup out of the labeled block, so the error path knows which view
        // was absent.
        int id;
        missingId:
        {
            // Resource IDs in snake_case map to camelCase fields, e.g. cancel_button to
            // cancelButton, while passwordLayout keeps its name as written.
            id = R.id.cancel_button;
            Button cancelButton = rootView.findViewById(id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            Button confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = rootView.findViewById(id);
            if (description == null) {
                break missingId;
            }

            id = R.id.forgot_link;
            Button forgotLink = rootView.findViewById(id);
            if (forgotLink == null) {
                break missingId;
            }

            id = R.id.help_link;
            Button helpLink = rootView.findViewById(id);
            if (helpLink == null) {
                break missingId;
            }

            id = R.id.hint;
            TextView hint = rootView.findViewById(id);
            if (hint == null) {
                break missingId;
            }

            id = R.id.password;
            TextInputEditText password = rootView.findViewById(id);
            if (password == null) {
                break missingId;
            }

            // Checked after password, so a layout missing both reports only password.
            id = R.id.passwordLayout;
            TextInputLayout passwordLayout = rootView.findViewById(id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            return new PopupPassphraseBinding((ScrollView) rootView, cancelButton, confirmButton, description,
                    forgotLink, helpLink, hint, password, passwordLayout, title);
        }
        // For example, if every view up to hint exists but password does not, id still equals
        // R.id.password here, and the message ends with id/password.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
