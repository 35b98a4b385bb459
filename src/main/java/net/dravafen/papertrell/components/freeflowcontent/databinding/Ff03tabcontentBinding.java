/*
 * Gives typed access to the views of the ff03tabcontent layout: a settings frame, a progress bar
 * and a WebView under a LinearLayout root. inflate builds the tree from R.layout.ff03tabcontent
 * and hands the root to bind, which resolves each view by ID and throws on the first one missing.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class Ff03tabcontentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flSettings;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView wvTabContent;

  private Ff03tabcontentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flSettings,
      @NonNull LinearLayout llMain, @NonNull ProgressBar progressBar,
      @NonNull WebView wvTabContent) {
    this.rootView = rootView;
    this.flSettings = flSettings;
    this.llMain = llMain;
    this.progressBar = progressBar;
    this.wvTabContent = wvTabContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Ff03tabcontentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Ff03tabcontentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; attaching is done by addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.ff03tabcontent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Ff03tabcontentBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being looked up, so a break reports exactly that view; for example a
    // layout lacking progressBar fails with its name even though flSettings was found.
    missingId: {
      id = R.id.flSettings;
      FrameLayout flSettings = rootView.findViewById(id);
      if (flSettings == null) {
        break missingId;
      }

      // The root serves as llMain, so only three lookups can fail; a root that is not a
      // LinearLayout fails this cast with ClassCastException.
      LinearLayout llMain = (LinearLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.wvTabContent;
      WebView wvTabContent = rootView.findViewById(id);
      if (wvTabContent == null) {
        break missingId;
      }

      return new Ff03tabcontentBinding((LinearLayout) rootView, flSettings, llMain, progressBar,
          wvTabContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
