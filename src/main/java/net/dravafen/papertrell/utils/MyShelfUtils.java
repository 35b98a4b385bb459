package net.dravafen.papertrell.utils;

import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import net.dravafen.papertrell.baselibrary.PapyrusConst;

/**
 * Helpers for merging new shelf settings into the shelf's app.xml: writing the document, and
 * telling images, URLs and colours apart among property values.
 */
public class MyShelfUtils {

    private static final String[] IMAGE_EXTENSIONS = { ".png", ".jpg", ".jpeg", ".gif", ".bmp", ".webp" };

    /**
     * The document as XML text, or null when it cannot be written.
     */
    public String ConvertToString(Document document) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            Utils.Loge("MyShelfUtils", "ConvertToString: " + e);
            return null;
        }
    }

    /**
     * Writes the XML as the shelf's app.xml (PAPYRUS_BOOKSHELF_BASE_DIRECTORY/app.xml), replacing
     * the old one.
     */
    public void copyFileAsset(String xml) {
        FileUtils.writeToSDCard(new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-8"))),
                PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY + File.separator + "app.xml");
    }

    /**
     * True when the value names an image file by its extension (png, jpg, jpeg, gif, bmp, webp).
     */
    public boolean checkIfItsImage(String value) {
        if (value == null) {
            return false;
        }
        String name = returnImageName(value).toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for an http or https URL.
     */
    public boolean checkIfUrl(String value) {
        if (value == null) {
            return false;
        }
        String lower = value.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * True for a colour Color.parseColor accepts in "#" form, such as "#RRGGBB".
     */
    public boolean checkIfValidColor(String value) {
        if (value == null || !value.startsWith("#")) {
            return false;
        }
        try {
            Color.parseColor(value);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The file name at the end of a path or URL, without any query or fragment:
     * "http://host/a/b.png?x=1" gives "b.png".
     */
    public String returnImageName(String value) {
        String name = value;
        int end = name.length();
        int query = name.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = name.indexOf('#');
        if (fragment >= 0 && fragment < end && checkIfUrl(name)) {
            end = fragment;
        }
        name = name.substring(0, end);
        int slash = name.lastIndexOf('/');
        return slash >= 0 ? name.substring(slash + 1) : name;
    }
}
