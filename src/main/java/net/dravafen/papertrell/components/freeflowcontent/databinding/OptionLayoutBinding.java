/*
 * Wraps option_layout, a LinearLayout holding a CheckBox, a title TextView, a ScrollView and two
 * Spinners, and exposes each as a final field. inflate inflates the layout detached, optionally
 * adds it to parent, then calls bind. bind finds the five children one at a time in declaration
 * order and builds the binding only when none is missing; otherwise it throws naming the first
 * absent id. The spinners' adapters and listeners, and the checkbox state, are not touched here
 * and remain for the caller to set.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class OptionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBoxShowCoverPage;

  @NonNull
  public final TextView displayoptionsTitle;

  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final Spinner spinnerDayNight;

  @NonNull
  public final Spinner spinnerDoublePageMode;

  private OptionLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBoxShowCoverPage, @NonNull TextView displayoptionsTitle,
      @NonNull ScrollView scrollView1, @NonNull Spinner spinnerDayNight,
      @NonNull Spinner spinnerDoublePageMode) {
    this.rootView = rootView;
    this.checkBoxShowCoverPage = checkBoxShowCoverPage;
    this.displayoptionsTitle = displayoptionsTitle;
    this.scrollView1 = scrollView1;
    this.spinnerDayNight = spinnerDayNight;
    this.spinnerDoublePageMode = spinnerDoublePageMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent for layout params; a true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.option_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Checks run in the order checkBoxShowCoverPage, displayoptionsTitle, scrollView1,
    // spinnerDayNight, spinnerDoublePageMode; if, say, both spinners were absent, the message
    // would name spinnerDayNight, because the block is left at the first miss.
    missingId: {
      id = R.id.checkBoxShowCoverPage;
      CheckBox checkBoxShowCoverPage = rootView.findViewById(id);
      if (checkBoxShowCoverPage == null) {
        break missingId;
      }

      id = R.id.displayoptionsTitle;
      TextView displayoptionsTitle = rootView.findViewById(id);
      if (displayoptionsTitle == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = rootView.findViewById(id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.spinnerDayNight;
      Spinner spinnerDayNight = rootView.findViewById(id);
      if (spinnerDayNight == null) {
        break missingId;
      }

      id = R.id.spinnerDoublePageMode;
      Spinner spinnerDoublePageMode = rootView.findViewById(id);
      if (spinnerDoublePageMode == null) {
        break missingId;
      }

      // All five children are known non-null at this point, matching the NonNull fields.
      return new OptionLayoutBinding((LinearLayout) rootView, checkBoxShowCoverPage,
          displayoptionsTitle, scrollView1, spinnerDayNight, spinnerDoublePageMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
