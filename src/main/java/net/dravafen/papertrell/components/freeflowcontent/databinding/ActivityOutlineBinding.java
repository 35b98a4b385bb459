/*
 * Gives typed access to the views of the activity_outline layout: a TabHost with its TabWidget and
 * tab content frame, and four tab containers, each paired with a ListView. inflate builds the
 * layout unattached and passes it to bind. bind looks up eleven views by id in a fixed order and
 * throws a NullPointerException naming the first one absent.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class ActivityOutlineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView bookmarkList;

  @NonNull
  public final LinearLayout bookmarksTab;

  @NonNull
  public final ListView highlightList;

  @NonNull
  public final LinearLayout highlightsTab;

  @NonNull
  public final ListView landmarksList;

  @NonNull
  public final LinearLayout landmarksTab;

  /**
   * Found by the framework id android.R.id.tabcontent rather than an app id, as tabs is by
   * android.R.id.tabs; TabHost locates its children through these two framework ids.
   */
  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final ListView tocList;

  @NonNull
  public final LinearLayout tocTab;

  /**
   * Only bind creates instances, after every lookup has succeeded.
   */
  private ActivityOutlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView bookmarkList, @NonNull LinearLayout bookmarksTab,
      @NonNull ListView highlightList, @NonNull LinearLayout highlightsTab,
      @NonNull ListView landmarksList, @NonNull LinearLayout landmarksTab,
      @NonNull FrameLayout tabcontent, @NonNull TabHost tabhost, @NonNull TabWidget tabs,
      @NonNull ListView tocList, @NonNull LinearLayout tocTab) {
    this.rootView = rootView;
    this.bookmarkList = bookmarkList;
    this.bookmarksTab = bookmarksTab;
    this.highlightList = highlightList;
    this.highlightsTab = highlightsTab;
    this.landmarksList = landmarksList;
    this.landmarksTab = landmarksTab;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
    this.tocList = tocList;
    this.tocTab = tocTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOutlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOutlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since the root is added to it by hand.
    View root = inflater.inflate(R.layout.activity_outline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static ActivityOutlineBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id left on the absent view's id.
    missingId: {
      id = R.id.bookmark_list;
      ListView bookmarkList = rootView.findViewById(id);
      if (bookmarkList == null) {
        break missingId;
      }

      id = R.id.bookmarks_tab;
      LinearLayout bookmarksTab = rootView.findViewById(id);
      if (bookmarksTab == null) {
        break missingId;
      }

      id = R.id.highlight_list;
      ListView highlightList = rootView.findViewById(id);
      if (highlightList == null) {
        break missingId;
      }

      id = R.id.highlights_tab;
      LinearLayout highlightsTab = rootView.findViewById(id);
      if (highlightsTab == null) {
        break missingId;
      }

      id = R.id.landmarks_list;
      ListView landmarksList = rootView.findViewById(id);
      if (landmarksList == null) {
        break missingId;
      }

      id = R.id.landmarks_tab;
      LinearLayout landmarksTab = rootView.findViewById(id);
      if (landmarksTab == null) {
        break missingId;
      }

      // Framework ids go through the same findViewById search of the root's tree as the app ids.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      id = R.id.tabhost;
      TabHost tabhost = rootView.findViewById(id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toc_list;
      ListView tocList = rootView.findViewById(id);
      if (tocList == null) {
        break missingId;
      }

      id = R.id.toc_tab;
      LinearLayout tocTab = rootView.findViewById(id);
      if (tocTab == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout for this cast.
      return new ActivityOutlineBinding((ConstraintLayout) rootView, bookmarkList, bookmarksTab,
          highlightList, highlightsTab, landmarksList, landmarksTab, tabcontent, tabhost, tabs,
          tocList, tocTab);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
