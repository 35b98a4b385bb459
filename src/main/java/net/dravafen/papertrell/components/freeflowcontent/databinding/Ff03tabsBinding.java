/*
 * Gives typed access to the two views of the ff03tabs layout, an image and a PTextView inside a
 * FrameLayout root. inflate builds the tree from R.layout.ff03tabs and bind resolves both children
 * by ID, throwing if either is absent.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.customviews.PTextView;

public final class Ff03tabsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivTabBg;

  @NonNull
  public final PTextView tvTabTitle;

  private Ff03tabsBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivTabBg,
      @NonNull PTextView tvTabTitle) {
    this.rootView = rootView;
    this.ivTabBg = ivTabBg;
    this.tvTabTitle = tvTabTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Ff03tabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Ff03tabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only lends layout params; addView below does the
    // attach and so needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ff03tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Ff03tabsBinding bind(@NonNull View rootView) {
    int id;
    // ivTabBg is checked before tvTabTitle, so when both are missing the error names ivTabBg.
    missingId: {
      id = R.id.ivTabBg;
      ImageView ivTabBg = rootView.findViewById(id);
      if (ivTabBg == null) {
        break missingId;
      }

      id = R.id.tvTabTitle;
      PTextView tvTabTitle = rootView.findViewById(id);
      if (tvTabTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new Ff03tabsBinding((FrameLayout) rootView, ivTabBg, tvTabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
