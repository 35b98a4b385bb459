/*
 * Wraps papyrusfreeflowcomponent_main, a LinearLayout holding a header background ImageView, a
 * header TextView, a LinearLayout named llheader and a WebView, and exposes each as a final field.
 * inflate inflates the tree without attaching, adds it to parent when requested and passes it to
 * bind. bind looks the four children up in declaration order. It returns the binding when all
 * exist and otherwise throws with the resource name of the first missing one. The WebView's
 * settings and content are left untouched here.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class PapyrusfreeflowcomponentMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ffImgHeaderBg;

  @NonNull
  public final TextView ffTxtHeader;

  @NonNull
  public final LinearLayout llheader;

  @NonNull
  public final WebView wvFreeFlowContentView;

  private PapyrusfreeflowcomponentMainBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ffImgHeaderBg, @NonNull TextView ffTxtHeader,
      @NonNull LinearLayout llheader, @NonNull WebView wvFreeFlowContentView) {
    this.rootView = rootView;
    this.ffImgHeaderBg = ffImgHeaderBg;
    this.ffTxtHeader = ffTxtHeader;
    this.llheader = llheader;
    this.wvFreeFlowContentView = wvFreeFlowContentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PapyrusfreeflowcomponentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PapyrusfreeflowcomponentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.papyrusfreeflowcomponent_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PapyrusfreeflowcomponentMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Field names drop the underscores of the ids: ff_img_header_bg becomes ffImgHeaderBg and
      // ff_txtHeader becomes ffTxtHeader, while the other two ids match their fields.
      id = R.id.ff_img_header_bg;
      ImageView ffImgHeaderBg = rootView.findViewById(id);
      if (ffImgHeaderBg == null) {
        break missingId;
      }

      id = R.id.ff_txtHeader;
      TextView ffTxtHeader = rootView.findViewById(id);
      if (ffTxtHeader == null) {
        break missingId;
      }

      id = R.id.llheader;
      LinearLayout llheader = rootView.findViewById(id);
      if (llheader == null) {
        break missingId;
      }

      // Checked last, so if the WebView and any earlier view are both absent, the error names the
      // earlier one.
      id = R.id.wvFreeFlowContentView;
      WebView wvFreeFlowContentView = rootView.findViewById(id);
      if (wvFreeFlowContentView == null) {
        break missingId;
      }

      // llheader is a child found by id and is a separate LinearLayout from rootView.
      return new PapyrusfreeflowcomponentMainBinding((LinearLayout) rootView, ffImgHeaderBg,
          ffTxtHeader, llheader, wvFreeFlowContentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
