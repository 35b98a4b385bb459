/*
 * Binds the view_action_mode_reverse layout with the same eight child IDs and field types as the
 * view_action_mode binding; only the layout resource that inflate reads differs. bind resolves
 * annotation, blue, del, green, notch, purple, red and yellow under the root and keeps them in
 * public final fields beside the LinearLayout root. It throws before construction if any of them
 * is absent, so both layouts must declare every one of these IDs.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class ViewActionModeReverseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView annotation;

  @NonNull
  public final RadioButton blue;

  @NonNull
  public final ImageView del;

  @NonNull
  public final RadioButton green;

  @NonNull
  public final ImageView notch;

  @NonNull
  public final RadioButton purple;

  @NonNull
  public final RadioButton red;

  @NonNull
  public final RadioButton yellow;

  private ViewActionModeReverseBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView annotation, @NonNull RadioButton blue, @NonNull ImageView del,
      @NonNull RadioButton green, @NonNull ImageView notch, @NonNull RadioButton purple,
      @NonNull RadioButton red, @NonNull RadioButton yellow) {
    this.rootView = rootView;
    this.annotation = annotation;
    this.blue = blue;
    this.del = del;
    this.green = green;
    this.notch = notch;
    this.purple = purple;
    this.red = red;
    this.yellow = yellow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActionModeReverseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewActionModeReverseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root itself, taking layout params from
    // parent when one is given. addView then attaches it only when asked, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_action_mode_reverse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActionModeReverseBinding bind(@NonNull View rootView) {
    // id is set before each findViewById, so on break it still holds the ID that returned null.
    // For example, if only notch is missing, annotation through green are found, id is R.id.notch
    // when the break happens, and the message names notch.
    int id;
    missingId: {
      id = R.id.annotation;
      ImageView annotation = rootView.findViewById(id);
      if (annotation == null) {
        break missingId;
      }

      id = R.id.blue;
      RadioButton blue = rootView.findViewById(id);
      if (blue == null) {
        break missingId;
      }

      id = R.id.del;
      ImageView del = rootView.findViewById(id);
      if (del == null) {
        break missingId;
      }

      id = R.id.green;
      RadioButton green = rootView.findViewById(id);
      if (green == null) {
        break missingId;
      }

      id = R.id.notch;
      ImageView notch = rootView.findViewById(id);
      if (notch == null) {
        break missingId;
      }

      id = R.id.purple;
      RadioButton purple = rootView.findViewById(id);
      if (purple == null) {
        break missingId;
      }

      id = R.id.red;
      RadioButton red = rootView.findViewById(id);
      if (red == null) {
        break missingId;
      }

      id = R.id.yellow;
      RadioButton yellow = rootView.findViewById(id);
      if (yellow == null) {
        break missingId;
      }

      // If the layout root is not a LinearLayout, this cast throws ClassCastException.
      return new ViewActionModeReverseBinding((LinearLayout) rootView, annotation, blue, del,
          green, notch, purple, red, yellow);
    }
    // getResourceName maps the ID back to its package:type/name string, and the message appends
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
