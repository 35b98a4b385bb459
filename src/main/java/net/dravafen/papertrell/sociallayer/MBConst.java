package net.dravafen.papertrell.sociallayer;

/**
 * Run-time values of the social layer: the user's access token and login state, and the base URLs
 * of the social (mBlurb) service. The fields are written at run time (login, logout,
 * ServerSettings), so none of them is final.
 */
public class MBConst {

    /**
     * Access token sent with every web-service call. "-1" is the logged-out value, the one logout
     * writes back.
     */
    public static String ACCESS_TOKEN = "-1";

    public static boolean IS_LOGGED_IN = false;

    /**
     * True while ACCESS_TOKEN is only the anonymous statistics token, as after logout. Stored with
     * each downloaded book.
     */
    public static boolean IS_STATS_ACCESS_TOKEN = true;

    /**
     * Credentials of the current user; logout saves them as "Previous_user_details" and clears them.
     */
    public static String MB_USERNAME_PASSWORD = "";

    /**
     * Base URL of the social service, ending in "/". ServerSettings replaces it; the default is a
     * server on this machine.
     */
    public static String MBLURB_WEBSERVICE_URL = "http://127.0.0.1:8080/";

    /**
     * Base URL of the social sign-up / sign-in service, ending in "/". ServerSettings replaces it.
     */
    public static String MBLURB_REGISTER_URL = "http://127.0.0.1:8080/";

    private MBConst() {
    }
}
