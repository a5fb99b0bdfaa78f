/*
 * Runs the sign-in screen. onCreate fills the LoginViews holder, sets the title, attaches
 * listeners, then restores remembered credentials from preferences. A login tap with both fields
 * filled starts LoginTask, which logs in off the main thread, builds the user profile and records
 * an activity. handleLoginResult then shows an error dialog chosen by error code, or saves the
 * remember choices and opens the info or dashboard screen, after a level-up dialog when the level
 * rose. Typing a username looks up a stored password through SecureSettings. initViews must run
 * first, since every other method reads views.
 */
package com.ralvetec.t4c.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.T4CAdvisorApplication;
import com.ralvetec.t4c.advisor.activities.InfoActivity;
import com.ralvetec.t4c.advisor.activities.InitialsActivity;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.advisor.models.AdvisorActivityModel;
import com.ralvetec.t4c.advisor.models.AdvisorLoginModel;
import com.ralvetec.t4c.models.AuthenticatedUserModel;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import unnamed.AdvisorCache;
import unnamed.AesDecryptor;
import unnamed.ApiUrls;
import unnamed.DialogHelper;
import unnamed.PreferenceStore;
import unnamed.ResponseCodes;
import unnamed.ResponseMeta;
import unnamed.SecureSettings;

/**
 * Screen where the user enters the username & password in order to log in.
 */
public class LoginActivity extends BaseActivity
{
    /**
     * Assigned in initialize() before restoreCredentials(), whose setText on the username field
     * fires UsernameWatcher, which reads this field.
     */
    protected SecureSettings passwordLookup;
    /**
     * Filled by initViews() and read by every other method, which is why onCreate calls
     * initViews() first.
     */
    private LoginViews views;

    private void initViews()
    {
        // An existing holder is reused, but each of its fields is looked up again below.
        if (views == null)
        {
            views = new LoginViews();
        }
        views.appIcon = (ImageView) findViewById(R.id.login_app_icon);
        views.appTitle = (TextView) findViewById(R.id.login_app_title);

        views.usernameField = (EditText) findViewById(R.id.login_app_username);
        views.passwordField = (EditText) findViewById(R.id.login_app_password);
        views.rememberMeToggle = (ToggleButton) findViewById(R.id.login_app_remember_me);
        views.rememberPasswordToggle = (ToggleButton) findViewById(R.id.login_app_remember_password);
        views.loginButton = (Button) findViewById(R.id.login_app_button);
        views.initialsButton = (Button) findViewById(R.id.initials_button);

        FrameLayout initialFrame = (FrameLayout) findViewById(R.id.initialButtonFrame);
        // The whole frame around the initials button takes the tap, so a touch anywhere inside it
        // opens InitialsActivity.
        initialFrame.setClickable(true);
        initialFrame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent initialsIntent = new Intent(LoginActivity.this, InitialsActivity.class);
                startAnimatedActivity(initialsIntent, 1);
            }
        });
    }

    private void setupTitle()
    {
        getNavigationBar().getTitle().setText(R.string.ApplicationName);
    }

    private void setupListeners()
    {
        // Each edit of the username triggers a stored-password lookup; see UsernameWatcher.
        views.usernameField.addTextChangedListener(new UsernameWatcher());

        views.usernameField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Any editor action on the username field moves focus to the password field;
                // returning true consumes the event.
                views.passwordField.requestFocus();
                return true;
            }
        });
        views.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The keyboard action on the password field takes the same path as tapping the
                // login button.
                views.loginButton.performClick();
                return true;
            }
        });
        views.loginButton.setEnabled(true);
        views.loginButton.setClickable(true);
        views.loginButton.setOnClickListener(new LoginClickListener());
    }

    /**
     * Sends a login only when both fields are non-empty; otherwise it shakes each empty field.
     * Example: username "ana" and an empty password shakes just the password field and starts no
     * task.
     */
    public class LoginClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            String user = getUsername();
            String pass = getPassword();
            if ((!TextUtils.isEmpty(user)) && (!TextUtils.isEmpty(pass)))
            {
                AdvisorLoginModel loginModel = new AdvisorLoginModel();
                loginModel.password = pass;
                // Both remember flags are always sent as false; the toggles only take effect
                // locally, in saveCredentials after a successful login.
                loginModel.rememberPassword = false;
                loginModel.rememberUsername = false;
                loginModel.userName = user;

                // Cached session data is cleared before the new attempt starts.
                AdvisorCache.clearSession();

                if (TextUtils.isEmpty(user))
                {
                    DialogHelper.showValidationErrorDialog(LoginActivity.this,
                            getString(R.string.MESSAGE_Username_Field_Empty) + "!!!");
                }
                if (TextUtils.isEmpty(pass))
                {
                    DialogHelper.showValidationErrorDialog(LoginActivity.this,
                            getString(R.string.MESSAGE_Password_Field_Empty) + "!!!");
                }

                // The model is the single varargs argument; the result arrives in onPostExecute on
                // the main thread.
                new LoginTask().execute(loginModel);
            }
            else
            {
                // One animation instance is loaded and shared by both fields.
                final Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.anim_shake);
                if (TextUtils.isEmpty(user))
                {
                    views.usernameField.startAnimation(shake);
                }
                if (TextUtils.isEmpty(pass))
                {
                    views.passwordField.startAnimation(shake);
                }
            }
        }
    }

    private String getUsername()
    {
        return views.usernameField.getText().toString();
    }

    private String getPassword()
    {
        return views.passwordField.getText().toString();
    }

    private boolean isRememberMeChecked()
    {
        return views.rememberMeToggle.isChecked();
    }

    private boolean isRememberPasswordChecked()
    {
        return views.rememberPasswordToggle.isChecked();
    }

    /**
     * Writes four preferences: the REMEMBER_ME and PASSWORD flags as "true" or "false", plus the
     * username and the encrypted password, each stored as "" when its toggle is off. It reads the
     * fields and toggles at call time and is only called after a successful login with level data.
     */
    private void saveCredentials()
    {
        boolean rememberOption = isRememberMeChecked();
        boolean passwordOption = isRememberPasswordChecked();
        String usernameValue = getUsername();
        String passwordValue = getPassword();

        AesDecryptor ad = new AesDecryptor();
        try
        {
            // Stored as a string because restoreCredentials reads it back with
            // Boolean.parseBoolean.
            PreferenceStore.setStringPreference(this, "REMEMBER_ME",
                    String.valueOf(rememberOption));
            if (rememberOption == true)
            {
                PreferenceStore.setStringPreference(this, "REMEMBER_ME_VALUE", usernameValue);
            }
            else
            {
                // Writing "" erases a username remembered earlier once the toggle is turned off.
                PreferenceStore.setStringPreference(this, "REMEMBER_ME_VALUE", "");
            }
            PreferenceStore.setStringPreference(this, "PASSWORD",
                    String.valueOf(passwordOption));
            if (passwordOption)
            {
                // Only the encrypted form is stored; restoreCredentials decrypts it with a new
                // AesDecryptor.
                PreferenceStore.setStringPreference(this, "REMEMBER_PASSWORD_VALUE",
                        ad.encrypt(passwordValue));
            }
            else
            {
                PreferenceStore.setStringPreference(this, "REMEMBER_PASSWORD_VALUE", "");
            }
        }
        catch (InvalidKeyException e)
        {
            // Each crypto failure only prints a stack trace. If encrypt throws, both flags written
            // above remain, and REMEMBER_PASSWORD_VALUE keeps its earlier value.
            e.printStackTrace();
        }
        catch (InvalidKeySpecException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reverses saveCredentials. Boolean.parseBoolean gives false for null or anything but "true"
     * (any case), so with no stored flags both fields stay empty and both toggles unchecked.
     */
    private void restoreCredentials()
    {
        String rememberMe = PreferenceStore.getStringPreference(this, "REMEMBER_ME");
        String rememberPassword = PreferenceStore.getStringPreference(this, "PASSWORD");

        boolean rememberMeValue = Boolean.parseBoolean(rememberMe);
        boolean rememberPasswordValue = Boolean.parseBoolean(rememberPassword);

        if (rememberMeValue)
        {
            // This setText fires UsernameWatcher, which may fill or clear the password field and
            // change both toggles; the steps below run afterwards, so the stored password and
            // flags win.
            views.usernameField.setText(PreferenceStore.getStringPreference(this, "REMEMBER_ME_VALUE"));
        }
        if (rememberPasswordValue)
        {
            String encrypted = PreferenceStore.getStringPreference(this, "REMEMBER_PASSWORD_VALUE");
            AesDecryptor ad = new AesDecryptor();
            try
            {
                // If decryption throws, the trace is printed and the password field keeps whatever
                // the watcher left in it.
                String pass = ad.decrypt(encrypted);
                views.passwordField.setText(pass);
            }
            catch (InvalidKeyException e)
            {
                e.printStackTrace();
            }
            catch (InvalidKeySpecException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchPaddingException e)
            {
                e.printStackTrace();
            }
            catch (InvalidAlgorithmParameterException e)
            {
                e.printStackTrace();
            }
            catch (IllegalBlockSizeException e)
            {
                e.printStackTrace();
            }
            catch (BadPaddingException e)
            {
                e.printStackTrace();
            }
        }

        // The toggles are set last so they match the stored flags even if the watcher changed them
        // during the setText calls above.
        views.rememberMeToggle.setChecked(rememberMeValue);
        views.rememberPasswordToggle.setChecked(rememberPasswordValue);
    }

    /**
     * Logs in on a background thread. doInBackground fills result and loginModel, which
     * handleLoginResult later reads on the main thread.
     */
    class LoginTask extends eu.torvaza.activity.BaseActivity.TrackedAsyncTask<AdvisorLoginModel, Integer, Boolean>
    {
        AdvisorLoginModel loginModel;
        /**
         * Created fresh in each doInBackground and filled by AdvisorCache.login with the error
         * code, detail, extras and level.
         */
        ResponseMeta result;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The progress indicator shown here is hidden again in handleLoginResult.
            showProgress();
        }

        @Override
        protected Boolean doInBackground(AdvisorLoginModel... params)
        {
            boolean res = false;

            result = new ResponseMeta();
            loginModel = params[0];
            try
            {
                // The installed versionName goes with the login request; if the lookup fails,
                // AppVersion stays unset and the login still proceeds.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;

                loginModel.AppVersion = version;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }

            // Everything in this block runs only when the login succeeds, and only then does res
            // become true.
            if (AdvisorCache.login(loginModel, LoginActivity.this, result))
            {
                // Build the profile of the logged-in user
                AuthenticatedUserModel loggedInUser = new AuthenticatedUserModel();
                loggedInUser.Name = getString(R.string.STRING_My_Profile);
                // Picture URL is userImagesUrl, then the numeric user id, then the extension,
                // falling back to ".png" when the profile's extension is null or empty. Example:
                // user id 42 with no extension gives userImagesUrl + "42.png".
                String extention = ".png";
                if (AdvisorCache.getProfile().pictureextention != null
                        && !"".equals(AdvisorCache.getProfile().pictureextention))
                {
                    extention = AdvisorCache.getProfile().pictureextention;
                }
                loggedInUser.PictureFile = ApiUrls.userImagesUrl
                        + AdvisorCache.getProfile().userId.intValue() + extention;
                loggedInUser.UserId = AdvisorCache.getProfile().userId;

                // The download runs here, on the background thread, before the user is stored in
                // the application object.
                AdvisorCache.cachedPicture = AdvisorCache.downloadBitmap(loggedInUser.PictureFile);
                // Cache the user in the application object
                T4CAdvisorApplication.getInstance().setUser(loggedInUser);

                // Flag the login as successful
                res = true;

                // Log the activity
                AdvisorActivityModel activityModel = new AdvisorActivityModel(AdvisorCache.getProfile().userId, 1);
                // The outcome goes into a throwaway ResponseMeta, so it cannot change res or the
                // result shown to the user.
                AdvisorCache.advisorService.submitActivity(activityModel, LoginActivity.this, new ResponseMeta());
            }
            return res;
        }

        /**
         * Runs on the main thread. On failure it picks one dialog by errorCode: unauthorized shows
         * the server's errorDetail, serverError shows a connection error, and upgradeRequired asks
         * for confirmation and opens the store link. Any other code shows nothing. Success only
         * proceeds to navigation when level data is present.
         */
        protected void handleLoginResult(Boolean loginResult)
        {
            hideProgress();
            // The base class receives null, not the login result.
            super.onPostExecute(null);

            if (!loginResult)
            {
                // Login failed
                if (result != null && result.errorCode == ResponseCodes.unauthorized)
                {
                    DialogHelper.showValidationErrorDialog(LoginActivity.this, result.errorDetail);
                }
                else if (result != null && result.errorCode == ResponseCodes.serverError)
                {
                    DialogHelper.showValidationErrorDialog(LoginActivity.this,
                            getString(R.string.ERROR_connection_error));
                }
                else if (result != null && result.errorCode == ResponseCodes.upgradeRequired)
                {
                    DialogHelper.showConfirmationDialog(LoginActivity.this, new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // The link opens only when extras carries a non-empty AndroidMarket
                            // value; otherwise confirming does nothing.
                            if (result.extras != null && result.extras.AndroidMarket != null
                                    && !result.extras.AndroidMarket.equals(""))
                            {
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW)
                                        .setData(Uri.parse(result.extras.AndroidMarket));
                                startActivity(intent);
                            }
                        }
                    }, false, result.errorDetail);
                }

                // The model, which holds the typed password, is dropped after a failed attempt.
                loginModel = null;

            }
            else
            {
                // A successful login without level data still ends on this screen, with a toast
                // and a log entry.
                if (result != null && result.level != null)
                {
                    // The level is stored before the level-up dialog, which reads
                    // AdvisorCache.level.
                    AdvisorCache.updateLevel(result);
                    final boolean isLevelUp = result.level.isLevelUp;

                    // Store the remember-me choices
                    saveCredentials();

                    // Show proper page
                    boolean showDashboard = false;
                    // The choice of destination: "true" opens DashboardActivity, while a missing
                    // value or anything else opens InfoActivity. Example: "false" opens
                    // InfoActivity.
                    String donotShowAgainState = PreferenceStore.getStringPreference(LoginActivity.this,
                            "DONOT_SHOW_AGAIN");
                    if (donotShowAgainState != null)
                    {
                        showDashboard = Boolean.parseBoolean(donotShowAgainState);
                    }

                    // On a level-up, navigation waits for the dialog's click; otherwise it happens
                    // at once.
                    if (isLevelUp)
                    {
                        // show you got to next level
                        DialogHelper.showLevelUpDialogWithListener(LoginActivity.this, null, AdvisorCache.level,
                                new ShowAgainClickListener(showDashboard)
                                {
                                    // The showDashboard read below is the anonymous subclass's
                                    // inherited field, set from the local value when the dialog
                                    // was built.
                                    @Override
                                    public void onClick(View v)
                                    {
                                        if (!showDashboard)
                                        {
                                            Intent intent = new Intent(LoginActivity.this, InfoActivity.class);
                                            // All four navigation paths send the same
                                            // SOURCE_ACTIVITY_ID extra, 2.
                                            intent.putExtra("SOURCE_ACTIVITY_ID", 2);
                                            startActivity(intent);
                                        }
                                        else
                                        {
                                            Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                                            intent.putExtra("SOURCE_ACTIVITY_ID", 2);
                                            startActivity(intent);
                                        }
                                    }
                                });
                    }
                    else
                    {
                        if (!showDashboard)
                        {
                            Intent intent = new Intent(LoginActivity.this, InfoActivity.class);
                            intent.putExtra("SOURCE_ACTIVITY_ID", 2);
                            startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                            intent.putExtra("SOURCE_ACTIVITY_ID", 2);
                            startActivity(intent);
                        }
                    }
                }
                else
                {
                    Toast toast = Toast.makeText(LoginActivity.this,
                            LoginActivity.this.getString(R.string.STRING_Login_Failed), Toast.LENGTH_SHORT);
                    Log.e("LEVEL_EXCEPTION", "Level data is missing in Meta!!!");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }

        /**
         * Carries the destination flag into the anonymous subclass used for the level-up dialog;
         * its own onClick does nothing.
         */
        class ShowAgainClickListener implements View.OnClickListener
        {

            boolean showDashboard;

            public ShowAgainClickListener(boolean showDashboard)
            {
                this.showDashboard = showDashboard;
            }

            @Override
            public void onClick(View v)
            {

            }
        }

        @Override
        protected void onPostExecute(Boolean loginResult)
        {
            // All result handling is delegated to handleLoginResult.
            handleLoginResult(loginResult);
        }
    }

    /**
     * Plain holder for the widget references that initViews looks up.
     */
    static class LoginViews
    {
        ImageView appIcon;
        TextView appTitle;

        EditText usernameField;
        EditText passwordField;
        ToggleButton rememberMeToggle;
        ToggleButton rememberPasswordToggle;

        Button loginButton;
        Button initialsButton;
    }

    /**
     * Only afterTextChanged acts. It reads the whole username and looks up a stored password for
     * it. If one is found, it fills the password field and checks both toggles; otherwise it
     * clears the password field and unchecks remember-password, leaving remember-me as it was.
     */
    class UsernameWatcher implements TextWatcher
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String username = getUsername();
            // The lookup runs on every keystroke, so the field is cleared as soon as the typed
            // text stops matching a stored username.
            String password = passwordLookup.getString(username);

            if (!TextUtils.isEmpty(password))
            {
                views.passwordField.setText(password);
                views.passwordField.invalidate();
                views.rememberPasswordToggle.setChecked(true);
                views.rememberMeToggle.setChecked(true);
            }
            else
            {
                views.passwordField.setText("");
                views.rememberPasswordToggle.setChecked(false);
            }
        }
    }

    /**
     * The order matters: passwordLookup must exist before restoreCredentials sets the username
     * text and fires the watcher.
     */
    protected void initialize()
    {
        passwordLookup = new SecureSettings();

        views.appTitle.setText(T4CAdvisorApplication.getInstance().getAppName());
        restoreCredentials();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up widgets by id.
        setContentView(R.layout.login_activity);

        initViews();
        setupTitle();
        setupListeners();
        // Runs after setupListeners, so restoring the username already goes through
        // UsernameWatcher.
        initialize();
    }

    @Override
    protected void onResume()
    {
        // Only delegates to the base class; credentials are restored once, in onCreate.
        super.onResume();
    }

}
