package net.dravafen.papertrell.content;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 asks which Android it runs on by loading android.os.Build$VERSION through the system
 * class loader. Under Robolectric that loader holds the plain android-all jar, whose Build cannot
 * initialise off a device (native SystemProperties), and RxJava fails with NoClassDefFoundError at
 * its first observeOn or scheduler. With rx.internal.util instrumented, this shadow answers from
 * the Build of Robolectric's Android instead, as a device would.
 */
@Implements(className = "rx.internal.util.PlatformDependent")
public class RxOnAndroid {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
