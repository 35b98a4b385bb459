/*
 * Binds the thumbnail_item layout. inflate reads it and passes the root to bind, which looks up
 * the padding layout, the number text and the page image by ID and stores them with the root in
 * final fields. If any lookup returns null, bind stops and reports the missing resource name, so a
 * binding exists only when every child is present. ThumbnailLayoutView is not looked up: it is the
 * root LinearLayout itself.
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

public final class ThumbnailItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ThumbnailLayoutPadding;

  @NonNull
  public final LinearLayout ThumbnailLayoutView;

  @NonNull
  public final TextView ThumbnailNumber;

  @NonNull
  public final ImageView ThumbnailPageImageView;

  private ThumbnailItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ThumbnailLayoutPadding, @NonNull LinearLayout ThumbnailLayoutView,
      @NonNull TextView ThumbnailNumber, @NonNull ImageView ThumbnailPageImageView) {
    this.rootView = rootView;
    this.ThumbnailLayoutPadding = ThumbnailLayoutPadding;
    this.ThumbnailLayoutView = ThumbnailLayoutView;
    this.ThumbnailNumber = ThumbnailNumber;
    this.ThumbnailPageImageView = ThumbnailPageImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbnailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThumbnailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.thumbnail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThumbnailItemBinding bind(@NonNull View rootView) {
    // id keeps the last ID tried, so after a break out of the labeled block the error names the
    // view that was missing.
    int id;
    missingId: {
      id = R.id.Thumbnail_layoutPadding;
      LinearLayout ThumbnailLayoutPadding = rootView.findViewById(id);
      if (ThumbnailLayoutPadding == null) {
        break missingId;
      }

      // The root is cast between lookups. A root of another type throws ClassCastException here
      // instead of the missing-ID NullPointerException.
      LinearLayout ThumbnailLayoutView = (LinearLayout) rootView;

      id = R.id.ThumbnailNumber;
      TextView ThumbnailNumber = rootView.findViewById(id);
      if (ThumbnailNumber == null) {
        break missingId;
      }

      id = R.id.ThumbnailPageImageView;
      ImageView ThumbnailPageImageView = rootView.findViewById(id);
      if (ThumbnailPageImageView == null) {
        break missingId;
      }

      return new ThumbnailItemBinding((LinearLayout) rootView, ThumbnailLayoutPadding,
          ThumbnailLayoutView, ThumbnailNumber, ThumbnailPageImageView);
    }
    // This line is reached only through break. getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
