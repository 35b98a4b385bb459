/*
 * Gives typed access to the views of the ff03 layout, which holds a header, a tab bar and a
 * TabHost with its tab widget and content frame. inflate builds the tree from R.layout.ff03 and
 * passes its root to bind, and bind can also take a tree built elsewhere. bind looks up each
 * required child by ID and throws as soon as one is absent, so a returned binding always has every
 * field set.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.FreeFlowHeader;
import net.dravafen.papertrell.components.freeflowcontent.R;

public final class Ff03Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout barContent;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivheaderShadow;

  @NonNull
  public final FreeFlowHeader llHeader;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final LinearLayout llTabBar;

  @NonNull
  public final LinearLayout llTabsContainer;

  @NonNull
  public final FrameLayout tabcontent;

  /**
   * tabhost, tabs and tabcontent use framework IDs because TabHost.setup() finds its TabWidget and
   * content FrameLayout by android.R.id.tabs and android.R.id.tabcontent, so the layout must keep
   * those exact IDs.
   */
  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  private Ff03Binding(@NonNull LinearLayout rootView, @NonNull RelativeLayout barContent,
      @NonNull ImageView ivArrow, @NonNull ImageView ivheaderShadow,
      @NonNull FreeFlowHeader llHeader, @NonNull LinearLayout llMain,
      @NonNull LinearLayout llTabBar, @NonNull LinearLayout llTabsContainer,
      @NonNull FrameLayout tabcontent, @NonNull TabHost tabhost, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.barContent = barContent;
    this.ivArrow = ivArrow;
    this.ivheaderShadow = ivheaderShadow;
    this.llHeader = llHeader;
    this.llMain = llMain;
    this.llTabBar = llTabBar;
    this.llTabsContainer = llTabsContainer;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Ff03Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Ff03Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attaching, so the parent only supplies layout params and the
    // view is added by hand below; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.ff03, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Ff03Binding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out leaves id on the first missing view: if
    // barContent is found but ivArrow is not, the error names ivArrow and no later lookup runs.
    missingId: {
      id = R.id.barContent;
      RelativeLayout barContent = rootView.findViewById(id);
      if (barContent == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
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

      // llMain is the root itself rather than a found child, so it never triggers the missing-view
      // error; a root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout llMain = (LinearLayout) rootView;

      id = R.id.llTabBar;
      LinearLayout llTabBar = rootView.findViewById(id);
      if (llTabBar == null) {
        break missingId;
      }

      id = R.id.llTabsContainer;
      LinearLayout llTabsContainer = rootView.findViewById(id);
      if (llTabsContainer == null) {
        break missingId;
      }

      id = android.R.id.tabcontent;
      FrameLayout tabcontent = rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabhost;
      TabHost tabhost = rootView.findViewById(id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      return new Ff03Binding((LinearLayout) rootView, barContent, ivArrow, ivheaderShadow, llHeader,
          llMain, llTabBar, llTabsContainer, tabcontent, tabhost, tabs);
    }
    // Reached only by a break; getResourceName turns the numeric ID into its full
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
