/*
 * Binds the preview_pager_item_layout page: a LinearLayout root holding one image view. bind looks
 * up PreviewPageImageView by ID and throws a NullPointerException with its name if it is absent.
 * It then exposes the root a second time as PreviewPageLinearLayout.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class PreviewPagerItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView PreviewPageImageView;

  /**
   * This is the same object as the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout PreviewPageLinearLayout;

  private PreviewPagerItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView PreviewPageImageView, @NonNull LinearLayout PreviewPageLinearLayout) {
    this.rootView = rootView;
    this.PreviewPageImageView = PreviewPageImageView;
    this.PreviewPageLinearLayout = PreviewPageLinearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewPagerItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewPagerItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the page root that bind needs. When attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.preview_pager_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewPagerItemLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.PreviewPageImageView;
      ImageView PreviewPageImageView = (ImageView) rootView.findViewById(id);
      if (PreviewPageImageView == null) {
        break missingId;
      }

      // No lookup is needed because this is the root. The cast here means a root that is not a
      // LinearLayout throws ClassCastException, but only after the image lookup has succeeded.
      LinearLayout PreviewPageLinearLayout = (LinearLayout) rootView;

      return new PreviewPagerItemLayoutBinding((LinearLayout) rootView, PreviewPageImageView,
          PreviewPageLinearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
