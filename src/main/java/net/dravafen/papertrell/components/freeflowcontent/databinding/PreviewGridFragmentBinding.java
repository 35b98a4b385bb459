/*
 * Binds the preview_grid_fragment layout, a RelativeLayout holding a cancelMoreButton, a preview
 * grid and a top bar. Either inflate overload builds the tree and passes it to bind, which finds
 * the three children by ID and keeps them with the root. A missing child makes bind throw a
 * NullPointerException naming that ID instead of returning.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class PreviewGridFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton cancelMoreButton;

  /**
   * No adapter is attached here; the grid shows nothing until a caller sets one.
   */
  @NonNull
  public final GridView previewGrid;

  @NonNull
  public final RelativeLayout topBarMain;

  private PreviewGridFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton cancelMoreButton, @NonNull GridView previewGrid,
      @NonNull RelativeLayout topBarMain) {
    this.rootView = rootView;
    this.cancelMoreButton = cancelMoreButton;
    this.previewGrid = previewGrid;
    this.topBarMain = topBarMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewGridFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewGridFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root, not the parent. parent only
    // supplies LayoutParams, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.preview_grid_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewGridFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.cancelMoreButton;
      ImageButton cancelMoreButton = (ImageButton) rootView.findViewById(id);
      if (cancelMoreButton == null) {
        break missingId;
      }

      id = R.id.preview_grid;
      GridView previewGrid = (GridView) rootView.findViewById(id);
      if (previewGrid == null) {
        break missingId;
      }

      id = R.id.topBarMain;
      RelativeLayout topBarMain = (RelativeLayout) rootView.findViewById(id);
      if (topBarMain == null) {
        break missingId;
      }

      // The root is cast last, so a tree whose root is not a RelativeLayout fails with
      // ClassCastException only after all three IDs are found.
      return new PreviewGridFragmentBinding((RelativeLayout) rootView, cancelMoreButton,
          previewGrid, topBarMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
