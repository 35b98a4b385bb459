/*
 * Binds one preview_grid_item cell: a RelativeLayout root with an image and a progress bar inside.
 * inflate builds the cell and passes it to bind. bind reuses the root as
 * PreviewGridItemRelativeLayout and looks up the image and the progress bar by ID; if either is
 * missing, it throws a NullPointerException naming that ID.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class PreviewGridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object getRoot returns, not a separate child view.
   */
  @NonNull
  public final RelativeLayout PreviewGridItemRelativeLayout;

  @NonNull
  public final ImageView previewGridImage;

  /**
   * Nothing here switches between the image and the progress bar; callers decide which one is
   * visible.
   */
  @NonNull
  public final ProgressBar previewGridImageProgressbar;

  private PreviewGridItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout PreviewGridItemRelativeLayout, @NonNull ImageView previewGridImage,
      @NonNull ProgressBar previewGridImageProgressbar) {
    this.rootView = rootView;
    this.PreviewGridItemRelativeLayout = PreviewGridItemRelativeLayout;
    this.previewGridImage = previewGridImage;
    this.previewGridImageProgressbar = previewGridImageProgressbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the cell itself. The cell is attached below only
    // when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.preview_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewGridItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before a missing ID can be reported. No ID is checked for this view
      // because it is the root itself.
      RelativeLayout previewGridItemRelativeLayout = (RelativeLayout) rootView;

      id = R.id.preview_grid_image;
      ImageView previewGridImage = (ImageView) rootView.findViewById(id);
      if (previewGridImage == null) {
        break missingId;
      }

      id = R.id.preview_grid_image_progressbar;
      ProgressBar previewGridImageProgressbar = (ProgressBar) rootView.findViewById(id);
      if (previewGridImageProgressbar == null) {
        break missingId;
      }

      return new PreviewGridItemBinding((RelativeLayout) rootView,
          previewGridItemRelativeLayout, previewGridImage, previewGridImageProgressbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
