/*
 * Holds typed references to every view of the popup_window_user_settings layout: a tab host with
 * radio groups for alignment, appearance and columns, seek bars, switches, a spinner and sets of
 * decrease, display and increase controls. Either inflate overload builds the view tree and passes
 * its root to bind. bind looks up each view by ID and then calls the private constructor, so every
 * public field is set once and is never null. Any absent ID makes bind throw instead of returning
 * a partial binding. Nothing here attaches listeners or reads settings; callers do that through
 * the fields after binding.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class PopupWindowUserSettingsBinding implements ViewBinding {
  /**
   * The layout's top view and what getRoot returns; it is private, so callers reach it only
   * through the ViewBinding interface.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout Advanced;

  @NonNull
  public final LinearLayout SettingsTab;

  /**
   * TTSSpeechSpeed and TTSSpeedProgressBarText are not linked here; a caller that moves the seek
   * bar must update the text itself.
   */
  @NonNull
  public final SeekBar TTSSpeechSpeed;

  @NonNull
  public final TextView TTSSpeedProgressBarText;

  /**
   * TextAlignment groups alignmentJustify and alignmentLeft. To find the chosen button, compare
   * the group's getCheckedRadioButtonId() with each button's getId(); the same holds for
   * appearance and columns below.
   */
  @NonNull
  public final RadioGroup TextAlignment;

  @NonNull
  public final RadioButton alignmentJustify;

  @NonNull
  public final RadioButton alignmentLeft;

  @NonNull
  public final RadioGroup appearance;

  @NonNull
  public final RadioButton appearanceDefault;

  @NonNull
  public final RadioButton appearanceNight;

  @NonNull
  public final RadioButton appearanceSepia;

  @NonNull
  public final SeekBar brightness;

  @NonNull
  public final RadioButton columnAuto;

  @NonNull
  public final RadioButton columnOne;

  @NonNull
  public final RadioButton columnTwo;

  @NonNull
  public final RadioGroup columns;

  @NonNull
  public final ImageButton fontDecrease;

  @NonNull
  public final ImageButton fontIncrease;

  /**
   * imageView2 to imageView5 are required like every other field, so removing any of these IDs
   * from the layout makes bind throw even though this class reads none of them.
   */
  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final LinearLayout layoutColumns;

  @NonNull
  public final LinearLayout layoutLetterSpacing;

  @NonNull
  public final LinearLayout layoutWordSpacing;

  /**
   * lh, ls, pm and ws each come as a decrease button, a display text view and an increase button.
   * This class keeps the three as separate fields and does not update the display when a button is
   * pressed.
   */
  @NonNull
  public final ImageButton lhDecrease;

  @NonNull
  public final TextView lhDisplay;

  @NonNull
  public final ImageButton lhIncrease;

  @NonNull
  public final ImageButton lsDecrease;

  @NonNull
  public final TextView lsDisplay;

  @NonNull
  public final ImageButton lsIncrease;

  @NonNull
  public final ImageButton pmDecrease;

  @NonNull
  public final TextView pmDisplay;

  @NonNull
  public final ImageButton pmIncrease;

  /**
   * publisherDefault and scrollMode are Switch widgets whose checked state only callers read or
   * set; nothing in this class changes it.
   */
  @NonNull
  public final Switch publisherDefault;

  @NonNull
  public final Switch scrollMode;

  /**
   * No adapter is set here; items come from the layout or from an adapter a caller sets.
   */
  @NonNull
  public final Spinner spinnerActionSettingsIntervallValues;

  /**
   * tabcontent and tabs use the framework IDs android.R.id.tabcontent and android.R.id.tabs
   * because TabHost.setup() finds its tab strip and content frame by exactly these IDs.
   */
  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final ImageButton wsDecrease;

  @NonNull
  public final TextView wsDisplay;

  @NonNull
  public final ImageButton wsIncrease;

  /**
   * Only bind calls this, and only after every lookup has succeeded. Many parameters share a type,
   * for example the ten ImageButtons, so an argument swapped in bind's call still compiles and
   * silently binds the wrong view. Keep bind's argument order identical to this parameter list.
   */
  private PopupWindowUserSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout Advanced, @NonNull LinearLayout SettingsTab,
      @NonNull SeekBar TTSSpeechSpeed, @NonNull TextView TTSSpeedProgressBarText,
      @NonNull RadioGroup TextAlignment, @NonNull RadioButton alignmentJustify,
      @NonNull RadioButton alignmentLeft, @NonNull RadioGroup appearance,
      @NonNull RadioButton appearanceDefault, @NonNull RadioButton appearanceNight,
      @NonNull RadioButton appearanceSepia, @NonNull SeekBar brightness,
      @NonNull RadioButton columnAuto, @NonNull RadioButton columnOne,
      @NonNull RadioButton columnTwo, @NonNull RadioGroup columns,
      @NonNull ImageButton fontDecrease, @NonNull ImageButton fontIncrease,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4,
      @NonNull ImageView imageView5, @NonNull LinearLayout layoutColumns,
      @NonNull LinearLayout layoutLetterSpacing, @NonNull LinearLayout layoutWordSpacing,
      @NonNull ImageButton lhDecrease, @NonNull TextView lhDisplay,
      @NonNull ImageButton lhIncrease, @NonNull ImageButton lsDecrease,
      @NonNull TextView lsDisplay, @NonNull ImageButton lsIncrease,
      @NonNull ImageButton pmDecrease, @NonNull TextView pmDisplay,
      @NonNull ImageButton pmIncrease, @NonNull Switch publisherDefault,
      @NonNull Switch scrollMode, @NonNull Spinner spinnerActionSettingsIntervallValues,
      @NonNull FrameLayout tabcontent, @NonNull TabHost tabhost, @NonNull TabWidget tabs,
      @NonNull ImageButton wsDecrease, @NonNull TextView wsDisplay,
      @NonNull ImageButton wsIncrease) {
    this.rootView = rootView;
    this.Advanced = Advanced;
    this.SettingsTab = SettingsTab;
    this.TTSSpeechSpeed = TTSSpeechSpeed;
    this.TTSSpeedProgressBarText = TTSSpeedProgressBarText;
    this.TextAlignment = TextAlignment;
    this.alignmentJustify = alignmentJustify;
    this.alignmentLeft = alignmentLeft;
    this.appearance = appearance;
    this.appearanceDefault = appearanceDefault;
    this.appearanceNight = appearanceNight;
    this.appearanceSepia = appearanceSepia;
    this.brightness = brightness;
    this.columnAuto = columnAuto;
    this.columnOne = columnOne;
    this.columnTwo = columnTwo;
    this.columns = columns;
    this.fontDecrease = fontDecrease;
    this.fontIncrease = fontIncrease;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.layoutColumns = layoutColumns;
    this.layoutLetterSpacing = layoutLetterSpacing;
    this.layoutWordSpacing = layoutWordSpacing;
    this.lhDecrease = lhDecrease;
    this.lhDisplay = lhDisplay;
    this.lhIncrease = lhIncrease;
    this.lsDecrease = lsDecrease;
    this.lsDisplay = lsDisplay;
    this.lsIncrease = lsIncrease;
    this.pmDecrease = pmDecrease;
    this.pmDisplay = pmDisplay;
    this.pmIncrease = pmIncrease;
    this.publisherDefault = publisherDefault;
    this.scrollMode = scrollMode;
    this.spinnerActionSettingsIntervallValues = spinnerActionSettingsIntervallValues;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
    this.wsDecrease = wsDecrease;
    this.wsDisplay = wsDisplay;
    this.wsIncrease = wsIncrease;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater builds no LayoutParams for the root, so the layout_width
   * and layout_height on the XML root apply only once a caller supplies params when adding the
   * view.
   */
  @NonNull
  public static PopupWindowUserSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null or addView throws a NullPointerException.
   * When it is false, parent may still be given so the root gets LayoutParams of the parent's type
   * without being added.
   */
  @NonNull
  public static PopupWindowUserSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater would return the parent rather
    // than the inflated root, and bind would search and cast the wrong view, so attaching is left
    // to the explicit addView below.
    View root = inflater.inflate(R.layout.popup_window_user_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any existing view tree as well as one from inflate. rootView must be a LinearLayout
   * containing every ID below. findViewById also matches rootView itself, and if an ID repeats,
   * only the first match of its depth-first search is bound.
   */
  @NonNull
  public static PopupWindowUserSettingsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Breaking out of this labeled block skips the return and lands on the error code with id
    // still holding the failed lookup; the throw below is reached only that way.
    missingId: {
      // Lookups run in field-name order by character code, capitals first, not in layout order.
      // For example, if both imageView3 and lhDisplay are absent, the message names imageView3
      // because its check comes first.
      id = R.id.Advanced;
      // The cast checks only the type; a view with this ID but another class throws
      // ClassCastException rather than the missing-ID error.
      LinearLayout Advanced = (LinearLayout) rootView.findViewById(id);
      if (Advanced == null) {
        break missingId;
      }

      id = R.id.SettingsTab;
      LinearLayout SettingsTab = (LinearLayout) rootView.findViewById(id);
      if (SettingsTab == null) {
        break missingId;
      }

      id = R.id.TTS_speech_speed;
      SeekBar TTSSpeechSpeed = (SeekBar) rootView.findViewById(id);
      if (TTSSpeechSpeed == null) {
        break missingId;
      }

      id = R.id.TTS_speed_progressBar_text;
      TextView TTSSpeedProgressBarText = (TextView) rootView.findViewById(id);
      if (TTSSpeedProgressBarText == null) {
        break missingId;
      }

      id = R.id.TextAlignment;
      RadioGroup TextAlignment = (RadioGroup) rootView.findViewById(id);
      if (TextAlignment == null) {
        break missingId;
      }

      id = R.id.alignment_justify;
      RadioButton alignmentJustify = (RadioButton) rootView.findViewById(id);
      if (alignmentJustify == null) {
        break missingId;
      }

      id = R.id.alignment_left;
      RadioButton alignmentLeft = (RadioButton) rootView.findViewById(id);
      if (alignmentLeft == null) {
        break missingId;
      }

      id = R.id.appearance;
      RadioGroup appearance = (RadioGroup) rootView.findViewById(id);
      if (appearance == null) {
        break missingId;
      }

      id = R.id.appearance_default;
      RadioButton appearanceDefault = (RadioButton) rootView.findViewById(id);
      if (appearanceDefault == null) {
        break missingId;
      }

      id = R.id.appearance_night;
      RadioButton appearanceNight = (RadioButton) rootView.findViewById(id);
      if (appearanceNight == null) {
        break missingId;
      }

      id = R.id.appearance_sepia;
      RadioButton appearanceSepia = (RadioButton) rootView.findViewById(id);
      if (appearanceSepia == null) {
        break missingId;
      }

      id = R.id.brightness;
      SeekBar brightness = (SeekBar) rootView.findViewById(id);
      if (brightness == null) {
        break missingId;
      }

      id = R.id.column_auto;
      RadioButton columnAuto = (RadioButton) rootView.findViewById(id);
      if (columnAuto == null) {
        break missingId;
      }

      id = R.id.column_one;
      RadioButton columnOne = (RadioButton) rootView.findViewById(id);
      if (columnOne == null) {
        break missingId;
      }

      id = R.id.column_two;
      RadioButton columnTwo = (RadioButton) rootView.findViewById(id);
      if (columnTwo == null) {
        break missingId;
      }

      id = R.id.columns;
      RadioGroup columns = (RadioGroup) rootView.findViewById(id);
      if (columns == null) {
        break missingId;
      }

      id = R.id.font_decrease;
      ImageButton fontDecrease = (ImageButton) rootView.findViewById(id);
      if (fontDecrease == null) {
        break missingId;
      }

      id = R.id.font_increase;
      ImageButton fontIncrease = (ImageButton) rootView.findViewById(id);
      if (fontIncrease == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = (ImageView) rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = (ImageView) rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = (ImageView) rootView.findViewById(id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = (ImageView) rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.layout_columns;
      LinearLayout layoutColumns = (LinearLayout) rootView.findViewById(id);
      if (layoutColumns == null) {
        break missingId;
      }

      id = R.id.layout_letter_spacing;
      LinearLayout layoutLetterSpacing = (LinearLayout) rootView.findViewById(id);
      if (layoutLetterSpacing == null) {
        break missingId;
      }

      id = R.id.layout_word_spacing;
      LinearLayout layoutWordSpacing = (LinearLayout) rootView.findViewById(id);
      if (layoutWordSpacing == null) {
        break missingId;
      }

      id = R.id.lh_decrease;
      ImageButton lhDecrease = (ImageButton) rootView.findViewById(id);
      if (lhDecrease == null) {
        break missingId;
      }

      id = R.id.lh_display;
      TextView lhDisplay = (TextView) rootView.findViewById(id);
      if (lhDisplay == null) {
        break missingId;
      }

      id = R.id.lh_increase;
      ImageButton lhIncrease = (ImageButton) rootView.findViewById(id);
      if (lhIncrease == null) {
        break missingId;
      }

      id = R.id.ls_decrease;
      ImageButton lsDecrease = (ImageButton) rootView.findViewById(id);
      if (lsDecrease == null) {
        break missingId;
      }

      id = R.id.ls_display;
      TextView lsDisplay = (TextView) rootView.findViewById(id);
      if (lsDisplay == null) {
        break missingId;
      }

      id = R.id.ls_increase;
      ImageButton lsIncrease = (ImageButton) rootView.findViewById(id);
      if (lsIncrease == null) {
        break missingId;
      }

      id = R.id.pm_decrease;
      ImageButton pmDecrease = (ImageButton) rootView.findViewById(id);
      if (pmDecrease == null) {
        break missingId;
      }

      id = R.id.pm_display;
      TextView pmDisplay = (TextView) rootView.findViewById(id);
      if (pmDisplay == null) {
        break missingId;
      }

      id = R.id.pm_increase;
      ImageButton pmIncrease = (ImageButton) rootView.findViewById(id);
      if (pmIncrease == null) {
        break missingId;
      }

      id = R.id.publisher_default;
      Switch publisherDefault = (Switch) rootView.findViewById(id);
      if (publisherDefault == null) {
        break missingId;
      }

      id = R.id.scroll_mode;
      Switch scrollMode = (Switch) rootView.findViewById(id);
      if (scrollMode == null) {
        break missingId;
      }

      id = R.id.spinner_action_settings_intervall_values;
      Spinner spinnerActionSettingsIntervallValues = (Spinner) rootView.findViewById(id);
      if (spinnerActionSettingsIntervallValues == null) {
        break missingId;
      }

      // This is the framework ID, not the app's R, as TabHost requires for its content frame;
      // android.R.id.tabs below works the same way.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = (FrameLayout) rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      id = R.id.tabhost;
      TabHost tabhost = (TabHost) rootView.findViewById(id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = (TabWidget) rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.ws_decrease;
      ImageButton wsDecrease = (ImageButton) rootView.findViewById(id);
      if (wsDecrease == null) {
        break missingId;
      }

      id = R.id.ws_display;
      TextView wsDisplay = (TextView) rootView.findViewById(id);
      if (wsDisplay == null) {
        break missingId;
      }

      id = R.id.ws_increase;
      ImageButton wsIncrease = (ImageButton) rootView.findViewById(id);
      if (wsIncrease == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new PopupWindowUserSettingsBinding((LinearLayout) rootView, Advanced, SettingsTab,
          TTSSpeechSpeed, TTSSpeedProgressBarText, TextAlignment, alignmentJustify, alignmentLeft,
          appearance, appearanceDefault, appearanceNight, appearanceSepia, brightness, columnAuto,
          columnOne, columnTwo, columns, fontDecrease, fontIncrease, imageView2, imageView3,
          imageView4, imageView5, layoutColumns, layoutLetterSpacing, layoutWordSpacing, lhDecrease,
          lhDisplay, lhIncrease, lsDecrease, lsDisplay, lsIncrease, pmDecrease, pmDisplay,
          pmIncrease, publisherDefault, scrollMode, spinnerActionSettingsIntervallValues, tabcontent,
          tabhost, tabs, wsDecrease, wsDisplay, wsIncrease);
    }
    // getResourceName gives the full package:type/entry name, so a missing R.id.brightness yields
    // a message ending in id/brightness. The String reuses the label's name, which Java allows
    // because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
