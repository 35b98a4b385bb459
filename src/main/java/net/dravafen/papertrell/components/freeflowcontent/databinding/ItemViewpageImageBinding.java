/*
 * Wraps the item_viewpage_image layout, exposing its one PhotoView child, ivLargeImage, beside the
 * RelativeLayout root. Both inflate overloads produce the root and hand it to bind, which resolves
 * the child by id once so later code reads the field directly. bind either returns a complete
 * binding or throws, so a caller never gets a binding with a null ivLargeImage.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class ItemViewpageImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PhotoView ivLargeImage;

  private ItemViewpageImageBinding(@NonNull RelativeLayout rootView,
      @NonNull PhotoView ivLargeImage) {
    this.rootView = rootView;
    this.ivLargeImage = ivLargeImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewpageImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewpageImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument inflate reaches here with a null parent and false, so the view comes back
    // detached and without parent layout params.
    View root = inflater.inflate(R.layout.item_viewpage_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewpageImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivLargeImage;
      PhotoView ivLargeImage = rootView.findViewById(id);
      if (ivLargeImage == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type fails this cast.
      return new ItemViewpageImageBinding((RelativeLayout) rootView, ivLargeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
