/*
 * Gives typed access to the two views of the ff04contentitem layout, a ProgressBar and a WebView
 * under a LinearLayout root. inflate builds the tree from R.layout.ff04contentitem and hands the
 * root to bind, which resolves both by ID and throws if either is missing.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class Ff04contentitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbFF04Item;

  @NonNull
  public final WebView wvFF04Item;

  private Ff04contentitemBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar pbFF04Item,
      @NonNull WebView wvFF04Item) {
    this.rootView = rootView;
    this.pbFF04Item = pbFF04Item;
    this.wvFF04Item = wvFF04Item;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Ff04contentitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Ff04contentitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only lends layout params; attaching happens through addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.ff04contentitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Ff04contentitemBinding bind(@NonNull View rootView) {
    int id;
    // pbFF04Item is looked up first, so when both views are absent the error names pbFF04Item.
    missingId: {
      id = R.id.pbFF04Item;
      ProgressBar pbFF04Item = rootView.findViewById(id);
      if (pbFF04Item == null) {
        break missingId;
      }

      id = R.id.wvFF04Item;
      WebView wvFF04Item = rootView.findViewById(id);
      if (wvFF04Item == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new Ff04contentitemBinding((LinearLayout) rootView, pbFF04Item, wvFF04Item);
    }
    // The message carries the resource name of whichever ID id held when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
