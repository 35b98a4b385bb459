/*
 * Wraps the item_spinner_font layout, whose root is itself a single TextView, so the binding holds
 * no child fields and getRoot hands back that view. inflate inflates without attaching, optionally
 * adds the view to parent, and passes it to bind.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class ItemSpinnerFontBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemSpinnerFontBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_spinner_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerFontBinding bind(@NonNull View rootView) {
    // Null is rejected here with a message naming the argument; a root that is not a TextView
    // fails instead at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSpinnerFontBinding((TextView) rootView);
  }
}
