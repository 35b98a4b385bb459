/*
 * Holds typed references to the three text views of one row layout whose root is a RelativeLayout.
 * inflate creates the row and passes it to bind. bind looks up each text view by id inside the row
 * and builds the binding, or throws naming the first id it could not find.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.customviews.PTextView;

public final class Ff05BookmarkcontentRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PTextView tvbookmarksubtitlecontentrow;

  @NonNull
  public final PTextView tvbookmarktimecontentrow;

  @NonNull
  public final PTextView tvbookmarktitlecontentrow;

  /**
   * Private, and bind is its only caller, so every field is non-null and set once.
   */
  private Ff05BookmarkcontentRowBinding(@NonNull RelativeLayout rootView,
      @NonNull PTextView tvbookmarksubtitlecontentrow,
      @NonNull PTextView tvbookmarktimecontentrow, @NonNull PTextView tvbookmarktitlecontentrow) {
    this.rootView = rootView;
    this.tvbookmarksubtitlecontentrow = tvbookmarksubtitlecontentrow;
    this.tvbookmarktimecontentrow = tvbookmarktimecontentrow;
    this.tvbookmarktitlecontentrow = tvbookmarktitlecontentrow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Ff05BookmarkcontentRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Ff05BookmarkcontentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the row's layout parameters here; the row joins parent only when
    // attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.ff05_bookmarkcontent_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Ff05BookmarkcontentRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out to the throw below; all three views must be present for the return
    // to run.
    missingId: {
      // id tracks the current lookup. If tvbookmarktimecontentrow is absent, the message names
      // that id rather than the one looked up before it.
      id = R.id.tvbookmarksubtitlecontentrow;
      PTextView tvbookmarksubtitlecontentrow = rootView.findViewById(id);
      if (tvbookmarksubtitlecontentrow == null) {
        break missingId;
      }

      id = R.id.tvbookmarktimecontentrow;
      PTextView tvbookmarktimecontentrow = rootView.findViewById(id);
      if (tvbookmarktimecontentrow == null) {
        break missingId;
      }

      id = R.id.tvbookmarktitlecontentrow;
      PTextView tvbookmarktitlecontentrow = rootView.findViewById(id);
      if (tvbookmarktitlecontentrow == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, so a row whose top view has another type
      // fails with ClassCastException after all three lookups succeed.
      return new Ff05BookmarkcontentRowBinding((RelativeLayout) rootView,
          tvbookmarksubtitlecontentrow, tvbookmarktimecontentrow, tvbookmarktitlecontentrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
