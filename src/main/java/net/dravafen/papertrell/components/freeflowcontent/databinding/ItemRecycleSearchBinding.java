/*
 * Wraps the item_recycle_search layout so callers reach its two TextViews, chapter and text,
 * through final fields instead of repeated lookups. Both inflate overloads end in bind. bind looks
 * each required child up by id and either returns a binding holding all of them or throws with the
 * name of the first one absent. A binding never changes after construction, and getRoot returns
 * the LinearLayout that bind received.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class ItemRecycleSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chapter;

  @NonNull
  public final TextView text;

  private ItemRecycleSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView chapter,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.chapter = chapter;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecycleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecycleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here lets parent supply layout params without attaching the view; attaching happens
    // below, which requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_recycle_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecycleSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.chapter;
      TextView chapter = rootView.findViewById(id);
      if (chapter == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new ItemRecycleSearchBinding((LinearLayout) rootView, chapter, text);
    }
    // Example: if chapter is found but text is not, id still holds R.id.text, so the message names
    // the text resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
