/*
 * Binds the activity_r2_audiobook layout to typed fields: chapter and time text, a seek bar, and
 * image buttons for play/pause, chapter skip and fast seek. inflate builds the tree and passes it
 * to bind, which checks twelve child ids in a fixed order. It either returns a binding holding all
 * of them or throws naming the first one missing. The root ConstraintLayout is stored twice, as
 * rootView and as constraintView.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class ActivityR2AudiobookBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chapterTime;

  @NonNull
  public final TextView chapterView;

  /**
   * Same object as rootView, taken from the root cast rather than from an id lookup.
   */
  @NonNull
  public final ConstraintLayout constraintView;

  @NonNull
  public final LinearLayout controls;

  @NonNull
  public final ImageButton fastBack;

  @NonNull
  public final ImageButton fastForward;

  @NonNull
  public final ImageView imageView;

  /**
   * Found under R.id.linearLayout and assigned as a ConstraintLayout, so a view of another type
   * under that id fails with ClassCastException in bind.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final ImageButton nextChapter;

  @NonNull
  public final ImageButton playPause;

  @NonNull
  public final ImageButton prevChapter;

  @NonNull
  public final TextView progressTime;

  @NonNull
  public final SeekBar seekBar;

  private ActivityR2AudiobookBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chapterTime, @NonNull TextView chapterView,
      @NonNull ConstraintLayout constraintView, @NonNull LinearLayout controls,
      @NonNull ImageButton fastBack, @NonNull ImageButton fastForward,
      @NonNull ImageView imageView, @NonNull ConstraintLayout linearLayout,
      @NonNull ImageButton nextChapter, @NonNull ImageButton playPause,
      @NonNull ImageButton prevChapter, @NonNull TextView progressTime,
      @NonNull SeekBar seekBar) {
    this.rootView = rootView;
    this.chapterTime = chapterTime;
    this.chapterView = chapterView;
    this.constraintView = constraintView;
    this.controls = controls;
    this.fastBack = fastBack;
    this.fastForward = fastForward;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.nextChapter = nextChapter;
    this.playPause = playPause;
    this.prevChapter = prevChapter;
    this.progressTime = progressTime;
    this.seekBar = seekBar;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityR2AudiobookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityR2AudiobookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so parent's layout params shape
    // the root without attaching it; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_r2_audiobook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityR2AudiobookBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any break jumps past the return to the throw below, so a binding is only built when all
    // twelve lookups succeed.
    missingId: {
      id = R.id.chapterTime;
      TextView chapterTime = rootView.findViewById(id);
      if (chapterTime == null) {
        break missingId;
      }

      id = R.id.chapterView;
      TextView chapterView = rootView.findViewById(id);
      if (chapterView == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a missing chapterTime or chapterView is reported
      // before a root of the wrong type can raise ClassCastException.
      ConstraintLayout constraintView = (ConstraintLayout) rootView;

      id = R.id.controls;
      LinearLayout controls = rootView.findViewById(id);
      if (controls == null) {
        break missingId;
      }

      // Ids here are snake_case while fields are camelCase; the error message uses the resource
      // name, so it shows fast_back, not fastBack.
      id = R.id.fast_back;
      ImageButton fastBack = rootView.findViewById(id);
      if (fastBack == null) {
        break missingId;
      }

      id = R.id.fast_forward;
      ImageButton fastForward = rootView.findViewById(id);
      if (fastForward == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      ConstraintLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.next_chapter;
      ImageButton nextChapter = rootView.findViewById(id);
      if (nextChapter == null) {
        break missingId;
      }

      id = R.id.play_pause;
      ImageButton playPause = rootView.findViewById(id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.prev_chapter;
      ImageButton prevChapter = rootView.findViewById(id);
      if (prevChapter == null) {
        break missingId;
      }

      id = R.id.progressTime;
      TextView progressTime = rootView.findViewById(id);
      if (progressTime == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      return new ActivityR2AudiobookBinding((ConstraintLayout) rootView, chapterTime, chapterView,
          constraintView, controls, fastBack, fastForward, imageView, linearLayout, nextChapter,
          playPause, prevChapter, progressTime, seekBar);
    }
    // For example, if play_pause is absent, id is R.id.play_pause, and prev_chapter, progressTime
    // and seekBar are never searched. getResourceName then yields the package-qualified name of
    // play_pause for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
