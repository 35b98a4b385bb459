package net.dravafen.papertrell.utils;

import android.content.Context;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;

import org.dom4j.Node;

/**
 * Reopens a component of the current book from a saved instance id, such as the last-read
 * "contextkey". Runs off the UI thread: it only starts an activity.
 */
public class NavigateToComponent {

    private static final String TAG = "NavigateToComponent";

    public NavigateToComponent() {
    }

    /**
     * The id is either a component's InstanceId, which opens that component, or an object's
     * ObjInstanceId, which opens the component holding the object at that object (as the
     * ContentFile of its ActionParameters). hashMapExtra, when given, is passed on as
     * "hashMapExtra".
     */
    public void navigateToComponent(Context context, String instanceId, boolean fromNavigation, HashMap<String, Object> hashMapExtra) {
        if (PapyrusConst.APP_XML_PARSER == null)
            return;

        Bundle bundle = new Bundle();
        if (hashMapExtra != null)
            bundle.putSerializable("hashMapExtra", hashMapExtra);

        String componentId = null;
        List<Node> components = (List<Node>) PapyrusConst.APP_XML_PARSER.parse("/app/components/component", XPathConstants.NODESET);
        for (Node component : components) {
            if (instanceId.equals(component.valueOf("@InstanceId"))) {
                componentId = instanceId;
                break;
            }
        }
        if (componentId == null) {
            for (Node component : components) {
                for (Node object : component.selectNodes(".//object")) {
                    if (instanceId.equals(object.valueOf("@ObjInstanceId"))) {
                        componentId = component.valueOf("@InstanceId");
                        bundle.putString("ActionParameters", "IsStructured=True&ContentFile="
                                + encode("//object[@ObjInstanceId='" + instanceId + "']"));
                        break;
                    }
                }
                if (componentId != null)
                    break;
            }
        }

        if (componentId == null) {
            Utils.Loge(TAG, "Nothing in the book has the id " + instanceId);
            return;
        }
        PapyrusBaseLibraryActivity.startComponent(context, componentId, bundle, fromNavigation);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
