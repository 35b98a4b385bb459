package net.dravafen.papertrell.microapps;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.shelfd78d4014e0644aecb2034389bc08ddb4.StandaloneApp;
import net.dravafen.papertrell.testsupport.AppDriver;

import org.robolectric.Robolectric;

/**
 * Starts the app with the bundled book, waits for its home screen and opens a micro app from it
 * by InstanceId, as a menu would.
 */
final class MicroApps {

    private MicroApps() {
    }

    static Activity home() throws Exception {
        // The view model factory is a process-wide singleton holding the first test's
        // application, whose view models would open that test's library database.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        Robolectric.buildActivity(StandaloneApp.class).setup();
        return AppDriver.follow(30000);
    }

    static Activity open(Activity home, String instanceId, Bundle extras) throws Exception {
        PapyrusBaseLibraryActivity.startComponent(home, instanceId, extras, false);
        return AppDriver.follow(5000);
    }
}
