/*
 * Gives typed, direct access to the views in the activity_web_view layout. The one-argument
 * inflate delegates to the three-argument inflate with no parent, which inflates the layout
 * unattached, adds it to the parent if asked, and hands the root to bind. bind looks up each
 * required view by ID in a fixed order and throws naming the first ID it cannot find; otherwise it
 * passes every view to the private constructor. Every field is final and set once there, so a
 * binding keeps the view objects that existed under the root when bind ran, and getRoot returns
 * that root.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.FF05Webview;
import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.customviews.PTextView;

/**
 * Each public field references one view found under the root. Callers read the fields directly
 * rather than through getters, and no field can be reassigned after construction.
 */
public final class ActivityWebViewBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to RelativeLayout; every other field was searched for under this
   * container.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as PTextView, so the view with ID btnPageLabel in the layout must be that class or a
   * subclass, otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final PTextView btnPageLabel;

  @NonNull
  public final ImageButton btnback;

  @NonNull
  public final ImageButton btnbookmark;

  @NonNull
  public final ImageButton btntablecontent;

  @NonNull
  public final ImageButton btnviewSettings;

  @NonNull
  public final ImageView imgarrow;

  @NonNull
  public final ImageButton imghigh;

  @NonNull
  public final ImageButton imglow;

  @NonNull
  public final ImageButton ivfont0;

  @NonNull
  public final ImageButton ivfont1;

  @NonNull
  public final ImageButton ivfont2;

  @NonNull
  public final ImageButton ivfontneg1;

  @NonNull
  public final ImageButton ivfontneg2;

  @NonNull
  public final ImageButton ivlinespace;

  @NonNull
  public final ImageButton ivlinespace1;

  @NonNull
  public final ImageButton ivlinespaceneg1;

  @NonNull
  public final Button left;

  @NonNull
  public final RelativeLayout llSettings;

  @NonNull
  public final LinearLayout llback;

  @NonNull
  public final LinearLayout llbookmark;

  @NonNull
  public final LinearLayout llbrightnesslayout;

  @NonNull
  public final TableLayout llincrdecrfont;

  @NonNull
  public final TableLayout llincrdecrlinespace;

  @NonNull
  public final LinearLayout llnightmode;

  @NonNull
  public final LinearLayout lltablecontent;

  @NonNull
  public final LinearLayout llviewSettings;

  @NonNull
  public final LinearLayout navigation;

  @NonNull
  public final TextView pageInfo;

  @NonNull
  public final Button right;

  @NonNull
  public final LinearLayout rlheadercontent;

  @NonNull
  public final RelativeLayout rlparentheadercontent;

  @NonNull
  public final RelativeLayout rlparentviewcontrolslayout;

  @NonNull
  public final RelativeLayout rlviewcontrolslayout;

  @NonNull
  public final SeekBar sbbrightness;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TableRow tablerowFont;

  @NonNull
  public final TableRow tablerowLineSpace;

  @NonNull
  public final ToggleButton tbtogglenightmode;

  @NonNull
  public final TextView tocTitle;

  @NonNull
  public final PTextView tvLineSpace;

  @NonNull
  public final PTextView tvnightmode;

  /**
   * Typed as FF05Webview, so callers get the layout's web view without a cast.
   */
  @NonNull
  public final FF05Webview wvFreeFlowContentViewff05;

  /**
   * Private, so instances come only from bind, which has already checked each argument against
   * null.
   */
  private ActivityWebViewBinding(@NonNull RelativeLayout rootView, @NonNull PTextView btnPageLabel,
      @NonNull ImageButton btnback, @NonNull ImageButton btnbookmark,
      @NonNull ImageButton btntablecontent, @NonNull ImageButton btnviewSettings,
      @NonNull ImageView imgarrow, @NonNull ImageButton imghigh, @NonNull ImageButton imglow,
      @NonNull ImageButton ivfont0, @NonNull ImageButton ivfont1, @NonNull ImageButton ivfont2,
      @NonNull ImageButton ivfontneg1, @NonNull ImageButton ivfontneg2,
      @NonNull ImageButton ivlinespace, @NonNull ImageButton ivlinespace1,
      @NonNull ImageButton ivlinespaceneg1, @NonNull Button left,
      @NonNull RelativeLayout llSettings, @NonNull LinearLayout llback,
      @NonNull LinearLayout llbookmark, @NonNull LinearLayout llbrightnesslayout,
      @NonNull TableLayout llincrdecrfont, @NonNull TableLayout llincrdecrlinespace,
      @NonNull LinearLayout llnightmode, @NonNull LinearLayout lltablecontent,
      @NonNull LinearLayout llviewSettings, @NonNull LinearLayout navigation,
      @NonNull TextView pageInfo, @NonNull Button right,
      @NonNull LinearLayout rlheadercontent, @NonNull RelativeLayout rlparentheadercontent,
      @NonNull RelativeLayout rlparentviewcontrolslayout,
      @NonNull RelativeLayout rlviewcontrolslayout, @NonNull SeekBar sbbrightness,
      @NonNull SeekBar seekBar, @NonNull TableRow tablerowFont,
      @NonNull TableRow tablerowLineSpace, @NonNull ToggleButton tbtogglenightmode,
      @NonNull TextView tocTitle, @NonNull PTextView tvLineSpace, @NonNull PTextView tvnightmode,
      @NonNull FF05Webview wvFreeFlowContentViewff05) {
    // Each assignment stores the reference as given; the binding holds existing views and does not
    // create any.
    this.rootView = rootView;
    this.btnPageLabel = btnPageLabel;
    this.btnback = btnback;
    this.btnbookmark = btnbookmark;
    this.btntablecontent = btntablecontent;
    this.btnviewSettings = btnviewSettings;
    this.imgarrow = imgarrow;
    this.imghigh = imghigh;
    this.imglow = imglow;
    this.ivfont0 = ivfont0;
    this.ivfont1 = ivfont1;
    this.ivfont2 = ivfont2;
    this.ivfontneg1 = ivfontneg1;
    this.ivfontneg2 = ivfontneg2;
    this.ivlinespace = ivlinespace;
    this.ivlinespace1 = ivlinespace1;
    this.ivlinespaceneg1 = ivlinespaceneg1;
    this.left = left;
    this.llSettings = llSettings;
    this.llback = llback;
    this.llbookmark = llbookmark;
    this.llbrightnesslayout = llbrightnesslayout;
    this.llincrdecrfont = llincrdecrfont;
    this.llincrdecrlinespace = llincrdecrlinespace;
    this.llnightmode = llnightmode;
    this.lltablecontent = lltablecontent;
    this.llviewSettings = llviewSettings;
    this.navigation = navigation;
    this.pageInfo = pageInfo;
    this.right = right;
    this.rlheadercontent = rlheadercontent;
    this.rlparentheadercontent = rlparentheadercontent;
    this.rlparentviewcontrolslayout = rlparentviewcontrolslayout;
    this.rlviewcontrolslayout = rlviewcontrolslayout;
    this.sbbrightness = sbbrightness;
    this.seekBar = seekBar;
    this.tablerowFont = tablerowFont;
    this.tablerowLineSpace = tablerowLineSpace;
    this.tbtogglenightmode = tbtogglenightmode;
    this.tocTitle = tocTitle;
    this.tvLineSpace = tvLineSpace;
    this.tvnightmode = tvnightmode;
    this.wvFreeFlowContentViewff05 = wvFreeFlowContentViewff05;
  }

  /**
   * Satisfies ViewBinding by returning the root given to bind, typed as RelativeLayout so callers
   * need no cast, for example when passing it to setContentView.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so nothing is attached. With no parent the inflater cannot
   * generate LayoutParams, so the root's own layout_ attributes are not applied until the caller
   * adds it somewhere.
   */
  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its LayoutParams are generated from the layout's root attributes,
    // but attaching is always false here. With true, LayoutInflater returns the parent instead of
    // the layout root, and bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    // Attaching needs a non-null parent; the caller must supply one whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so the returned binding refers to the same views now held by
    // the parent.
    return bind(root);
  }

  /**
   * Accepts an already-inflated view, for example one inflated elsewhere. rootView must be the
   * RelativeLayout at the top of activity_web_view, since it is cast to that type on success.
   */
  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. It is updated before each search so that, after a
    // break, it names exactly the view that was not found.
    int id;
    // Any lookup that returns null breaks out of this labeled block, skipping the return and
    // falling through to the throw below; a successful pass returns from inside the block.
    missingId: {
      // Lookups run in this fixed order and stop at the first failure, so only one missing ID is
      // reported. For example, if both btnback and seekBar were absent, the message would name
      // btnback.
      id = R.id.btnPageLabel;
      // findViewById searches rootView and its descendants. The result is assigned to the declared
      // type, so a view of another type under this ID raises ClassCastException rather than
      // returning null.
      PTextView btnPageLabel = rootView.findViewById(id);
      if (btnPageLabel == null) {
        break missingId;
      }

      id = R.id.btnback;
      ImageButton btnback = rootView.findViewById(id);
      if (btnback == null) {
        break missingId;
      }

      id = R.id.btnbookmark;
      ImageButton btnbookmark = rootView.findViewById(id);
      if (btnbookmark == null) {
        break missingId;
      }

      id = R.id.btntablecontent;
      ImageButton btntablecontent = rootView.findViewById(id);
      if (btntablecontent == null) {
        break missingId;
      }

      id = R.id.btnviewSettings;
      ImageButton btnviewSettings = rootView.findViewById(id);
      if (btnviewSettings == null) {
        break missingId;
      }

      id = R.id.imgarrow;
      ImageView imgarrow = rootView.findViewById(id);
      if (imgarrow == null) {
        break missingId;
      }

      id = R.id.imghigh;
      ImageButton imghigh = rootView.findViewById(id);
      if (imghigh == null) {
        break missingId;
      }

      id = R.id.imglow;
      ImageButton imglow = rootView.findViewById(id);
      if (imglow == null) {
        break missingId;
      }

      id = R.id.ivfont0;
      ImageButton ivfont0 = rootView.findViewById(id);
      if (ivfont0 == null) {
        break missingId;
      }

      id = R.id.ivfont1;
      ImageButton ivfont1 = rootView.findViewById(id);
      if (ivfont1 == null) {
        break missingId;
      }

      id = R.id.ivfont2;
      ImageButton ivfont2 = rootView.findViewById(id);
      if (ivfont2 == null) {
        break missingId;
      }

      id = R.id.ivfontneg1;
      ImageButton ivfontneg1 = rootView.findViewById(id);
      if (ivfontneg1 == null) {
        break missingId;
      }

      id = R.id.ivfontneg2;
      ImageButton ivfontneg2 = rootView.findViewById(id);
      if (ivfontneg2 == null) {
        break missingId;
      }

      id = R.id.ivlinespace;
      ImageButton ivlinespace = rootView.findViewById(id);
      if (ivlinespace == null) {
        break missingId;
      }

      id = R.id.ivlinespace1;
      ImageButton ivlinespace1 = rootView.findViewById(id);
      if (ivlinespace1 == null) {
        break missingId;
      }

      id = R.id.ivlinespaceneg1;
      ImageButton ivlinespaceneg1 = rootView.findViewById(id);
      if (ivlinespaceneg1 == null) {
        break missingId;
      }

      id = R.id.left;
      Button left = rootView.findViewById(id);
      if (left == null) {
        break missingId;
      }

      id = R.id.llSettings;
      RelativeLayout llSettings = rootView.findViewById(id);
      if (llSettings == null) {
        break missingId;
      }

      id = R.id.llback;
      LinearLayout llback = rootView.findViewById(id);
      if (llback == null) {
        break missingId;
      }

      id = R.id.llbookmark;
      LinearLayout llbookmark = rootView.findViewById(id);
      if (llbookmark == null) {
        break missingId;
      }

      id = R.id.llbrightnesslayout;
      LinearLayout llbrightnesslayout = rootView.findViewById(id);
      if (llbrightnesslayout == null) {
        break missingId;
      }

      // The two ll-prefixed table containers are TableLayout. The rows tablerow_font and
      // tablerow_line_space are looked up separately further down, each with its own null check.
      id = R.id.llincrdecrfont;
      TableLayout llincrdecrfont = rootView.findViewById(id);
      if (llincrdecrfont == null) {
        break missingId;
      }

      id = R.id.llincrdecrlinespace;
      TableLayout llincrdecrlinespace = rootView.findViewById(id);
      if (llincrdecrlinespace == null) {
        break missingId;
      }

      id = R.id.llnightmode;
      LinearLayout llnightmode = rootView.findViewById(id);
      if (llnightmode == null) {
        break missingId;
      }

      id = R.id.lltablecontent;
      LinearLayout lltablecontent = rootView.findViewById(id);
      if (lltablecontent == null) {
        break missingId;
      }

      id = R.id.llviewSettings;
      LinearLayout llviewSettings = rootView.findViewById(id);
      if (llviewSettings == null) {
        break missingId;
      }

      id = R.id.navigation;
      LinearLayout navigation = rootView.findViewById(id);
      if (navigation == null) {
        break missingId;
      }

      // The layout ID page_info is snake_case while the field is pageInfo, so renaming the ID in
      // the layout requires changing it here too.
      id = R.id.page_info;
      TextView pageInfo = rootView.findViewById(id);
      if (pageInfo == null) {
        break missingId;
      }

      id = R.id.right;
      Button right = rootView.findViewById(id);
      if (right == null) {
        break missingId;
      }

      id = R.id.rlheadercontent;
      LinearLayout rlheadercontent = rootView.findViewById(id);
      if (rlheadercontent == null) {
        break missingId;
      }

      id = R.id.rlparentheadercontent;
      RelativeLayout rlparentheadercontent = rootView.findViewById(id);
      if (rlparentheadercontent == null) {
        break missingId;
      }

      id = R.id.rlparentviewcontrolslayout;
      RelativeLayout rlparentviewcontrolslayout = rootView.findViewById(id);
      if (rlparentviewcontrolslayout == null) {
        break missingId;
      }

      id = R.id.rlviewcontrolslayout;
      RelativeLayout rlviewcontrolslayout = rootView.findViewById(id);
      if (rlviewcontrolslayout == null) {
        break missingId;
      }

      id = R.id.sbbrightness;
      SeekBar sbbrightness = rootView.findViewById(id);
      if (sbbrightness == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      // tablerow_font and tablerow_line_space follow the same mapping from snake_case IDs to
      // camelCase fields, as does toc_title below.
      id = R.id.tablerow_font;
      TableRow tablerowFont = rootView.findViewById(id);
      if (tablerowFont == null) {
        break missingId;
      }

      id = R.id.tablerow_line_space;
      TableRow tablerowLineSpace = rootView.findViewById(id);
      if (tablerowLineSpace == null) {
        break missingId;
      }

      id = R.id.tbtogglenightmode;
      ToggleButton tbtogglenightmode = rootView.findViewById(id);
      if (tbtogglenightmode == null) {
        break missingId;
      }

      id = R.id.toc_title;
      TextView tocTitle = rootView.findViewById(id);
      if (tocTitle == null) {
        break missingId;
      }

      id = R.id.tvLineSpace;
      PTextView tvLineSpace = rootView.findViewById(id);
      if (tvLineSpace == null) {
        break missingId;
      }

      id = R.id.tvnightmode;
      PTextView tvnightmode = rootView.findViewById(id);
      if (tvnightmode == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every required view was found.
      id = R.id.wvFreeFlowContentViewff05;
      FF05Webview wvFreeFlowContentViewff05 = rootView.findViewById(id);
      if (wvFreeFlowContentViewff05 == null) {
        break missingId;
      }

      // The root itself is not looked up by ID but cast directly, so bind must be given the
      // layout's top-level RelativeLayout or this cast throws ClassCastException.
      return new ActivityWebViewBinding((RelativeLayout) rootView, btnPageLabel, btnback,
          btnbookmark, btntablecontent, btnviewSettings, imgarrow, imghigh, imglow, ivfont0,
          ivfont1, ivfont2, ivfontneg1, ivfontneg2, ivlinespace, ivlinespace1, ivlinespaceneg1,
          left, llSettings, llback, llbookmark, llbrightnesslayout, llincrdecrfont,
          llincrdecrlinespace, llnightmode, lltablecontent, llviewSettings, navigation, pageInfo,
          right, rlheadercontent, rlparentheadercontent, rlparentviewcontrolslayout,
          rlviewcontrolslayout, sbbrightness, seekBar, tablerowFont, tablerowLineSpace,
          tbtogglenightmode, tocTitle, tvLineSpace, tvnightmode, wvFreeFlowContentViewff05);
    }
    // Reached only through a break, with id still set to the lookup that failed. getResourceName
    // turns it into the package:type/entry form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as NullPointerException, so callers never receive a
    // binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
