/*
 * Stand-in for Google Tag Manager v4 (com.google.android.gms:play-services-tagmanager): a loaded
 * container. The app only holds on to it; the TagManager stand-in loads no container, so no instance
 * is ever made here.
 */
package com.google.android.gms.tagmanager;

public final class Container {

    private Container() {
    }
}
