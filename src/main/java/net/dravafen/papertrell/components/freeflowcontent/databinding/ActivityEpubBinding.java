/*
 * Gives typed access to the views of the activity_epub layout: a ConstraintLayout root with its
 * controls row, chapter and playback buttons, a SeekBar, a Readium R2ViewPager, a search list and
 * overlay, a timeline, a title and the tts overlay with its TextView. inflate builds the layout
 * and hands it to bind, which checks sixteen child views in a fixed order. bind throws a
 * NullPointerException naming the first id that is absent. Instances come only from bind, since
 * the constructor is private.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.customviews.PTextView;

import org.readium.r2.navigator.pager.R2ViewPager;

public final class ActivityEpubBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView: bind fills it by casting the root, with no id lookup.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final LinearLayout controls;

  /**
   * The view declared with this id must be a PTextView, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final PTextView currentChapter;

  @NonNull
  public final ImageButton fastBack;

  @NonNull
  public final ImageButton fastForward;

  @NonNull
  public final ConstraintLayout llSeek;

  @NonNull
  public final ImageButton nextChapter;

  @NonNull
  public final ImageButton playPause;

  @NonNull
  public final ImageButton prevChapter;

  @NonNull
  public final SeekBar progressEpub;

  /**
   * A view pager type from the Readium navigator library.
   */
  @NonNull
  public final R2ViewPager resourcePager;

  @NonNull
  public final RecyclerView searchListView;

  @NonNull
  public final ConstraintLayout searchOverlay;

  @NonNull
  public final ConstraintLayout timeline;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ConstraintLayout ttsOverlay;

  @NonNull
  public final TextView ttsTextView;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is null.
   */
  private ActivityEpubBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull LinearLayout controls,
      @NonNull PTextView currentChapter, @NonNull ImageButton fastBack,
      @NonNull ImageButton fastForward, @NonNull ConstraintLayout llSeek,
      @NonNull ImageButton nextChapter, @NonNull ImageButton playPause,
      @NonNull ImageButton prevChapter, @NonNull SeekBar progressEpub,
      @NonNull R2ViewPager resourcePager, @NonNull RecyclerView searchListView,
      @NonNull ConstraintLayout searchOverlay, @NonNull ConstraintLayout timeline,
      @NonNull TextView titleView, @NonNull ConstraintLayout ttsOverlay,
      @NonNull TextView ttsTextView) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.controls = controls;
    this.currentChapter = currentChapter;
    this.fastBack = fastBack;
    this.fastForward = fastForward;
    this.llSeek = llSeek;
    this.nextChapter = nextChapter;
    this.playPause = playPause;
    this.prevChapter = prevChapter;
    this.progressEpub = progressEpub;
    this.resourcePager = resourcePager;
    this.searchListView = searchListView;
    this.searchOverlay = searchOverlay;
    this.timeline = timeline;
    this.titleView = titleView;
    this.ttsOverlay = ttsOverlay;
    this.ttsTextView = ttsTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand when attachToParent is set, so bind always
    // receives the layout's own root; parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_epub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static ActivityEpubBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in this order, so when several views are absent only the first one listed
    // here is named in the exception.
    missingId: {
      // Casting the root first means a root that is not a ConstraintLayout fails with a
      // ClassCastException before any id is checked.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.controls;
      LinearLayout controls = rootView.findViewById(id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.currentChapter;
      PTextView currentChapter = rootView.findViewById(id);
      if (currentChapter == null) {
        break missingId;
      }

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

      id = R.id.ll_seek;
      ConstraintLayout llSeek = rootView.findViewById(id);
      if (llSeek == null) {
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

      id = R.id.progressEpub;
      SeekBar progressEpub = rootView.findViewById(id);
      if (progressEpub == null) {
        break missingId;
      }

      id = R.id.resourcePager;
      R2ViewPager resourcePager = rootView.findViewById(id);
      if (resourcePager == null) {
        break missingId;
      }

      id = R.id.search_listView;
      RecyclerView searchListView = rootView.findViewById(id);
      if (searchListView == null) {
        break missingId;
      }

      id = R.id.search_overlay;
      ConstraintLayout searchOverlay = rootView.findViewById(id);
      if (searchOverlay == null) {
        break missingId;
      }

      id = R.id.timeline;
      ConstraintLayout timeline = rootView.findViewById(id);
      if (timeline == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tts_overlay;
      ConstraintLayout ttsOverlay = rootView.findViewById(id);
      if (ttsOverlay == null) {
        break missingId;
      }

      id = R.id.tts_textView;
      TextView ttsTextView = rootView.findViewById(id);
      if (ttsTextView == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as constraint.
      return new ActivityEpubBinding((ConstraintLayout) rootView, constraint, controls,
          currentChapter, fastBack, fastForward, llSeek, nextChapter, playPause, prevChapter,
          progressEpub, resourcePager, searchListView, searchOverlay, timeline, titleView,
          ttsOverlay, ttsTextView);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
