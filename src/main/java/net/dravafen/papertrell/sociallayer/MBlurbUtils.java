package net.dravafen.papertrell.sociallayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.utils.Utils;

/**
 * Login state of the social layer and its event tracking. The login is kept in the preferences
 * file LOGIN_PREFERENCES (written by the sign-in screen, BookShelfRegister), so it survives a
 * restart; MBConst holds the same values for the running process.
 */
public class MBlurbUtils {

    private static final String TAG = "MBlurbUtils";

    /** Preferences file of the saved login. */
    static final String LOGIN_PREFERENCES = "mblurb.login.details";
    /** Access token of the logged-in user; absent, "" or "-1" when nobody is logged in. */
    static final String KEY_ACCESS_TOKEN = "AccessToken";
    /** User name (e-mail address for an e-mail login). */
    static final String KEY_USER_NAME = "UserName";
    /** How the user logged in: LOGIN_TYPE_EMAIL, or LOGIN_TYPE_GUEST for a login without e-mail. */
    static final String KEY_LOGIN_TYPE = "LoginType";
    static final String LOGIN_TYPE_EMAIL = "email";
    static final String LOGIN_TYPE_GUEST = "guest";

    private MBlurbUtils() {
    }

    private static SharedPreferences getLoginPrefs(Context mContext) {
        return mContext.getApplicationContext().getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * True when a login is saved. The saved token then also becomes MBConst.ACCESS_TOKEN, so the
     * web-service calls of a restarted process carry the user's token.
     */
    public static boolean mbIsUserLoggedIn(Context mContext) {
        String token = getLoginPrefs(mContext).getString(KEY_ACCESS_TOKEN, "");
        if (TextUtils.isEmpty(token) || token.equals("-1")) {
            return false;
        }
        MBConst.ACCESS_TOKEN = token;
        MBConst.IS_LOGGED_IN = true;
        return true;
    }

    /**
     * True when the user is logged in with an e-mail account, false when not logged in or logged in
     * without e-mail (guest).
     */
    public static boolean isLoggedInWithEmail(Context mContext) {
        if (!mbIsUserLoggedIn(mContext)) {
            return false;
        }
        return LOGIN_TYPE_EMAIL.equals(getLoginPrefs(mContext).getString(KEY_LOGIN_TYPE, ""));
    }

    /**
     * Removes the saved login. The in-memory MBConst values are reset by the caller (logout).
     */
    public static void clearLoginDetails(Context mContext) {
        getLoginPrefs(mContext).edit().clear().commit();
    }

    /**
     * Logs a social-layer event with the current book and, when given, the component instance.
     * May be called from a worker thread.
     *
     * @param event      one of MBFlurryParams
     * @param instanceId component instance id, or null
     */
    public static void TrackEvent(String event, String instanceId, Context mContext) {
        Map<String, String> eventProperties = new HashMap<String, String>();
        eventProperties.put("BookId", PapyrusConst.CURRENT_BOOK_ID);
        eventProperties.put("BookName", PapyrusConst.CURRENT_BOOK_NAME);
        if (!TextUtils.isEmpty(instanceId)) {
            eventProperties.put("InstanceId", instanceId);
        }
        Utils.Logd(TAG, "TrackEvent " + event + " " + eventProperties);
        FlurryAgent.logEvent(event, eventProperties);
    }
}
