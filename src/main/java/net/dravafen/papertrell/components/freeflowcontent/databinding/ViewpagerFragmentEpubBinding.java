/*
 * Binds the viewpager_fragment_epub layout: a ConstraintLayout root with a TextView for the book
 * title and a Readium R2WebView. inflate reads the layout and calls bind, which finds both
 * children by ID and throws a NullPointerException naming the first one it cannot find.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

import org.readium.r2.navigator.R2WebView;

public final class ViewpagerFragmentEpubBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bookTitle;

  @NonNull
  public final R2WebView webView;

  private ViewpagerFragmentEpubBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bookTitle, @NonNull R2WebView webView) {
    this.rootView = rootView;
    this.bookTitle = bookTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewpagerFragmentEpubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewpagerFragmentEpubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewpager_fragment_epub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewpagerFragmentEpubBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource ID is book_title while the field is bookTitle. Renaming the ID in the layout
      // means this lookup must change too.
      id = R.id.book_title;
      TextView bookTitle = rootView.findViewById(id);
      if (bookTitle == null) {
        break missingId;
      }

      id = R.id.webView;
      // findViewById is generic, so the result is cast to R2WebView on assignment. A view with
      // this ID of another type throws ClassCastException.
      R2WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new ViewpagerFragmentEpubBinding((ConstraintLayout) rootView, bookTitle, webView);
    }
    // This line is reached only after a break, and the message uses the resource name of the ID
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
