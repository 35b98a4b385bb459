/*
 * Wraps the layout_listview layout, exposing its ListView mListView and its TextView
 * textViewNoChapter under a RelativeLayout root. inflate creates the view, attaches it to parent
 * only on request, and defers to bind. bind resolves the children by id and constructs the
 * binding. Callers that already hold an inflated layout_listview view can call bind directly and
 * skip inflation.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class LayoutListviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView mListView;

  @NonNull
  public final TextView textViewNoChapter;

  private LayoutListviewBinding(@NonNull RelativeLayout rootView, @NonNull ListView mListView,
      @NonNull TextView textViewNoChapter) {
    this.rootView = rootView;
    this.mListView = mListView;
    this.textViewNoChapter = textViewNoChapter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_listview, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.mListView;
      ListView mListView = rootView.findViewById(id);
      if (mListView == null) {
        break missingId;
      }

      // Reached only after mListView was found; id is overwritten so a failure below reports
      // textViewNoChapter rather than mListView.
      id = R.id.textViewNoChapter;
      TextView textViewNoChapter = rootView.findViewById(id);
      if (textViewNoChapter == null) {
        break missingId;
      }

      return new LayoutListviewBinding((RelativeLayout) rootView, mListView, textViewNoChapter);
    }
    // getResourceName turns the numeric id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
