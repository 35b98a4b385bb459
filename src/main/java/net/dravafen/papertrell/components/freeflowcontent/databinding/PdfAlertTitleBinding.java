/*
 * Wraps the pdf_alert_title layout, exposing an ImageButton btnCreateNewFolder and the TextViews
 * tvAlertTitle and tvSaveTo under a LinearLayout root. Both inflate overloads route the new view
 * through bind, which resolves the three children in that order. No click listener or text is set
 * here; the binding only holds references for the caller to configure.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class PdfAlertTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCreateNewFolder;

  @NonNull
  public final TextView tvAlertTitle;

  @NonNull
  public final TextView tvSaveTo;

  private PdfAlertTitleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCreateNewFolder, @NonNull TextView tvAlertTitle,
      @NonNull TextView tvSaveTo) {
    this.rootView = rootView;
    this.btnCreateNewFolder = btnCreateNewFolder;
    this.tvAlertTitle = tvAlertTitle;
    this.tvSaveTo = tvSaveTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfAlertTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfAlertTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params; the view is attached only by the addView
    // call below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.pdf_alert_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfAlertTitleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If btnCreateNewFolder exists but tvAlertTitle does not, the block exits with id equal to
    // R.id.tvAlertTitle, and tvSaveTo is never looked up.
    missingId: {
      id = R.id.btnCreateNewFolder;
      ImageButton btnCreateNewFolder = rootView.findViewById(id);
      if (btnCreateNewFolder == null) {
        break missingId;
      }

      id = R.id.tvAlertTitle;
      TextView tvAlertTitle = rootView.findViewById(id);
      if (tvAlertTitle == null) {
        break missingId;
      }

      id = R.id.tvSaveTo;
      TextView tvSaveTo = rootView.findViewById(id);
      if (tvSaveTo == null) {
        break missingId;
      }

      // A root of another view type fails this cast with ClassCastException.
      return new PdfAlertTitleBinding((LinearLayout) rootView, btnCreateNewFolder, tvAlertTitle,
          tvSaveTo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
