/*
 * Wraps the seed_popupview layout, whose LinearLayout root is also exposed as layoutPopupView.
 * With no child to find, bind only checks that rootView is non-null and casts it, so it has no
 * missing-ID error path.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class SeedPopupviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout layoutPopupView;

  private SeedPopupviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutPopupView) {
    this.rootView = rootView;
    this.layoutPopupView = layoutPopupView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeedPopupviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeedPopupviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the popup root here because attachToRoot is false.
    View root = inflater.inflate(R.layout.seed_popupview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeedPopupviewBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a binding holding a null root would be
    // returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout layoutPopupView = (LinearLayout) rootView;

    return new SeedPopupviewBinding((LinearLayout) rootView, layoutPopupView);
  }
}
