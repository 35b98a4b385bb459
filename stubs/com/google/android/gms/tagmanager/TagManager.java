/*
 * Stand-in for Google Tag Manager v4 (com.google.android.gms:play-services-tagmanager): there is no
 * Tag Manager service here, so loadContainerPreferNonDefault loads nothing (neither the network
 * container nor the bundled default) and its callback gets a holder with no container and a
 * non-success status (network error), posted to the main thread. getDataLayer() returns an
 * in-memory data layer. No network.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public class TagManager {

    private static final String TAG = "TagManager";
    /** The SDK's CommonStatusCodes.NETWORK_ERROR. */
    private static final int NETWORK_ERROR = 7;
    private static TagManager sInstance;

    private final DataLayer mDataLayer = new DataLayer();
    private boolean mVerboseLogging = false;

    private TagManager() {
    }

    public static synchronized TagManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TagManager();
        }
        return sInstance;
    }

    public void setVerboseLoggingEnabled(boolean enableVerboseLogging) {
        mVerboseLogging = enableVerboseLogging;
    }

    public DataLayer getDataLayer() {
        return mDataLayer;
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(final String containerId,
            int defaultContainerResourceId) {
        final Status status = new Status(NETWORK_ERROR, "no Tag Manager service: container " + containerId + " not loaded");
        if (mVerboseLogging) {
            Log.v(TAG, status.toString());
        }
        final ContainerHolder holder = new ContainerHolder() {
            @Override
            public Container getContainer() {
                return null;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        };
        return new PendingResult<ContainerHolder>() {
            @Override
            public void setResultCallback(final ResultCallback<? super ContainerHolder> callback, long time, TimeUnit unit) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(holder);
                    }
                });
            }
        };
    }
}
