package net.dravafen.papertrell.testsupport;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.HomeComponentProperties;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.librarydb.LibraryDB;
import net.dravafen.papertrell.sociallayer.MBConst;

/**
 * Robolectric gives each test a new application but keeps the app's static state, so each test
 * starts by putting the app's static holders back as they were before any test ran, closing the
 * database that an earlier test opened and dropping library singletons that hold an old application.
 */
public final class AppState {

    private static final Class<?>[] HOLDERS = {PapyrusConst.class, MBConst.class, BookShelfTheme.class,
            HomeComponentProperties.class, LibraryDB.class};
    private static Map<Field, Object> initial;

    private AppState() {
    }

    public static synchronized void reset() throws Exception {
        // Singletons outside the app that keep the first test's application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        Glide.tearDown();
        Field db = LibraryDB.class.getDeclaredField("libraryDB");
        db.setAccessible(true);
        LibraryDB open = (LibraryDB) db.get(null);
        if (open != null && open.isOpen()) {
            open.close();
        }
        if (initial == null) {
            initial = new HashMap<>();
            for (Class<?> holder : HOLDERS) {
                for (Field field : holder.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                        field.setAccessible(true);
                        initial.put(field, field.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> entry : initial.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        db.set(null, null);
    }
}
