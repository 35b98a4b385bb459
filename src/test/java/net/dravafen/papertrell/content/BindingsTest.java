package net.dravafen.papertrell.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every view-binding class of freeflowcontent inflates its layout and finds each view it binds,
 * of the type it binds it as.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    private static final String PACKAGE = "net.dravafen.papertrell.components.freeflowcontent.databinding";

    @Test
    public void everyBindingInflatesAndBindsItsLayout() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        File dir = new File("target/classes/" + PACKAGE.replace('.', '/'));
        List<String> failures = new ArrayList<>();
        int count = 0;
        for (String name : dir.list()) {
            if (!name.endsWith("Binding.class")) {
                continue;
            }
            count++;
            Class<?> binding = Class.forName(PACKAGE + "." + name.substring(0, name.length() - 6));
            try {
                ViewBinding bound = (ViewBinding) binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                assertTrue(bound.getRoot() != null);
                for (Field field : binding.getFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && View.class.isAssignableFrom(field.getType())) {
                        assertTrue(binding.getSimpleName() + "." + field.getName(), field.getType().isInstance(field.get(bound)));
                    }
                }
            } catch (Throwable t) {
                Throwable cause = t.getCause() != null ? t.getCause() : t;
                failures.add(binding.getSimpleName() + ": " + cause);
            }
        }
        assertEquals(59, count);
        assertEquals(failures.toString(), 0, failures.size());
    }
}
