/*
 * Wraps the listitem_guide layout: two ImageViews, imageView and ivBookmarked, and a TextView,
 * tvLocate, under a LinearLayout root. inflate builds the view tree, and bind looks the three
 * children up in a fixed order, stopping at the first absent one. The resulting binding holds
 * direct references, so repeated access to the children costs no further lookups.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class ListitemGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivBookmarked;

  @NonNull
  public final TextView tvLocate;

  private ListitemGuideBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull ImageView ivBookmarked, @NonNull TextView tvLocate) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.ivBookmarked = ivBookmarked;
    this.tvLocate = tvLocate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGuideBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The label lets every failed lookup jump to the same error code with id set to whichever
    // lookup failed; for example, a missing ivBookmarked leaves id at R.id.ivBookmarked, and the
    // later tvLocate lookup is never made.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ivBookmarked;
      ImageView ivBookmarked = rootView.findViewById(id);
      if (ivBookmarked == null) {
        break missingId;
      }

      id = R.id.tvLocate;
      TextView tvLocate = rootView.findViewById(id);
      if (tvLocate == null) {
        break missingId;
      }

      // The root is cast, not looked up, so the view passed to bind must itself be a LinearLayout.
      return new ListitemGuideBinding((LinearLayout) rootView, imageView, ivBookmarked, tvLocate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
