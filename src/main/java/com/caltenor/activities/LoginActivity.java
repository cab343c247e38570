/*
 * Runs the OpenID Connect sign-in screen with AppAuth. A button click fetches the issuer's
 * discovery document, builds an authorization-code request and starts it for a result. The
 * returned intent goes through checkIntent to handleAuthorizationResponse, which exchanges the
 * code for tokens, saves the AuthState in shared preferences and asks AppFacade for the user's
 * profile. The profile's access configuration then picks the next step by role: relative users log
 * in to the backend and reach MainActivity, and admin or assistant users reach
 * BsArrivalsAssistantActivity after a tenant authorization check. Any other user gets a role error
 * that leads to logout. The static authorizationService is shared by the click listener and the
 * response handler, and managed app restrictions may supply a login hint that is added to the
 * request.
 */
package com.caltenor.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.caltenor.R;
import com.caltenor.activities.buscasegura.assistant.BsArrivalsAssistantActivity;
import com.caltenor.activities.students.utils.LoginErrorListener;
import com.caltenor.api.model.AccessConfigDTO;
import com.caltenor.api.model.TenantDTO;
import com.caltenor.api.model.UserAuthorizationDTO;
import com.caltenor.api.model.UserLoginInfoDTO;
import com.caltenor.app.App;
import com.caltenor.app.AppSession;
import com.caltenor.app.Config;
import com.caltenor.app.ExceptionHandler;
import com.caltenor.app.LmsAnalytics;
import com.caltenor.app.Util;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Implements LoginErrorListener so the nested click listener can report network and configuration
 * failures back to this screen, which shows them as dialogs.
 */
public class LoginActivity extends AppCompatActivity implements LoginErrorListener {

    /**
     * Preferences file that holds the serialized AuthState under AUTH_STATE; persistAuthState
     * writes it and restoreAuthState reads it.
     */
    private static final String SHARED_PREFERENCES_NAME = "AuthStatePreference";
    private static final String AUTH_STATE = "AUTH_STATE";
    /**
     * Extra set on an intent once its authorization response has been handled, so checkIntent does
     * not process the same intent again when onStart runs later.
     */
    private static final String USED_INTENT = "USED_INTENT";
    /**
     * Serves as the managed-restriction key read in getAppRestrictions and as the name of the
     * extra authorization parameter added in AuthorizeListener.
     */
    private static final String LOGIN_HINT = "login_hint";
    /**
     * Intent extra key; startTokenExpired stores the key itself as the value.
     */
    public static final String TOKEN_EXPIRED = "tokenExpired";
    /**
     * Placeholder stored against every tenant id in the tenant maps; only the keys are later
     * turned into id lists.
     */
    public static final Long MAP_DEFAULT_VALUE = Long.valueOf(-1L);

    private Button mLoginAppAuthButton;
    App mMainApplication;

    AuthState mAuthState;
    protected String mLoginHint;
    BroadcastReceiver mRestrictionsReceiver;
    private ProgressBar progressBar;
    private FirebaseAnalytics analytics;
    /**
     * Static so the nested AuthorizeListener can assign it and handleAuthorizationResponse can
     * dispose and replace it; onDestroy disposes it and sets it to null.
     */
    private static AuthorizationService authorizationService;
    private AuthorizeListener authorizeListener;

    /**
     * Can be called without an Activity: it starts this screen from the application context, which
     * needs FLAG_ACTIVITY_NEW_TASK, and tags the intent so onCreate shows the expiry dialog and
     * clears the session.
     */
    public static void startTokenExpired() {
        Intent intent = new Intent(App.getAppContext(), LoginActivity.class);
        intent.putExtra(TOKEN_EXPIRED, TOKEN_EXPIRED);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getAppContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        mMainApplication = ((App) getApplication());
        progressBar = findViewById(R.id.progressBar);

        //Dialog show when token is expired
        String tokenExpired = getIntent().getStringExtra(TOKEN_EXPIRED);

        // Any non-empty value triggers the dialog; a normal launch has no such extra and skips it.
        if (tokenExpired != null && !tokenExpired.isEmpty()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.session_expired)
                    .setNeutralButton(R.string.ok, null)
                    .show();
            // The stored session is removed right after the dialog is shown, so the user has to
            // sign in again.
            AppSession.removeSession();
        }

        // Loads any previously saved AuthState into mAuthState before the UI is wired.
        enablePostAuthorizationFlows();
        // Reads restrictions before the first click so mLoginHint is ready; if restrictions are
        // pending, this finishes the activity.
        getAppRestrictions();

        View registerLink = findViewById(R.id.registerLink);

        // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
        // resource value hides the link.
        if (!Boolean.parseBoolean(getString(R.string.isRegisterLinkVisible))) {
            registerLink.setVisibility(View.GONE);
        }

        TextView rememberPass = findViewById(R.id.rememberPass);
        rememberPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.getPasswdUrl()));
                startActivity(browserIntent);
            }
        });

        registerLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.getRegisterUrl()));
                startActivity(browserIntent);
            }
        });

        mLoginAppAuthButton = findViewById(R.id.login_appauth_button);

        // The same activity is passed as the host that starts the authorization intent and, on the
        // next line, as the error listener.
        authorizeListener = new AuthorizeListener(this);
        authorizeListener.externalTriggerListenerActivity = this;
        mLoginAppAuthButton.setOnClickListener(authorizeListener);

        // Shows the installed versionName; if the package lookup fails, only the stack trace is
        // printed and the text view keeps its layout value.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView version = findViewById(R.id.version);
            version.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        analytics = mMainApplication.getDefaultAnalyticsInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the button/spinner swap that AuthorizeListener makes when a flow starts, so
        // returning from the browser shows the login button again.
        findViewById(R.id.login_appauth_button).setVisibility(View.VISIBLE);
        findViewById(R.id.login_loading_progress).setVisibility(View.GONE);

        LmsAnalytics.getInstance().sendGAUserStatsFB(analytics, this, "Login");

        // Restrictions are read again on each resume in case they changed while paused. The
        // receiver registered here is unregistered in onPause.
        getAppRestrictions();
        registerRestrictionsReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Handles an authorization response that arrives as the launching intent; USED_INTENT
        // stops it from running again on later starts.
        checkIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result intent is given the configured action so that checkIntent accepts it as an
        // authorization response.
        if (requestCode == AppAuthUtils.LOGIN_REQUEST_CODE) {
            data.setAction(getString(R.string.ACTION));
            checkIntent(data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mRestrictionsReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkIntent(intent);
    }

    /**
     * Only intents with the configured action and no USED_INTENT extra are processed. The spinner
     * shows and the button stops taking clicks until resetAuthView runs or a new screen opens.
     * USED_INTENT is added after the handler returns, while the token exchange itself continues
     * asynchronously.
     */
    private void checkIntent(@Nullable Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && getString(R.string.ACTION).equals(action)) {
                if (!intent.hasExtra(USED_INTENT)) {
                    progressBar.setVisibility(View.VISIBLE);
                    mLoginAppAuthButton.setClickable(false);
                    handleAuthorizationResponse(intent);
                    intent.putExtra(USED_INTENT, true);
                }
            }
        }
    }

    /**
     * Only refreshes mAuthState from preferences; it is called at creation and after each persist.
     */
    private void enablePostAuthorizationFlows() {
        mAuthState = restoreAuthState();
    }

    /**
     * Builds an AuthState from the response and exception extras of the intent. When a response
     * exists, the authorization code is exchanged for tokens on a new AuthorizationService, and
     * the result decides between an error dialog and the profile lookup.
     */
    private void handleAuthorizationResponse(@NonNull Intent intent) {

        final AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
        final AuthorizationException ex = AuthorizationException.fromIntent(intent);
        // This state starts from the authorization step and is updated with the token response
        // below before it is saved.
        final AuthState authState = new AuthState(response, ex);

        // Without a response, for example after a cancelled or failed authorization, or when the
        // token exchange fails, the connect error is shown.
        if (response != null) {
            // The service that built the authorization request is done; it is replaced here.
            if (authorizationService != null) {
                authorizationService.dispose();
            }
            authorizationService = new AuthorizationService(this);
            authorizationService.performTokenRequest(
                    response.createTokenExchangeRequest(),
                    new AuthorizationService.TokenResponseCallback() {
                        @Override
                        public void onTokenRequestCompleted(
                                TokenResponse tokenResponse, AuthorizationException exception) {

                            // A failed exchange clears the session, re-enables the button and
                            // shows the connect error.
                            if (exception != null) {
                                Log.w("AppAuthSample", "Token Exchange failed", exception);
                                restoreInitialState();
                                new AlertDialog.Builder(LoginActivity.this)
                                        .setMessage(R.string.login_error_connect_error)
                                        .setNeutralButton(R.string.ok, null)
                                        .show();
                            } else {
                                if (tokenResponse != null) {

                                    // The access token is stored in the session before the state
                                    // is persisted; the profile request below receives the same
                                    // token directly.
                                    AppSession.saveToken(tokenResponse.accessToken);
                                    authState.update(tokenResponse, null);
                                    persistAuthState(authState);

                                    // A token response without a refresh token is reported as a
                                    // missing-permission error; the session is cleared and the
                                    // flow stops here.
                                    if (authState.getRefreshToken() == null) {
                                        restoreInitialState();
                                        new AlertDialog.Builder(LoginActivity.this)
                                                .setMessage(R.string.login_error_missing_permission_error)
                                                .setNeutralButton(R.string.ok, null)
                                                .show();
                                    } else {
                                        // The profile is fetched with the new access token; its
                                        // theme and country code decide whether the login
                                        // continues or points to another app.
                                        AppFacade.getInstance().getUserInfo(tokenResponse.accessToken, new LSCallback<UserLoginInfoDTO>() {
                                            @Override
                                            public void onSuccess(UserLoginInfoDTO data) {

                                                // Theme names are compared exactly. A profile in the
                                                // first group whose country code matches the
                                                // country_code_brasil resource is sent to the store
                                                // dialog instead of continuing.
                                                boolean isSharedTheme = data.getTheme().equals("compartir") || data.getTheme().equals("moderna") || data.getTheme().equals("compartirnew");
                                                boolean isUniqueTheme = data.getTheme().equals("uno") || data.getTheme().equals("unoe");

                                                // Both sides are lowercased, so a profile code "AB"
                                                // matches a resource value "ab".
                                                if(data.getCountryCode().toLowerCase().equals(getString(R.string.country_code_brasil).toLowerCase())) {
                                                    if(isSharedTheme) {
                                                        showDialogToPlayStore(LoginActivity.this, getString(R.string.compartilha_package));
                                                    }else {
                                                        onTokenRequestActionCompleted(data, tokenResponse);
                                                    }
                                                } else {
                                                    onTokenRequestActionCompleted(data, tokenResponse);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable e) {
                                                restoreInitialState();
                                                new AlertDialog.Builder(LoginActivity.this)
                                                        .setMessage(R.string.generic_error)
                                                        .setNeutralButton(R.string.ok, null)
                                                        .show();
                                                e.printStackTrace();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
        } else {
            restoreInitialState();
            new AlertDialog.Builder(this)
                    .setMessage(R.string.login_error_connect_error)
                    .setNeutralButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * Offers another app's store page. OK and cancel both lead to navigateToPlayStore, and the
     * session is cleared before the dialog appears, so the user is signed out whatever they
     * choose.
     */
    private void showDialogToPlayStore(final Context context, final String appPackageName) {
        final AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setMessage(context.getResources().getString(R.string.alert_deprecated_version_app));
        alert.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                navigateToPlayStore(appPackageName);
            }
        });

        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                navigateToPlayStore(appPackageName);
            }
        });

        AppSession.removeSession();
        alert.show();
    }

    /**
     * Tries the URI built from the play_store_package prefix first. If no activity handles it, the
     * web URL from play_store_url is used instead. Both paths restore the button and spinner.
     */
    private void navigateToPlayStore(final String appPackageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_package) + appPackageName)));
            resetAuthView();
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_url) + appPackageName)));
            resetAuthView();
        }
    }

    /**
     * INVISIBLE keeps the spinner's space in the layout, and the button accepts clicks again.
     */
    private void resetAuthView() {
        progressBar.setVisibility(View.INVISIBLE);
        mLoginAppAuthButton.setClickable(true);
    }

    /**
     * Sorts the user's access configurations by role id into three tenant maps, then chooses the
     * flow. The relative role wins over the others; otherwise admin is chosen, with assistant
     * tenants merged in, then assistant alone. No matching role, or an empty access list, shows
     * the role error that logs out.
     */
    private void onTokenRequestActionCompleted(final UserLoginInfoDTO data, final TokenResponse tokenResponse) {

        final Map<String, Long> runTenantsMap = new HashMap<>();
        final Map<String, Long> bsTenantsMap = new HashMap<>();
        // Raw map used only for its key set when building the relative tenant id list.
        Map relativeTenants = new HashMap();

        boolean isAdminUser = false;
        boolean isAssistantUser = false;
        boolean isRelativeUser = false;

        // An empty access list goes straight to the role error in the else branch at the end.
        if (!data.getAccessConfig().isEmpty()) {

            for (AccessConfigDTO accessConfig : data.getAccessConfig()) {

                // Each configuration is tested against all three role ids. A user with several
                // configurations can set several flags, and a tenant listed twice collapses into
                // one map key.
                if (accessConfig.getRole().getId().equals(AppSession.getAdminRoleId())) {
                    for (TenantDTO tenant : accessConfig.getTenants()) {
                        runTenantsMap.put(tenant.getTenantId(), MAP_DEFAULT_VALUE);
                    }
                    isAdminUser = true;
                }

                if (accessConfig.getRole().getId().equals(AppSession.getAssistantRoleId())) {
                    for (TenantDTO tenant : accessConfig.getTenants()) {
                        bsTenantsMap.put(tenant.getTenantId(), MAP_DEFAULT_VALUE);
                    }
                    isAssistantUser = true;
                }

                if (accessConfig.getRole().getId().equals(AppSession.getRelativeRoleId())) {
                    for (TenantDTO tenant : accessConfig.getTenants()) {
                        relativeTenants.put(tenant.getTenantId(), MAP_DEFAULT_VALUE);
                    }
                    isRelativeUser = true;
                }
            }

            // When the relative role is present, the admin and assistant tenants collected above
            // are not used.
            if (isRelativeUser) {
                AppSession.saveUserRole(AppSession.getRelativeRoleId());
                // The success value is an error message: a non-empty string means the backend
                // refused the login, while an empty one continues to tenant authorization.
                AppFacade.getInstance().login(tokenResponse.accessToken, getString(R.string.businessName), new LSCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String errorMessage) {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            progressBar.setVisibility(View.GONE);
                            mLoginAppAuthButton.setClickable(true);
                            AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
                                    .setMessage(errorMessage)
                                    .setNeutralButton(R.string.ok, null)
                                    .show();
                            AppSession.removeSession();
                        } else {
                            // Ids of the tenants where the user holds the relative role, in
                            // HashMap key order.
                            ArrayList relativeTenantsIds = new ArrayList(relativeTenants.keySet());
                            AppFacade.getInstance().userAuthorization(data.getLogin(), AppSession.getRelativeRoleId(), relativeTenantsIds, new LSCallback<List<UserAuthorizationDTO>>() {
                                @Override
                                public void onSuccess(@NonNull List<UserAuthorizationDTO> data) {
                                    // Enabled tenants add their coordinates, and disabled ones go
                                    // into the unauthorized map with the placeholder value. For
                                    // example, tenant A enabled and B disabled store A's latitude
                                    // and longitude, put B in the unauthorized map and set
                                    // isBsVisible to true.
                                    final Map<String, Long> unauthorizedTenants = new HashMap<>();
                                    final Map<String, Double> latitudeMap = new HashMap<>();
                                    final Map<String, Double> longitudeMap = new HashMap<>();
                                    boolean isBsVisible = false;

                                    for (UserAuthorizationDTO userAuthorizationDTO : data) {
                                        if (userAuthorizationDTO.isEnabled) {
                                            latitudeMap.put(userAuthorizationDTO.getTenantId(), userAuthorizationDTO.getLatitude());
                                            longitudeMap.put(userAuthorizationDTO.getTenantId(), userAuthorizationDTO.getLongitude());
                                            isBsVisible = true;
                                        } else {
                                            unauthorizedTenants.put(userAuthorizationDTO.getTenantId(), MAP_DEFAULT_VALUE);
                                        }
                                    }

                                    AppSession.saveAuthorizedTenantLatitude(latitudeMap);
                                    AppSession.saveAuthorizedTenantLongitude(longitudeMap);
                                    AppSession.saveUserUnauthorizedTenantsMap(unauthorizedTenants);
                                    AppSession.setBsVisible(isBsVisible);

                                    // Session creation is started without waiting; its result is
                                    // only logged, and MainActivity starts regardless.
                                    AppFacade.getInstance().createSession(getString(R.string.businessName), new LSCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void data) {
                                            Log.d("LMSCreateSession", "onSuccess");

                                        }

                                        @Override
                                        public void onFailure(Throwable error) {
                                            Log.e("LMSCreateSession", "onFailure");
                                        }
                                    });
                                    LmsAnalytics.getInstance().sendUserPropertiesFB(analytics);
                                    Intent mainActivityIntent = new Intent(LoginActivity.this, MainActivity.class);
                                    // NEW_TASK with CLEAR_TASK empties the task, so back from
                                    // MainActivity does not return here; finish ends this instance
                                    // as well.
                                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(mainActivityIntent);
                                    finish();
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    // If the authorization lookup fails, the user still reaches
                                    // MainActivity, with the visibility flag set to false.
                                    AppSession.setBsVisible(false);
                                    LmsAnalytics.getInstance().sendUserPropertiesFB(analytics);
                                    Intent mainActivityIntent = new Intent(LoginActivity.this, MainActivity.class);
                                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(mainActivityIntent);
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A failed backend login re-enables the button and leaves the error
                        // display to ExceptionHandler; the role saved above is not cleared here.
                        progressBar.setVisibility(View.GONE);
                        mLoginAppAuthButton.setClickable(true);
                        ExceptionHandler.handleAPIException(LoginActivity.this, error);
                    }
                });

            }else {
                if (isAdminUser) {

                    // Admins who also hold the assistant role get the union of both tenant sets,
                    // all stored under the admin role id. For example, admin tenants {A, B} and
                    // assistant tenants {B, C} give {A, B, C}.
                    if (isAssistantUser) {
                        for (String tenantId : bsTenantsMap.keySet())
                            runTenantsMap.put(tenantId, MAP_DEFAULT_VALUE);
                    }
                    manageSharedLoginData(data, runTenantsMap, AppSession.getAdminRoleId());

                } else if (isAssistantUser) {
                    manageSharedLoginData(data, bsTenantsMap, AppSession.getAssistantRoleId());
                } else {
                    // Users with none of the three roles lose the local session now. On OK or
                    // cancel, doLogout also signs them out at the identity provider.
                    restoreInitialState();
                    final AlertDialog errorAlert = new AlertDialog.Builder(LoginActivity.this).create();
                    errorAlert.setMessage(getResources().getString(R.string.error_user_role));
                    errorAlert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doLogout();
                        }
                    });
                    // A touch outside cancels the dialog, which runs doLogout through the cancel
                    // listener below.
                    errorAlert.setCanceledOnTouchOutside(true);
                    errorAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            doLogout();
                        }
                    });
                    errorAlert.show();
                }
            }
        } else {
            restoreInitialState();
            final AlertDialog errorAlert = new AlertDialog.Builder(LoginActivity.this).create();
            errorAlert.setMessage(getResources().getString(R.string.error_user_role));
            errorAlert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doLogout();
                }
            });
            errorAlert.setCanceledOnTouchOutside(true);
            errorAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    doLogout();
                }
            });
            errorAlert.show();
        }

    }

    /**
     * Continues an admin or assistant login. Profiles whose theme fails Util.isAllowedPlatform are
     * rejected. Otherwise authorization is requested for the given tenants, and if at least one is
     * enabled, tenants, role, id and name go to AppSession before BsArrivalsAssistantActivity
     * opens.
     */
    private void manageSharedLoginData(@NonNull final UserLoginInfoDTO data, final Map<String, Long> tenants, final Long roleId) {

        final Long userId;
        final String userName;

        // Fresco is initialized only on the allowed path, before the next screen can be opened.
        if (Util.isAllowedPlatform(data.getTheme())) {
            progressBar.setVisibility(View.GONE);
            mLoginAppAuthButton.setClickable(true);
            Util.initializeFresco();
        } else {
            new AlertDialog.Builder(LoginActivity.this)
                    .setMessage(getString(R.string.error_theme))
                    .setNeutralButton(R.string.ok, null)
                    .show();
            // For a disallowed theme, the session is cleared, the button is restored and the
            // method returns without any request.
            AppSession.removeSession();
            progressBar.setVisibility(View.GONE);
            mLoginAppAuthButton.setClickable(true);

            return;
        }

        // Captured in final locals so the authorization callback can save them after the request
        // returns.
        userId = data.getId();
        userName = data.getLogin();

        LmsAnalytics.getInstance().sendUserPropertiesFB(analytics);

        // Raw list of the tenant id keys sent with the authorization request.
        ArrayList tenantsIds = new ArrayList(tenants.keySet());

        AppFacade.getInstance().userAuthorization(data.getLogin(), roleId, tenantsIds, new LSCallback<List<UserAuthorizationDTO>>() {
            @Override
            public void onSuccess(@NonNull List<UserAuthorizationDTO> data) {

                // One enabled tenant is enough; for example, three tenants with only the last one
                // enabled still count as an active user.
                boolean activeUser = false;
                for (UserAuthorizationDTO userAuthorization : data) {
                    if (userAuthorization.isEnabled) {
                        activeUser = true;
                        break;
                    }
                }

                // Tenants, role, id and name are written only after an enabled tenant is found, so
                // a rejected user gets none of them from this step.
                if (activeUser) {
                    //Set tenants and roleId
                    AppSession.saveUserTenantsMap(tenants);
                    AppSession.saveUserRole(roleId);
                    //Set userId and userName
                    AppSession.saveUserId(userId);
                    AppSession.saveUserName(userName);

                    Intent arrivalsIntent = new Intent(LoginActivity.this, BsArrivalsAssistantActivity.class);
                    arrivalsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    LoginActivity.this.startActivity(arrivalsIntent);
                    LoginActivity.this.finish();
                } else {
                    // With no enabled tenant, the inactive-user dialog is shown, and dismissing it
                    // either way runs doLogout.
                    final AlertDialog errorAlert = new AlertDialog.Builder(LoginActivity.this).create();
                    errorAlert.setMessage(getResources().getString(R.string.error_active_user));
                    errorAlert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doLogout();
                        }
                    });
                    errorAlert.setCanceledOnTouchOutside(true);
                    errorAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            doLogout();
                        }
                    });
                    errorAlert.show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // An authorization request failure clears the session, restores the button and
                // shows the authorization error.
                restoreInitialState();
                new AlertDialog.Builder(LoginActivity.this)
                        .setMessage(getString(R.string.error_user_authorization))
                        .setNeutralButton(R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Formats connect_logout_url with the saved id token and the state of the last authorization
     * response, or an empty string when there is none. It opens that URL in a custom tab and
     * resets the local session. It relies on an AuthState saved by an earlier successful login.
     */
    private void doLogout() {
        AuthState authorizationState = restoreAuthState();
        launchTab(Uri.parse(getString(R.string.connect_logout_url,
                authorizationState.getIdToken(), authorizationState.getLastAuthorizationResponse() != null ? authorizationState.getLastAuthorizationResponse().state : "")));
        restoreInitialState();
    }

    /**
     * Binds to the custom tabs service of the named browser package. Once connected, it warms the
     * browser, opens the URI with FLAG_ACTIVITY_NEW_TASK and unbinds; if the connection never
     * comes, nothing opens.
     */
    private void launchTab(final Uri uri) {
        CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                client.warmup(0L);
                customTabsIntent.launchUrl(LoginActivity.this, uri);
                unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        });
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so the
     * restore that follows already sees the new state.
     */
    private void persistAuthState(@NonNull AuthState authState) {
        getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE)
                .edit()
                .putString(AUTH_STATE, authState.jsonSerializeString())
                .apply();
        enablePostAuthorizationFlows();
    }

    /**
     * Returns null when nothing is stored or when the stored JSON cannot be parsed.
     */
    @Nullable
    private AuthState restoreAuthState() {
        String jsonString = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE).getString(AUTH_STATE, null);

        if (!TextUtils.isEmpty(jsonString) && jsonString != null) {
            try {
                return AuthState.jsonDeserialize(jsonString);
            } catch (JSONException jsonException) {
                //Ignore the exception
                return null;
            }
        }
        return null;
    }

    /**
     * Common reset after a failure: it clears AppSession, hides the spinner and re-enables the
     * button.
     */
    private void restoreInitialState() {
        AppSession.removeSession();
        resetAuthView();
    }

    /**
     * finishAffinity closes every activity in this task with the same affinity, so back from the
     * login screen leaves the app instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
        super.onBackPressed();
    }


    /**
     * Called by AuthorizeListener when discovery or AuthorizationService creation fails; it swaps
     * the spinner back to the login button.
     */
    @Override
    public void onLoginError() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.alert_unsupported_title))
                .setNeutralButton(R.string.ok, null)
                .show();

        mLoginAppAuthButton.setVisibility(View.VISIBLE);
        findViewById(R.id.login_loading_progress).setVisibility(View.GONE);
    }

    /**
     * Only shows the message; when offline, AuthorizeListener has not swapped the button, so no
     * view reset is needed.
     */
    @Override
    public void onNetworkDisconnected() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.alert_network_exception_message))
                .setNeutralButton(R.string.ok, null)
                .show();
    }

    /**
     * An empty restrictions bundle changes nothing. A true "restrictions_pending" finishes the
     * activity. Otherwise mLoginHint takes the LOGIN_HINT entry, which may be null.
     */
    private void getAppRestrictions() {
        RestrictionsManager restrictionsManager =
                (RestrictionsManager) getSystemService(Context.RESTRICTIONS_SERVICE);

        Bundle appRestrictions = restrictionsManager.getApplicationRestrictions();

        if (!appRestrictions.isEmpty()) {
            // getBoolean returns false for a missing key, so a bundle without this entry counts as
            // not pending.
            Boolean restrictionsPending = appRestrictions.getBoolean("restrictions_pending");
            if (!restrictionsPending) {
                mLoginHint = appRestrictions.getString(LOGIN_HINT);
            } else {
                finish();
            }
        }
    }

    private void registerRestrictionsReceiver() {
        IntentFilter restrictionsFilter =
                new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
        // A new receiver is created on each resume; it re-reads restrictions whenever the system
        // reports that they changed.
        mRestrictionsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getAppRestrictions();
            }
        };
        registerReceiver(mRestrictionsReceiver, restrictionsFilter);
    }

    public String getLoginHint() {
        return mLoginHint;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Disposes the shared service and clears the static reference, so a later instance creates its
     * own.
     */
    @Override
    protected void onDestroy() {
        if (authorizationService != null) {
            authorizationService.dispose();
            authorizationService = null;
        }
        super.onDestroy();
    }

    /**
     * Click handler that starts sign-in: it checks the network, swaps the button for the spinner,
     * fetches the discovery document and launches the authorization intent with LOGIN_REQUEST_CODE
     * on the owning activity.
     */
    public static class AuthorizeListener implements View.OnClickListener {

        private final LoginActivity mLoginActivity;

        /**
         * Assigned by onCreate right after construction; it receives network and login errors from
         * onClick.
         */
        LoginErrorListener externalTriggerListenerActivity = null;

        AuthorizeListener(@NonNull LoginActivity loginActivity) {
            mLoginActivity = loginActivity;
        }

        @Override
        public void onClick(final View view) {
            // When offline, only the network dialog is shown and the views are left as they are.
            if (!Util.isNetworkAvailable()) {
                externalTriggerListenerActivity.onNetworkDisconnected();
            } else {
                mLoginActivity.findViewById(R.id.login_appauth_button).setVisibility(View.GONE);
                mLoginActivity.findViewById(R.id.login_loading_progress)
                        .setVisibility(View.VISIBLE);

                Uri openIdConnectDiscoveryUri = Uri.parse(mLoginActivity.getString(R.string.discovery_url));

                // The fetch is asynchronous; the callback runs later with either a configuration
                // or an exception.
                AuthorizationServiceConfiguration.fetchFromIssuer(
                        openIdConnectDiscoveryUri,
                        new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
                            @Override
                            public void onFetchConfigurationCompleted(
                                    @Nullable AuthorizationServiceConfiguration serviceConfiguration,
                                    @Nullable AuthorizationException ex) {
                                if (serviceConfiguration != null) {
                                    try {
                                        // Replaces the static service that
                                        // handleAuthorizationResponse later disposes; an
                                        // IllegalArgumentException from construction is reported
                                        // through onLoginError.
                                        authorizationService = new AuthorizationService(view.getContext());
                                    } catch (IllegalArgumentException e) {
                                        externalTriggerListenerActivity.onLoginError();
                                        return;
                                    }
                                    String clientId = mLoginActivity.getString(R.string.CLIENT_ID);
                                    Uri redirectUri = Uri.parse(mLoginActivity.getString(R.string.REDIRECT_URI));

                                    // "code" asks for the authorization-code flow;
                                    // handleAuthorizationResponse exchanges the returned code for
                                    // tokens.
                                    AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(
                                            serviceConfiguration,
                                            clientId,
                                            "code",
                                            redirectUri);

                                    authRequestBuilder.setScopes(mLoginActivity.getString(R.string.SCOPE));

                                    // The login_hint parameter is added only when managed
                                    // restrictions supplied a value.
                                    if (mLoginActivity.getLoginHint() != null) {
                                        Map<String, String> loginHint = new HashMap<>();
                                        loginHint.put(LOGIN_HINT, mLoginActivity.getLoginHint());
                                        authRequestBuilder.setAdditionalParameters(loginHint);
                                    }

                                    AuthorizationRequest authRequest = authRequestBuilder.build();

                                    Intent authIntent = authorizationService.getAuthorizationRequestIntent(authRequest);

                                    // The result comes back to onActivityResult under this request
                                    // code, which sends it through checkIntent.
                                    mLoginActivity.startActivityForResult(authIntent, AppAuthUtils.LOGIN_REQUEST_CODE);
                                } else {
                                    // Without a configuration, the failure is logged and reported
                                    // through onLoginError, which restores the login button.
                                    Log.w("TAG", "Failed to retrieve configuration");
                                    externalTriggerListenerActivity.onLoginError();
                                }
                            }
                        });
            }
        }
    }

}
