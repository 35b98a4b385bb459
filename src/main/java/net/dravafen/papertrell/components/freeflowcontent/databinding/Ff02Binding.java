/*
 * Gives typed access to the views of the ff02 layout, with the same fields and view types as the
 * ff01 binding. inflate inflates ff02 unattached, optionally adds it to the parent, and passes the
 * root to bind. bind looks up each required view in order and throws naming the first missing ID;
 * otherwise it hands every view to the private constructor. The root LinearLayout is also exposed
 * as llMain.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.FreeFlowHeader;
import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.customviews.SwipeWebView;

public final class Ff02Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flSettings;

  @NonNull
  public final ImageButton ibbookmark;

  @NonNull
  public final ImageView ivheaderShadow;

  @NonNull
  public final LinearLayout llContent;

  /**
   * Typed as FreeFlowHeader, so the view with ID llHeader must be that class or a subclass.
   */
  @NonNull
  public final FreeFlowHeader llHeader;

  /**
   * Holds the same object as rootView, so getRoot and llMain return one view.
   */
  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final LinearLayout llReadchapter;

  @NonNull
  public final LinearLayout llReadchapterad;

  @NonNull
  public final SwipeWebView wvFreeFlowContentView;

  private Ff02Binding(@NonNull LinearLayout rootView, @NonNull FrameLayout flSettings,
      @NonNull ImageButton ibbookmark, @NonNull ImageView ivheaderShadow,
      @NonNull LinearLayout llContent, @NonNull FreeFlowHeader llHeader,
      @NonNull LinearLayout llMain, @NonNull LinearLayout llReadchapter,
      @NonNull LinearLayout llReadchapterad, @NonNull SwipeWebView wvFreeFlowContentView) {
    this.rootView = rootView;
    this.flSettings = flSettings;
    this.ibbookmark = ibbookmark;
    this.ivheaderShadow = ivheaderShadow;
    this.llContent = llContent;
    this.llHeader = llHeader;
    this.llMain = llMain;
    this.llReadchapter = llReadchapter;
    this.llReadchapterad = llReadchapterad;
    this.wvFreeFlowContentView = wvFreeFlowContentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Ff02Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Ff02Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates R.layout.ff02 with attaching deferred, since inflate with true would return the
    // parent rather than the root that bind needs. A true attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.ff02, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Ff02Binding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out with id still naming that lookup, skipping the return and
    // reaching the throw below.
    missingId: {
      id = R.id.flSettings;
      FrameLayout flSettings = rootView.findViewById(id);
      if (flSettings == null) {
        break missingId;
      }

      id = R.id.ibbookmark;
      ImageButton ibbookmark = rootView.findViewById(id);
      if (ibbookmark == null) {
        break missingId;
      }

      id = R.id.ivheaderShadow;
      ImageView ivheaderShadow = rootView.findViewById(id);
      if (ivheaderShadow == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.llHeader;
      FreeFlowHeader llHeader = rootView.findViewById(id);
      if (llHeader == null) {
        break missingId;
      }

      // The root serves as llMain without a lookup or null check; it must be a LinearLayout or
      // this cast throws ClassCastException.
      LinearLayout llMain = (LinearLayout) rootView;

      id = R.id.ll_readchapter;
      LinearLayout llReadchapter = rootView.findViewById(id);
      if (llReadchapter == null) {
        break missingId;
      }

      // The snake_case layout ID ll_readchapterad maps to the camelCase field llReadchapterad.
      id = R.id.ll_readchapterad;
      LinearLayout llReadchapterad = rootView.findViewById(id);
      if (llReadchapterad == null) {
        break missingId;
      }

      id = R.id.wvFreeFlowContentView;
      SwipeWebView wvFreeFlowContentView = rootView.findViewById(id);
      if (wvFreeFlowContentView == null) {
        break missingId;
      }

      return new Ff02Binding((LinearLayout) rootView, flSettings, ibbookmark, ivheaderShadow,
          llContent, llHeader, llMain, llReadchapter, llReadchapterad, wvFreeFlowContentView);
    }
    // Only reached after a failed lookup; getResourceName gives the package:type/entry name of
    // that ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
