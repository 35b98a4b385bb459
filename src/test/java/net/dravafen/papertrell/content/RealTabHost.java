package net.dravafen.papertrell.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tabs whose pages are activities, as FF03's, under Robolectric. Robolectric's own TabHost shadow
 * keeps the tab specs in a list and builds no tab views: the two empty shadows Host and Spec take
 * its place, so TabHost and TabSpec run the framework's real code. The framework's
 * LocalActivityManager starts a tab's activity through ActivityThread.startActivityNow, which
 * Robolectric's ActivityThread cannot run: Lam starts it through Robolectric instead (created,
 * started and resumed, its parent the tab host's activity) and hands its window to the TabHost.
 */
public final class RealTabHost {

    private RealTabHost() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(LocalActivityManager.class)
    public static class Lam {

        @RealObject
        private LocalActivityManager mReal;

        private final Map<String, Activity> mActivities = new HashMap<>();
        private Activity mCurrent;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            Activity activity = mActivities.get(id);
            if (activity == null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(cls, intent);
                Activity parent = ReflectionHelpers.getField(mReal, "mParent");
                shadowOf(controller.get()).setParent(parent);
                activity = controller.create().start().resume().get();
                mActivities.put(id, activity);
            }
            mCurrent = activity;
            return activity.getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return mActivities.get(id);
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return mCurrent;
        }
    }
}
