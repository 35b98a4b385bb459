/*
 * Wraps the pdf_picker_entry layout, whose root is a lone TextView, so the binding has no child
 * fields and getRoot returns that TextView. inflate creates it, attaches it to parent when asked,
 * and passes it to bind.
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

public final class PdfPickerEntryBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private PdfPickerEntryBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfPickerEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfPickerEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is fine here as long as attachToParent is false.
    View root = inflater.inflate(R.layout.pdf_picker_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfPickerEntryBinding bind(@NonNull View rootView) {
    // Fails fast on null with the argument name; a root that is not a TextView fails at the cast
    // instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PdfPickerEntryBinding((TextView) rootView);
  }
}
