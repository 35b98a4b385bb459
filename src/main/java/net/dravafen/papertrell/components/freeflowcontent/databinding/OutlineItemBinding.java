/*
 * Wraps the outline_item layout with its outlinePage and outlineTitle TextViews inside a
 * LinearLayout root. inflate creates the view, adds it to parent only when asked, and passes it to
 * bind. bind performs the id lookups and constructs the binding. Any binding returned carries both
 * children, because bind throws rather than return one with a missing view.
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

public final class OutlineItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView outlinePage;

  @NonNull
  public final TextView outlineTitle;

  private OutlineItemBinding(@NonNull LinearLayout rootView, @NonNull TextView outlinePage,
      @NonNull TextView outlineTitle) {
    this.rootView = rootView;
    this.outlinePage = outlinePage;
    this.outlineTitle = outlineTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutlineItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached view with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OutlineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.outline_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutlineItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.outlinePage;
      TextView outlinePage = rootView.findViewById(id);
      if (outlinePage == null) {
        break missingId;
      }

      // Overwriting id before each lookup is what lets the shared error path below report the
      // right view.
      id = R.id.outlineTitle;
      TextView outlineTitle = rootView.findViewById(id);
      if (outlineTitle == null) {
        break missingId;
      }

      return new OutlineItemBinding((LinearLayout) rootView, outlinePage, outlineTitle);
    }
    // The thrown NullPointerException carries the resource name of the missing view, as found
    // through the root's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
