/*
 * Binds the seed_popupview_no_bg layout, whose root is a LinearLayout and which has no looked-up
 * children. inflate reads the layout, optionally adds it to a parent, and calls bind, which casts
 * the root and stores it as both rootView and layoutPopupView.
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

public final class SeedPopupviewNoBgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutPopupView;

  private SeedPopupviewNoBgBinding(@NonNull LinearLayout rootView,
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
  public static SeedPopupviewNoBgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeedPopupviewNoBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root itself and uses parent only for
    // layout params. If attachToParent is true and parent is null, the addView call throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.seed_popupview_no_bg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeedPopupviewNoBgBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast, because casting null does not throw, and
    // the binding would hold null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout layoutPopupView = (LinearLayout) rootView;

    return new SeedPopupviewNoBgBinding((LinearLayout) rootView, layoutPopupView);
  }
}
