/*
 * Binds the view_action_mode layout: a LinearLayout root holding three ImageViews (annotation,
 * del, notch) and five RadioButtons named for colors. inflate reads the layout, optionally
 * attaches it to a parent, and calls bind. bind resolves each child by ID in a fixed order and
 * stores all eight, with the root, in public final fields. If any child cannot be found, bind
 * throws a NullPointerException naming that ID, so callers never get a partly filled binding.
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

public final class ViewActionModeBinding implements ViewBinding {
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

  private ViewActionModeBinding(@NonNull LinearLayout rootView, @NonNull ImageView annotation,
      @NonNull RadioButton blue, @NonNull ImageView del, @NonNull RadioButton green,
      @NonNull ImageView notch, @NonNull RadioButton purple, @NonNull RadioButton red,
      @NonNull RadioButton yellow) {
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
  public static ViewActionModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewActionModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView keeps the parent's layout params while still
    // returning the inflated root. If attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_action_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActionModeBinding bind(@NonNull View rootView) {
    // Lookups run in the order annotation, blue, del, green, notch, purple, red, yellow. When
    // several views are missing, only the first in this order is reported, because id holds the
    // last ID tried when break leaves the block.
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

      // The root is cast to LinearLayout only after every lookup succeeds. So a root of the wrong
      // type that is also missing children reports the missing ID first.
      return new ViewActionModeBinding((LinearLayout) rootView, annotation, blue, del, green,
          notch, purple, red, yellow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
