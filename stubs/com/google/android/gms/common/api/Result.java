/*
 * Stand-in for Google Play services common API (com.google.android.gms:play-services-base): anything
 * a PendingResult delivers carries a Status.
 */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
