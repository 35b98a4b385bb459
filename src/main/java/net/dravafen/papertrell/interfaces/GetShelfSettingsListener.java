package net.dravafen.papertrell.interfaces;

/**
 * Told, on the UI thread, when the shelf settings call has ended.
 */
public interface GetShelfSettingsListener {

    /**
     * @param validResponse true when the server sent valid shelf settings XML
     */
    void onShelfSettingsRetrieved(boolean validResponse);
}
