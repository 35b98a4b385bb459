package net.dravafen.papertrell.store;

import android.content.Context;

import net.dravafen.papertrell.utils.Utils;
import net.dravafen.storeserver.StoreServer;

import org.robolectric.RuntimeEnvironment;

/**
 * Points the app's server setting at the store server stand-in on 127.0.0.1, as a pick in
 * ServerSettings saves it (keys "server", "mblurbService", "mblurbRegister"); the store applies
 * the setting when it starts.
 */
public final class StoreStandIn {

    private StoreStandIn() {
    }

    public static StoreServer pointAppAtStandIn() throws Exception {
        StoreServer server = StoreServer.get();
        Context app = RuntimeEnvironment.getApplication();
        Utils.saveDetails(app, "server", server.getStoreUrl());
        Utils.saveDetails(app, "mblurbService", server.getSocialUrl());
        Utils.saveDetails(app, "mblurbRegister", server.getSocialUrl());
        return server;
    }
}
