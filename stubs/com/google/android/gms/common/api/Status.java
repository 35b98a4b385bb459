/*
 * Stand-in for Google Play services common API (com.google.android.gms:play-services-base): the
 * outcome of a call. As in the SDK, a status code of 0 or less is success.
 */
package com.google.android.gms.common.api;

public final class Status implements Result {

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + ", statusMessage=" + mStatusMessage + "}";
    }
}
