/*
 * Gives typed access to the views of the activity_current layout: its RelativeLayout root, a
 * ViewPager and a PagerSlidingTabStrip. inflate builds the layout and passes it to bind. bind
 * looks each required view up by id and throws a NullPointerException naming the first one it
 * cannot find.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.customviews.PagerSlidingTabStrip;

public final class ActivityCurrentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final PagerSlidingTabStrip tabsStrip;

  private ActivityCurrentBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager pager,
      @NonNull PagerSlidingTabStrip tabsStrip) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabsStrip = tabsStrip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCurrentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCurrentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root by hand, so the returned root is the layout's
    // own view; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_current, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static ActivityCurrentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the absent view's
    // id, which is then turned into a resource name for the message.
    missingId: {
      id = R.id.pager;
      ViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabs_strip;
      PagerSlidingTabStrip tabsStrip = rootView.findViewById(id);
      if (tabsStrip == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new ActivityCurrentBinding((RelativeLayout) rootView, pager, tabsStrip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
