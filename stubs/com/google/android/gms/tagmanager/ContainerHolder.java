/*
 * Stand-in for Google Tag Manager v4 (com.google.android.gms:play-services-tagmanager): what a
 * container load delivers: the container (null when none was loaded) and the load status.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;

public interface ContainerHolder extends Result {

    Container getContainer();
}
