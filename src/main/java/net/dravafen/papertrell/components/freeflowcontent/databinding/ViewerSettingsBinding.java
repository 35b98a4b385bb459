/*
 * Binds the viewer_settings layout: a LinearLayout root holding two EditTexts (columnGap,
 * fontSize), six RadioButtons, two RadioGroups, a ScrollView and two TextViews. inflate reads the
 * layout and hands the root to bind, which resolves all thirteen children by ID and stores them
 * with the root in public final fields. If a child is absent, bind throws a NullPointerException
 * naming its ID. Code that holds a binding can therefore use every field without null checks.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class ViewerSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * columnGap and fontSize are plain EditTexts. The binding stores only the views; reading or
   * parsing their text is left to the caller.
   */
  @NonNull
  public final EditText columnGap;

  @NonNull
  public final EditText fontSize;

  @NonNull
  public final RadioButton scrollAuto;

  @NonNull
  public final RadioButton scrollContinuous;

  @NonNull
  public final RadioButton scrollDocument;

  /**
   * The RadioGroup fields are found by ID on their own, like the buttons. bind records no link
   * between a group and any button, so each button field is usable regardless of where it sits in
   * the layout.
   */
  @NonNull
  public final RadioGroup scrollSettings;

  /**
   * The ScrollView is a looked-up child, not the root. getRoot() still returns the outer
   * LinearLayout.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RadioButton spreadAuto;

  @NonNull
  public final RadioButton spreadDouble;

  @NonNull
  public final RadioGroup spreadSettings;

  @NonNull
  public final RadioButton spreadSingle;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  private ViewerSettingsBinding(@NonNull LinearLayout rootView, @NonNull EditText columnGap,
      @NonNull EditText fontSize, @NonNull RadioButton scrollAuto,
      @NonNull RadioButton scrollContinuous, @NonNull RadioButton scrollDocument,
      @NonNull RadioGroup scrollSettings, @NonNull ScrollView scrollView,
      @NonNull RadioButton spreadAuto, @NonNull RadioButton spreadDouble,
      @NonNull RadioGroup spreadSettings, @NonNull RadioButton spreadSingle,
      @NonNull TextView textView, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.columnGap = columnGap;
    this.fontSize = fontSize;
    this.scrollAuto = scrollAuto;
    this.scrollContinuous = scrollContinuous;
    this.scrollDocument = scrollDocument;
    this.scrollSettings = scrollSettings;
    this.scrollView = scrollView;
    this.spreadAuto = spreadAuto;
    this.spreadDouble = spreadDouble;
    this.spreadSettings = spreadSettings;
    this.spreadSingle = spreadSingle;
    this.textView = textView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root and uses parent only for layout
    // params. attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.viewer_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewerSettingsBinding bind(@NonNull View rootView) {
    // id follows the lookups, which run in field order. For example, if spreadDouble is missing,
    // the eight lookups before it succeed, id becomes R.id.spreadDouble, findViewById returns
    // null, and the break carries that ID to the message.
    int id;
    missingId: {
      id = R.id.columnGap;
      EditText columnGap = rootView.findViewById(id);
      if (columnGap == null) {
        break missingId;
      }

      id = R.id.fontSize;
      EditText fontSize = rootView.findViewById(id);
      if (fontSize == null) {
        break missingId;
      }

      id = R.id.scrollAuto;
      RadioButton scrollAuto = rootView.findViewById(id);
      if (scrollAuto == null) {
        break missingId;
      }

      id = R.id.scrollContinuous;
      RadioButton scrollContinuous = rootView.findViewById(id);
      if (scrollContinuous == null) {
        break missingId;
      }

      id = R.id.scrollDocument;
      RadioButton scrollDocument = rootView.findViewById(id);
      if (scrollDocument == null) {
        break missingId;
      }

      id = R.id.scrollSettings;
      RadioGroup scrollSettings = rootView.findViewById(id);
      if (scrollSettings == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spreadAuto;
      RadioButton spreadAuto = rootView.findViewById(id);
      if (spreadAuto == null) {
        break missingId;
      }

      id = R.id.spreadDouble;
      RadioButton spreadDouble = rootView.findViewById(id);
      if (spreadDouble == null) {
        break missingId;
      }

      id = R.id.spreadSettings;
      RadioGroup spreadSettings = rootView.findViewById(id);
      if (spreadSettings == null) {
        break missingId;
      }

      id = R.id.spreadSingle;
      RadioButton spreadSingle = rootView.findViewById(id);
      if (spreadSingle == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      // This cast runs only after all thirteen lookups succeed. A root that is not a LinearLayout
      // then throws ClassCastException rather than a missing-ID error.
      return new ViewerSettingsBinding((LinearLayout) rootView, columnGap, fontSize, scrollAuto,
          scrollContinuous, scrollDocument, scrollSettings, scrollView, spreadAuto, spreadDouble,
          spreadSettings, spreadSingle, textView, textView2);
    }
    // getResourceName turns the numeric ID into its package:type/name form. The thrown message
    // then names the first child missing in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
