package net.dravafen.papertrell.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.testsupport.AppDriver;

import org.robolectric.RuntimeEnvironment;

/**
 * A book that a test makes (its app.xml from component strings) opened as the current book, and
 * taps on a screen's items by their text.
 */
final class TestBook {

    static final String BOOK_ID = "77";

    private TestBook() {
    }

    /** Writes the components into the book's app.xml and makes it the open book. */
    static void open(String... components) throws Exception {
        File base = new File(RuntimeEnvironment.getApplication().getFilesDir(), "library");
        PapyrusConst.PAPYRUS_BASE_DIRECTORY = base.getPath();
        PapyrusConst.CURRENT_BOOK_ID = BOOK_ID;
        PapyrusConst.CURRENT_BOOK_CHECKSUM = "c1";
        File xml = new File(base, BOOK_ID + "/c1/app.xml");
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), ("<app><components>" + String.join("", components) + "</components></app>")
                .getBytes(StandardCharsets.UTF_8));
        PapyrusBaseLibraryActivity.CreateXMLDoc(xml.getPath());
    }

    static String component(String template, String id, String properties, String section, String... objects) {
        return "<component TemplateId='" + template + "' InstanceId='" + id + "'><sections>"
                + "<section name='ComponentProperties'>" + properties + "</section>"
                + "<section name='" + section + "'><objects>" + String.join("", objects) + "</objects></section>"
                + "</sections></component>";
    }

    /** properties("Caption", "A", "Action", "x") */
    static String properties(String... nameValues) {
        StringBuilder xml = new StringBuilder("<properties>");
        for (int i = 0; i < nameValues.length; i += 2) {
            xml.append("<property name='").append(nameValues[i]).append("' value='").append(nameValues[i + 1]).append("'/>");
        }
        return xml.append("</properties>").toString();
    }

    static String object(String... nameValues) {
        return "<object>" + properties(nameValues) + "</object>";
    }

    /** A home component: the given ComponentProperties, main items and no app bar. */
    static String home(String template, String properties, String... items) {
        return component(template, "home", properties, "MainSection", items);
    }

    /** Marks the book's home screen as opened before, so its start-up choice runs. */
    static void notFirstLaunch() {
        RuntimeEnvironment.getApplication().getSharedPreferences("FirstTime", Context.MODE_PRIVATE).edit()
                .putBoolean("HS_LOADING_FOR_FIRST_TIME_" + BOOK_ID, false).commit();
    }

    /** Opens the component through startComponent and follows the started screen. */
    static Activity start(String instanceId) throws Exception {
        PapyrusBaseLibraryActivity.startComponent(RuntimeEnvironment.getApplication(), instanceId, new Bundle(), false);
        return AppDriver.follow(5000);
    }

    /** Waits until the screen shows the text (in any view, shown or not yet faded in). */
    static View waitFor(Activity activity, String text) {
        View[] found = new View[1];
        AppDriver.settleUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null, 10000);
        return found[0];
    }

    /** Taps the item showing the text: a list or grid item, or the clickable view around it. */
    static void tap(Activity activity, String text) {
        View view = waitFor(activity, text);
        View child = view;
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
            child = (View) parent;
        }
        throw new AssertionError("nothing to tap at " + text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
