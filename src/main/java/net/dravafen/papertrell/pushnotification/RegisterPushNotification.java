/*
 * Sends the FCM token to the server through SocialLayer on an AsyncTask worker thread and parses
 * the XML reply for four node values. When the second value equals "success", ignoring case, a
 * flag is saved as true in the bookshelf SharedPreferences. Otherwise nothing is stored, and the
 * parsed values are only returned to onPostExecute.
 */
package net.dravafen.papertrell.pushnotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.sociallayer.SocialLayer;
import net.dravafen.papertrell.utils.SharedPref;
import net.dravafen.papertrell.utils.XMLUtils;

/**
 * Registers the push notification token with the server
 */
public class RegisterPushNotification extends AsyncTask<String, Void, String[]> {

    Context mContext;
    public RegisterPushNotification(Context context){
        this.mContext=context;
    }

    @Override
    protected String[] doInBackground(String... params) {
        // Only the first parameter is used, as the token.
        String strXML = SocialLayer.registerPushNotification(params[0], MBConst.ACCESS_TOKEN);
        String[] strArrResponse = XMLUtils.getDocNodeValue(strXML, new String[]{
                "StatusCode", "Status",
                "Value", "Message"}, false);
        // A null or one-element response, or a null second value, leaves the flag untouched.
        if(strArrResponse!=null&&strArrResponse.length>1&&strArrResponse[1]!=null&&strArrResponse[1].equalsIgnoreCase("success")){
            storePnsUpdateValue(true);
        }
        return strArrResponse;
    }

    @Override
    protected void onPostExecute(String[] strings) {
        if(strings!=null&&strings.length>1&&strings[1]!=null){
             if(strings[1].equalsIgnoreCase("success")){

             }
        }
        super.onPostExecute(strings);
    }

    /**
     * Only ever called with true here, so a failed registration never clears an earlier success.
     * commit writes synchronously, which is acceptable because it runs from doInBackground.
     */
    private void storePnsUpdateValue(boolean val){
        SharedPreferences sp;
		 /*saved in shelf section
		  * */
        sp = SharedPref.getBookShelfSharedPref(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("storePnsUpdateValue",val);
        editor.commit();
    }
}
