/*
 * Gives typed access to the views of the ff04 layout: a header, two pairs of previous and next
 * buttons, a page label, a seek bar, a ViewPager and two RelativeLayout containers, all under a
 * LinearLayout root. inflate builds the tree from R.layout.ff04 and passes the root to bind, which
 * resolves eleven children by ID in a fixed order and throws on the first one missing. A returned
 * binding therefore has every field set, and llMain is the root itself.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import net.dravafen.papertrell.components.freeflowcontent.FreeFlowHeader;
import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.customviews.PTextView;

public final class Ff04Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final PTextView btnPageLabel;

  @NonNull
  public final ImageButton btnPrev;

  @NonNull
  public final ImageButton btnpageNext;

  @NonNull
  public final ImageButton btnpagePrev;

  @NonNull
  public final ImageView ivheaderShadow;

  @NonNull
  public final FreeFlowHeader llHeader;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final RelativeLayout llSettings;

  @NonNull
  public final RelativeLayout rllayout;

  @NonNull
  public final SeekBar seekBar;

  /**
   * bind only stores this reference and sets no adapter or listener on it, so whoever uses the
   * binding must configure it.
   */
  @NonNull
  public final ViewPager viewSwitcher;

  private Ff04Binding(@NonNull LinearLayout rootView, @NonNull ImageButton btnNext,
      @NonNull PTextView btnPageLabel, @NonNull ImageButton btnPrev,
      @NonNull ImageButton btnpageNext, @NonNull ImageButton btnpagePrev,
      @NonNull ImageView ivheaderShadow, @NonNull FreeFlowHeader llHeader,
      @NonNull LinearLayout llMain, @NonNull RelativeLayout llSettings,
      @NonNull RelativeLayout rllayout, @NonNull SeekBar seekBar, @NonNull ViewPager viewSwitcher) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPageLabel = btnPageLabel;
    this.btnPrev = btnPrev;
    this.btnpageNext = btnpageNext;
    this.btnpagePrev = btnpagePrev;
    this.ivheaderShadow = ivheaderShadow;
    this.llHeader = llHeader;
    this.llMain = llMain;
    this.llSettings = llSettings;
    this.rllayout = rllayout;
    this.seekBar = seekBar;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Ff04Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Ff04Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params; the explicit addView
    // below does the attach and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ff04, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Ff04Binding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order and each sets id first, so a break leaves id on the first
    // missing view; for example with btnNext and btnPageLabel present but btnPrev absent, the
    // error names btnPrev and the remaining eight lookups are skipped.
    missingId: {
      id = R.id.btnNext;
      ImageButton btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPageLabel;
      PTextView btnPageLabel = rootView.findViewById(id);
      if (btnPageLabel == null) {
        break missingId;
      }

      id = R.id.btnPrev;
      ImageButton btnPrev = rootView.findViewById(id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.btnpageNext;
      ImageButton btnpageNext = rootView.findViewById(id);
      if (btnpageNext == null) {
        break missingId;
      }

      id = R.id.btnpagePrev;
      ImageButton btnpagePrev = rootView.findViewById(id);
      if (btnpagePrev == null) {
        break missingId;
      }

      id = R.id.ivheaderShadow;
      ImageView ivheaderShadow = rootView.findViewById(id);
      if (ivheaderShadow == null) {
        break missingId;
      }

      id = R.id.llHeader;
      FreeFlowHeader llHeader = rootView.findViewById(id);
      if (llHeader == null) {
        break missingId;
      }

      // llMain is the root cast, so it cannot be reported missing; a root that is not a
      // LinearLayout fails here with ClassCastException before the later lookups.
      LinearLayout llMain = (LinearLayout) rootView;

      id = R.id.llSettings;
      RelativeLayout llSettings = rootView.findViewById(id);
      if (llSettings == null) {
        break missingId;
      }

      id = R.id.rllayout;
      RelativeLayout rllayout = rootView.findViewById(id);
      if (rllayout == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.viewSwitcher;
      ViewPager viewSwitcher = rootView.findViewById(id);
      if (viewSwitcher == null) {
        break missingId;
      }

      return new Ff04Binding((LinearLayout) rootView, btnNext, btnPageLabel, btnPrev, btnpageNext,
          btnpagePrev, ivheaderShadow, llHeader, llMain, llSettings, rllayout, seekBar,
          viewSwitcher);
    }
    // Reached only through a break; getResourceName gives the full package:type/name of the ID for
    // the message, and throws Resources.NotFoundException itself if the ID is unknown to the
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
