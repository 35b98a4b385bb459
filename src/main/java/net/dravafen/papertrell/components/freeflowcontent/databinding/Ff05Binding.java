/*
 * Keeps a typed, final reference to each required view of one inflated layout tree, so callers
 * need no lookups of their own. Both inflate overloads build the tree and pass it to bind. bind
 * searches the tree by id in a fixed order, then either calls the private constructor with every
 * view it found or throws, naming the first id that was absent. The root itself must be a
 * LinearLayout, because bind casts it and also passes it back as llMain. No field changes after
 * construction, so the references stay tied to the tree that was bound.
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

public final class Ff05Binding implements ViewBinding {
  /**
   * The top view of the tree, returned by getRoot; bind passes the same object as llMain.
   */
  @NonNull
  private final LinearLayout rootView;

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

  /**
   * Not looked up by id: bind fills this with the root view itself, so it and rootView always
   * refer to one object.
   */
  @NonNull
  public final LinearLayout llMain;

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

  @NonNull
  public final FF05Webview wvFreeFlowContentViewff05;

  /**
   * Private, so the only way to get an instance is through bind, which passes views it has already
   * checked for null; the constructor only stores them and does no checks of its own.
   */
  private Ff05Binding(@NonNull LinearLayout rootView, @NonNull PTextView btnPageLabel,
      @NonNull ImageButton btnback, @NonNull ImageButton btnbookmark,
      @NonNull ImageButton btntablecontent, @NonNull ImageButton btnviewSettings,
      @NonNull ImageView imgarrow, @NonNull ImageButton imghigh, @NonNull ImageButton imglow,
      @NonNull ImageButton ivfont0, @NonNull ImageButton ivfont1, @NonNull ImageButton ivfont2,
      @NonNull ImageButton ivfontneg1, @NonNull ImageButton ivfontneg2,
      @NonNull ImageButton ivlinespace, @NonNull ImageButton ivlinespace1,
      @NonNull ImageButton ivlinespaceneg1, @NonNull LinearLayout llMain,
      @NonNull RelativeLayout llSettings, @NonNull LinearLayout llback,
      @NonNull LinearLayout llbookmark, @NonNull LinearLayout llbrightnesslayout,
      @NonNull TableLayout llincrdecrfont, @NonNull TableLayout llincrdecrlinespace,
      @NonNull LinearLayout llnightmode, @NonNull LinearLayout lltablecontent,
      @NonNull LinearLayout llviewSettings, @NonNull LinearLayout rlheadercontent,
      @NonNull RelativeLayout rlparentheadercontent, @NonNull RelativeLayout rlparentviewcontrolslayout,
      @NonNull RelativeLayout rlviewcontrolslayout, @NonNull SeekBar sbbrightness,
      @NonNull SeekBar seekBar, @NonNull TableRow tablerowFont, @NonNull TableRow tablerowLineSpace,
      @NonNull ToggleButton tbtogglenightmode, @NonNull TextView tocTitle,
      @NonNull PTextView tvLineSpace, @NonNull PTextView tvnightmode,
      @NonNull FF05Webview wvFreeFlowContentViewff05) {
    // When a view is added or removed, this parameter list, these assignments and the argument
    // list in bind must stay in the same order; views of the same type, such as the many
    // ImageButtons, would not be caught at compile time if two were swapped.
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
    this.llMain = llMain;
    this.llSettings = llSettings;
    this.llback = llback;
    this.llbookmark = llbookmark;
    this.llbrightnesslayout = llbrightnesslayout;
    this.llincrdecrfont = llincrdecrfont;
    this.llincrdecrlinespace = llincrdecrlinespace;
    this.llnightmode = llnightmode;
    this.lltablecontent = lltablecontent;
    this.llviewSettings = llviewSettings;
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
   * The return type is narrowed from View to LinearLayout, so callers get the concrete root type
   * without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching, so the root gets no layout parameters built for a
   * container; use the three-argument form when the view will sit in a known ViewGroup.
   */
  @NonNull
  public static Ff05Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Ff05Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, while parent is still passed so the root's layout
    // parameters are built for that parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.ff05, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException; with false, a null parent is fine.
    if (attachToParent) {
      parent.addView(root);
    }
    // The same lookups and failure rules apply whether the root was attached or not, and to trees
    // inflated elsewhere that are passed straight to bind.
    return bind(root);
  }

  /**
   * Works only on the subtree under rootView and fails at the first required view it cannot find,
   * so a returned binding always has every field set.
   */
  @NonNull
  public static Ff05Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup that finds nothing jumps past the return to the error code after this block, so
    // the block either returns a complete binding or falls through with id naming the failed
    // lookup.
    missingId: {
      // id is overwritten before each search, so at a break it still holds the id that just
      // returned null. Example: if every view up to imglow is present and ivfont0 is not, id holds
      // R.id.ivfont0 when the break runs, and the message names that id.
      id = R.id.btnPageLabel;
      // findViewById searches rootView and its descendants; the result is cast to the local's
      // type, so a view with this id but of another class throws ClassCastException here rather
      // than producing the message below.
      PTextView btnPageLabel = rootView.findViewById(id);
      if (btnPageLabel == null) {
        // The search stops at the first absence, so later views are never looked up, and only one
        // missing id is reported even when several are absent.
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

      // No lookup for this field: the root itself is used, and the cast throws ClassCastException
      // if the layout's top view is not a LinearLayout.
      LinearLayout llMain = (LinearLayout) rootView;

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

      // This is the last check, so a tree that lacks only this view still runs every earlier
      // search before failing.
      id = R.id.wvFreeFlowContentViewff05;
      FF05Webview wvFreeFlowContentViewff05 = rootView.findViewById(id);
      if (wvFreeFlowContentViewff05 == null) {
        break missingId;
      }

      // Reached only after all required lookups have returned non-null; the root is cast again for
      // the rootView parameter, which gives the same object as llMain.
      return new Ff05Binding((LinearLayout) rootView, btnPageLabel, btnback, btnbookmark,
          btntablecontent, btnviewSettings, imgarrow, imghigh, imglow, ivfont0, ivfont1, ivfont2,
          ivfontneg1, ivfontneg2, ivlinespace, ivlinespace1, ivlinespaceneg1, llMain, llSettings,
          llback, llbookmark, llbrightnesslayout, llincrdecrfont, llincrdecrlinespace, llnightmode,
          lltablecontent, llviewSettings, rlheadercontent, rlparentheadercontent,
          rlparentviewcontrolslayout, rlviewcontrolslayout, sbbrightness, seekBar, tablerowFont,
          tablerowLineSpace, tbtogglenightmode, tocTitle, tvLineSpace, tvnightmode,
          wvFreeFlowContentViewff05);
    }
    // getResourceName turns the numeric id into its readable package:type/entry form for the
    // message, and it is called only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view therefore shows up as a NullPointerException at binding time, instead of
    // later when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
