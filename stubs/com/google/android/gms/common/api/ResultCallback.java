/*
 * Stand-in for Google Play services common API (com.google.android.gms:play-services-base): the
 * callback given to PendingResult.setResultCallback.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
