/*
 * Binds a one-row layout whose top view is a LinearLayout holding a single required PTextView.
 * inflate creates the row, and bind finds that view by id or throws with its resource name.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.customviews.PTextView;

public final class Ff05TablecontentRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PTextView tvtablecontentrow;

  private Ff05TablecontentRowBinding(@NonNull LinearLayout rootView,
      @NonNull PTextView tvtablecontentrow) {
    this.rootView = rootView;
    this.tvtablecontentrow = tvtablecontentrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Ff05TablecontentRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Ff05TablecontentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes only the row's layout parameters; attaching is done below when attachToParent
    // is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.ff05_tablecontent_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Ff05TablecontentRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // There is only one lookup, so whenever the throw is reached, id is that of tvtablecontentrow.
    missingId: {
      id = R.id.tvtablecontentrow;
      PTextView tvtablecontentrow = rootView.findViewById(id);
      if (tvtablecontentrow == null) {
        break missingId;
      }

      // The text view is checked first; the root cast then throws ClassCastException if the top
      // view is not a LinearLayout.
      return new Ff05TablecontentRowBinding((LinearLayout) rootView, tvtablecontentrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
