/*
 * Binds the viewpager_fragment_cbz layout: a ConstraintLayout root, a PhotoView for the page
 * image, and three Buttons named left, right and toggle. inflate reads the layout and calls bind,
 * which resolves the four children by ID and builds the binding only when all of them are found.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class ViewpagerFragmentCbzBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * coordinatorLayout is not a separate child. bind casts the root itself to ConstraintLayout and
   * stores it here as well as in rootView.
   */
  @NonNull
  public final ConstraintLayout coordinatorLayout;

  @NonNull
  public final PhotoView imageView;

  @NonNull
  public final Button left;

  @NonNull
  public final Button right;

  @NonNull
  public final Button toggle;

  private ViewpagerFragmentCbzBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout coordinatorLayout, @NonNull PhotoView imageView,
      @NonNull Button left, @NonNull Button right, @NonNull Button toggle) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.imageView = imageView;
    this.left = left;
    this.right = right;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewpagerFragmentCbzBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewpagerFragmentCbzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.viewpager_fragment_cbz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewpagerFragmentCbzBinding bind(@NonNull View rootView) {
    // id trails the lookups. For example, if only toggle is absent, imageView, left and right are
    // found first and the message names toggle.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before a missing child can be reported.
      ConstraintLayout coordinatorLayout = (ConstraintLayout) rootView;

      id = R.id.imageView;
      PhotoView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.left;
      Button left = rootView.findViewById(id);
      if (left == null) {
        break missingId;
      }

      id = R.id.right;
      Button right = rootView.findViewById(id);
      if (right == null) {
        break missingId;
      }

      id = R.id.toggle;
      Button toggle = rootView.findViewById(id);
      if (toggle == null) {
        break missingId;
      }

      return new ViewpagerFragmentCbzBinding((ConstraintLayout) rootView, coordinatorLayout,
          imageView, left, right, toggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
