/*
 * Stand-in for Google Tag Manager v4 (com.google.android.gms:play-services-tagmanager): the data layer
 * that events and values are pushed to. With no container loaded no tag fires, so the stand-in only
 * merges each push into an in-memory model and logs it (tag "DataLayer").
 */
package com.google.android.gms.tagmanager;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {

    private static final String TAG = "DataLayer";

    private final Map<String, Object> mModel = new HashMap<String, Object>();

    DataLayer() {
    }

    /** Builds a map from alternating keys and values, e.g. mapOf("event", "openScreen"). */
    public static Map<String, Object> mapOf(Object... objects) {
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("expected an even number of arguments");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < objects.length; i += 2) {
            if (!(objects[i] instanceof String)) {
                throw new IllegalArgumentException("key is not a string: " + objects[i]);
            }
            map.put((String) objects[i], objects[i + 1]);
        }
        return map;
    }

    public void push(Map<String, Object> update) {
        synchronized (mModel) {
            mModel.putAll(update);
        }
        Log.d(TAG, "push " + update);
    }
}
