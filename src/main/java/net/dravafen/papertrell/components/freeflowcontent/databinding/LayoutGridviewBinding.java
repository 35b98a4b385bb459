/*
 * Wraps the layout_gridview layout, giving typed access to a GridView and a TextView held in a
 * RelativeLayout root. Both inflate overloads feed the new view into bind. bind checks the two ids
 * in order, GridView first, and builds the binding only once both are found. Since all fields are
 * final and set in the one private constructor, each binding reflects exactly the views bind
 * found.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class LayoutGridviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Named after R.id.ThumbnailGridView, so it starts with a capital letter unlike the other
   * fields.
   */
  @NonNull
  public final GridView ThumbnailGridView;

  @NonNull
  public final TextView textViewNoBookmarks;

  private LayoutGridviewBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView ThumbnailGridView, @NonNull TextView textViewNoBookmarks) {
    this.rootView = rootView;
    this.ThumbnailGridView = ThumbnailGridView;
    this.textViewNoBookmarks = textViewNoBookmarks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGridviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGridviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_gridview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGridviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Order matters only for the error: if both views are absent, the message names
    // ThumbnailGridView, because the block exits at the first miss.
    missingId: {
      id = R.id.ThumbnailGridView;
      GridView ThumbnailGridView = rootView.findViewById(id);
      if (ThumbnailGridView == null) {
        break missingId;
      }

      id = R.id.textViewNoBookmarks;
      TextView textViewNoBookmarks = rootView.findViewById(id);
      if (textViewNoBookmarks == null) {
        break missingId;
      }

      return new LayoutGridviewBinding((RelativeLayout) rootView, ThumbnailGridView,
          textViewNoBookmarks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
