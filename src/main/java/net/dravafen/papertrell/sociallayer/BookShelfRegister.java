/*
 * Shows one screen that switches between sign-in and sign-up, sends the entered e-mail and
 * password to the social service on a worker thread, and on success stores the returned token.
 * onCreate reads the starting mode and a pre-filled e-mail from "bundleExtras", and an optional
 * activity class name from "BundleExtra". Submit disables the button and starts LoginAsync. Its
 * onPostExecute re-enables the button, then either shows the server's message or saves the login,
 * starts the named activity if one was given, and closes the screen. The isRegister flag is shared
 * by the switch link and submit.
 */
package net.dravafen.papertrell.sociallayer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.Utils;
import net.dravafen.papertrell.utils.XMLUtils;

/**
 * Sign-up and sign-in screen of the shelf (CustomBookShelfUtils.showLoginScreen/showSignInPage).
 * Intent extras: "bundleExtras" Bundle {showScreen boolean (true opens on sign-up), loginType int,
 * signInUserName String (filled in)}; "BundleExtra" Bundle {RedeemCode, startActivityOnSuccess
 * (class name to start after a login)}, or the caller's own bundle; "From" String; "Redeem" String.
 * A login is saved where MBlurbUtils reads it (MBlurbUtils.LOGIN_PREFERENCES) and as the shelf's
 * user (CustomBookShelfUtils.getLoggedInUser), and its token becomes MBConst.ACCESS_TOKEN.
 */
public class BookShelfRegister extends PapyrusBaseLibraryActivity {

    private static final String TAG = "BookShelfRegister";

    private EditText etEmail, etPassword;
    private TextView tvTitle, tvSwitch, tvMessage;
    private Button btnSubmit;
    /**
     * False means sign-in mode. The switch link flips it, and submit copies its current value into
     * the task, so flipping it during a request does not change that request.
     */
    private boolean isRegister = false;
    /**
     * Fully qualified class name of the activity to open after a login; null when the extra is
     * absent.
     */
    private String startActivityOnSuccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setScreenConfiguration(this);
        setContentView(R.layout.bookshelf_register);
        etEmail = (EditText) findViewById(R.id.etRegisterEmail);
        etPassword = (EditText) findViewById(R.id.etRegisterPassword);
        tvTitle = (TextView) findViewById(R.id.tvRegisterTitle);
        tvSwitch = (TextView) findViewById(R.id.tvRegisterSwitch);
        tvMessage = (TextView) findViewById(R.id.tvRegisterMessage);
        btnSubmit = (Button) findViewById(R.id.btnRegisterSubmit);

        Bundle bundleExtras = getIntent().getBundleExtra("bundleExtras");
        if (bundleExtras != null) {
            // A missing "showScreen" key opens the screen in sign-in mode.
            isRegister = bundleExtras.getBoolean("showScreen", false);
            etEmail.setText(bundleExtras.getString("signInUserName", ""));
        }
        Bundle bundleExtra = getIntent().getBundleExtra("BundleExtra");
        if (bundleExtra != null) {
            startActivityOnSuccess = bundleExtra.getString("startActivityOnSuccess");
        }
        // Must run after isRegister is read so that the title, button and link all match the
        // starting mode.
        showMode();

        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRegister = !isRegister;
                showMode();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = etEmail.getText().toString().trim();
                // Only the e-mail is trimmed; the password is sent as typed, spaces included.
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                    tvMessage.setText(R.string.store_fill_login);
                    return;
                }
                if (Utils.checkNetworkAndShowToast(BookShelfRegister.this, true)) {
                    // Blocks a second tap from starting a parallel request until onPostExecute
                    // enables the button again.
                    btnSubmit.setEnabled(false);
                    // Runs on the thread pool, so it does not wait behind other AsyncTasks queued
                    // on the default serial executor.
                    new LoginAsync(isRegister).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email, password);
                }
            }
        });
    }

    private void showMode() {
        tvTitle.setText(isRegister ? R.string.store_register : R.string.store_sign_in);
        btnSubmit.setText(isRegister ? R.string.store_register : R.string.store_sign_in);
        tvSwitch.setText(isRegister ? R.string.store_have_account : R.string.store_new_user);
        tvMessage.setText("");
    }

    /**
     * Signs in or registers; the answer's values in the order StatusCode, Status, Message,
     * AccessToken.
     */
    private class LoginAsync extends AsyncTask<String, Void, String[]> {
        private final boolean register;
        private String email;

        LoginAsync(boolean register) {
            this.register = register;
        }

        @Override
        protected String[] doInBackground(String... params) {
            // Kept in a field because onPostExecute receives only the result, not the parameters.
            email = params[0];
            String response = register ? SocialLayer.register(params[0], params[1]) : SocialLayer.login(params[0], params[1]);
            return XMLUtils.getDocNodeValue(response, new String[]{"StatusCode", "Status", "Message", "AccessToken"}, false);
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (isDestroyed()) {
                return;
            }
            btnSubmit.setEnabled(true);
            // Success needs both a Status of "success" in any letter case and a non-empty token.
            // For example, Status "Success" with an empty AccessToken still counts as a failure
            // and shows Message, or a generic text when Message is empty.
            if (!result[1].equalsIgnoreCase("success") || TextUtils.isEmpty(result[3])) {
                tvMessage.setText(TextUtils.isEmpty(result[2]) ? "Some Error occured!" : result[2]);
                return;
            }
            saveLogin(email, result[3]);
            Utils.Logd(TAG, "logged in " + email);
            // A class name that cannot be loaded is only logged, and the screen still finishes.
            if (!TextUtils.isEmpty(startActivityOnSuccess)) {
                try {
                    startActivity(new Intent(BookShelfRegister.this, Class.forName(startActivityOnSuccess)));
                } catch (ClassNotFoundException e) {
                    Utils.Loge(TAG, "No screen " + startActivityOnSuccess);
                }
            }
            finish();
        }
    }

    /**
     * Written with commit so that a later MBlurbUtils.mbIsUserLoggedIn, even after a restart,
     * finds the token, user name and e-mail login type.
     */
    private void saveLogin(String email, String accessToken) {
        getApplicationContext().getSharedPreferences(MBlurbUtils.LOGIN_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(MBlurbUtils.KEY_ACCESS_TOKEN, accessToken)
                .putString(MBlurbUtils.KEY_USER_NAME, email)
                .putString(MBlurbUtils.KEY_LOGIN_TYPE, MBlurbUtils.LOGIN_TYPE_EMAIL)
                .commit();
        getSharedPreferences("SharedPreference", 0).edit().putString("customShelfUserData", email).commit();
        MBConst.ACCESS_TOKEN = accessToken;
        MBConst.IS_LOGGED_IN = true;
        // The token is now the user's own rather than the anonymous statistics token.
        MBConst.IS_STATS_ACCESS_TOKEN = false;
        MBConst.MB_USERNAME_PASSWORD = email;
    }
}
