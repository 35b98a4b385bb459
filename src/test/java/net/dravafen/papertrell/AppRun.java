package net.dravafen.papertrell;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import net.dravafen.papertrell.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher would (README: the start command): launches the activity named by
 * -Dapp.start (StandaloneApp by default) with the bundled book, lets its timers and background work
 * run out, follows each activity it starts, and prints each screen's class and visible texts, with
 * a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        String start = System.getProperty("app.start",
                "net.dravafen.papertrell.shelfd78d4014e0644aecb2034389bc08ddb4.StandaloneApp");
        if (start.endsWith(".BookStoreActivity")) {
            net.dravafen.papertrell.store.StoreStandIn.pointAppAtStandIn(); // the store's server: the stand-in
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), start);
        Activity activity = Robolectric.buildActivity(Class.forName(start).asSubclass(Activity.class), launch)
                .setup().get();
        int screen = 1;
        while (activity != null && screen <= 10) {
            AppDriver.settle(1500);
            show(activity, screen++);
            activity = AppDriver.follow(Long.getLong("app.wait", 20000));
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        String name = activity.getClass().getName();
        System.out.println("SCREEN " + screen + ": " + name);
        for (String text : AppDriver.visibleTexts(activity)) {
            System.out.println("    " + text);
        }
        File png = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        AppDriver.snapshot(activity, png);
        System.out.println("    picture: " + png);
    }
}
