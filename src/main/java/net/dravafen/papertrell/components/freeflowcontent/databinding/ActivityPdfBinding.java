/*
 * Binds the views of the activity_pdf layout to typed fields. inflate builds the view tree from
 * that layout and hands it to bind. bind looks up each required child by id and builds the
 * binding, or throws naming the first id it cannot find. The root RelativeLayout doubles as
 * activityMain, and getRoot returns it for use as the content view.
 */
package net.dravafen.papertrell.components.freeflowcontent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.syrazo.pdf.CircleProgressBar;
import com.syrazo.pdf.PhotoViewPager;

import net.dravafen.papertrell.components.freeflowcontent.R;

public final class ActivityPdfBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind casts the root itself instead of looking it up by id.
   */
  @NonNull
  public final RelativeLayout activityMain;

  @NonNull
  public final CircleProgressBar cpbLoad;

  @NonNull
  public final RecyclerView lvGuide;

  @NonNull
  public final ImageView vGuide;

  @NonNull
  public final PhotoViewPager viewpager;

  private ActivityPdfBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityMain, @NonNull CircleProgressBar cpbLoad,
      @NonNull RecyclerView lvGuide, @NonNull ImageView vGuide,
      @NonNull PhotoViewPager viewpager) {
    this.rootView = rootView;
    this.activityMain = activityMain;
    this.cpbLoad = cpbLoad;
    this.lvGuide = lvGuide;
    this.vGuide = vGuide;
    this.viewpager = viewpager;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params and attaching is
    // done by addView below; passing attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The cast throws ClassCastException if the layout's root is not a RelativeLayout; no lookup
      // is needed because this field is the root.
      RelativeLayout activityMain = (RelativeLayout) rootView;

      id = R.id.cpbLoad;
      CircleProgressBar cpbLoad = rootView.findViewById(id);
      if (cpbLoad == null) {
        break missingId;
      }

      id = R.id.lvGuide;
      RecyclerView lvGuide = rootView.findViewById(id);
      if (lvGuide == null) {
        break missingId;
      }

      id = R.id.vGuide;
      ImageView vGuide = rootView.findViewById(id);
      if (vGuide == null) {
        break missingId;
      }

      id = R.id.viewpager;
      PhotoViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      return new ActivityPdfBinding((RelativeLayout) rootView, activityMain, cpbLoad, lvGuide,
          vGuide, viewpager);
    }
    // id still holds the lookup that failed. For example, if lvGuide is absent, the break leaves
    // id = R.id.lvGuide, vGuide and viewpager are never searched, and the message carries that
    // id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
