/*
 * Stand-in for Google Play services common API (com.google.android.gms:play-services-base): a result
 * that is delivered later. Only setResultCallback(callback, time, unit) is called by the app: the
 * callback runs on the main thread with the result, or with a failure status once the time is up.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit);
}
