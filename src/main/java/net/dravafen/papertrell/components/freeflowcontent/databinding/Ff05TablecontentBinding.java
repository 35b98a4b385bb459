/*
 * Binds a layout whose top view is a RelativeLayout with seven required child views, among them an
 * ExpandableListView, two Buttons, an ImageView and a PTextView. inflate builds the tree and hands
 * it to bind. bind finds the seven views by id in a fixed order and then builds the binding, or
 * throws naming the first id not found. llParentMain is not looked up; it is the root itself.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.customviews.PTextView;

public final class Ff05TablecontentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivbackgroundoverlay;

  /**
   * Found by id inside the tree, unlike llParentMain; it cannot be the root, since the root must
   * be a RelativeLayout.
   */
  @NonNull
  public final LinearLayout llMain;

  /**
   * Set by bind from the root view, so it is the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout llParentMain;

  @NonNull
  public final LinearLayout lltableheader;

  @NonNull
  public final ExpandableListView lvtablecontent;

  @NonNull
  public final Button tvbookmarkcontenttitle;

  @NonNull
  public final PTextView tvemptyview;

  @NonNull
  public final Button tvtablecontenttitle;

  /**
   * Private, and called only from bind with views that have already been checked to be non-null.
   */
  private Ff05TablecontentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivbackgroundoverlay, @NonNull LinearLayout llMain,
      @NonNull RelativeLayout llParentMain, @NonNull LinearLayout lltableheader,
      @NonNull ExpandableListView lvtablecontent, @NonNull Button tvbookmarkcontenttitle,
      @NonNull PTextView tvemptyview, @NonNull Button tvtablecontenttitle) {
    this.rootView = rootView;
    this.ivbackgroundoverlay = ivbackgroundoverlay;
    this.llMain = llMain;
    this.llParentMain = llParentMain;
    this.lltableheader = lltableheader;
    this.lvtablecontent = lvtablecontent;
    this.tvbookmarkcontenttitle = tvbookmarkcontenttitle;
    this.tvemptyview = tvemptyview;
    this.tvtablecontenttitle = tvtablecontenttitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Ff05TablecontentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Ff05TablecontentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout parameters fit it; attaching happens below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ff05_tablecontent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Ff05TablecontentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Control falls through to the throw at the first null lookup; otherwise it returns from
    // inside the block.
    missingId: {
      id = R.id.ivbackgroundoverlay;
      ImageView ivbackgroundoverlay = rootView.findViewById(id);
      if (ivbackgroundoverlay == null) {
        break missingId;
      }

      // Example: when the tree has ivbackgroundoverlay but no view with this id, the break runs
      // with id still set here, and the exception names this id.
      id = R.id.llMain;
      LinearLayout llMain = rootView.findViewById(id);
      if (llMain == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the top view is not a RelativeLayout; the later cast
      // of rootView for the constructor yields this same object.
      RelativeLayout llParentMain = (RelativeLayout) rootView;

      id = R.id.lltableheader;
      LinearLayout lltableheader = rootView.findViewById(id);
      if (lltableheader == null) {
        break missingId;
      }

      id = R.id.lvtablecontent;
      ExpandableListView lvtablecontent = rootView.findViewById(id);
      if (lvtablecontent == null) {
        break missingId;
      }

      id = R.id.tvbookmarkcontenttitle;
      Button tvbookmarkcontenttitle = rootView.findViewById(id);
      if (tvbookmarkcontenttitle == null) {
        break missingId;
      }

      id = R.id.tvemptyview;
      PTextView tvemptyview = rootView.findViewById(id);
      if (tvemptyview == null) {
        break missingId;
      }

      id = R.id.tvtablecontenttitle;
      Button tvtablecontenttitle = rootView.findViewById(id);
      if (tvtablecontenttitle == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed, so every field of the new binding is non-null.
      return new Ff05TablecontentBinding((RelativeLayout) rootView, ivbackgroundoverlay, llMain,
          llParentMain, lltableheader, lvtablecontent, tvbookmarkcontenttitle, tvemptyview,
          tvtablecontenttitle);
    }
    // Converts the failing id into its full resource name for the message; this line is reached
    // only on failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
