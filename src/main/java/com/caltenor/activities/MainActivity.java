/*
 * Hosts the signed-in screens behind a navigation drawer. Picking a drawer item swaps the matching
 * fragment into one container, and the picked item's id is kept in mCurPos and saved across
 * recreation. The messages and portfolio menu items follow AppFacade flags, set at creation and
 * again whenever the nav-visibility broadcast arrives while the activity is resumed. Logout first
 * clears the app session, then tries an OpenID end-session request built from the stored AuthState
 * and a freshly fetched discovery document; each path ends in onActivityResult with the logout
 * code, which opens LoginActivity in a cleared task. On first launch a dialog offers to switch on
 * every configurable notification type.
 */
package com.caltenor.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.caltenor.R;
import com.caltenor.activities.buscasegura.familiar.BuscaSeguraFragment;
import com.caltenor.activities.messages.MessageListFragment;
import com.caltenor.activities.notifications.NotificationListFragment;
import com.caltenor.activities.portfolio.PortfolioFragment;
import com.caltenor.activities.students.StudentsFragment;
import com.caltenor.api.model.NotificationsConfigurationDTO;
import com.caltenor.app.App;
import com.caltenor.app.AppSession;
import com.caltenor.app.Util;
import com.caltenor.business.LSCallback;
import com.caltenor.business.facade.AppFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.EndSessionRequest;

import org.json.JSONException;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static int REQUEST_CODE = 1;
    /**
     * Must match AppAuthUtils' preference name and key, since both read the same AuthState JSON.
     */
    private static final String SHARED_PREFERENCES_NAME = "AuthStatePreference";
    private static final String AUTH_STATE = "AUTH_STATE";
    private ProgressBar progressBar;
    /**
     * Drawer item id of the screen last picked. It is saved as "curPos" and defaults to
     * nav_students.
     */
    private int mCurPos;
    FragmentManager fragmentManager;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver mNavVisibilityReceiver;

    /**
     * Returns null for a missing or empty preference and for JSON that AuthState cannot parse.
     * Logout treats all three the same way.
     */
    private AuthState restoreAuthState() {
        String jsonString = this.getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE)
                .getString(AUTH_STATE, null);
        if (!TextUtils.isEmpty(jsonString)) {
            if (jsonString != null) {
                try {
                    return AuthState.jsonDeserialize(jsonString);
                } catch (JSONException jsonDeserializeException) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return null;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final NavigationView navigationView = findViewById(R.id.nav_view);
        progressBar = findViewById(R.id.loading);
        fragmentManager = getSupportFragmentManager();

        // Recomputes both flags from AppFacade on each broadcast and ignores the intent's
        // contents, so sending the action is enough to trigger a refresh.
        mNavVisibilityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                navigationView.getMenu().findItem(R.id.nav_messages).setVisible(AppFacade.getInstance().isMessagingEnabled());
                navigationView.getMenu().findItem(R.id.nav_portfolio).setVisible(AppFacade.getInstance().isPortfolioEnabled());
            }
        };

        // Toolbar, drawer, menu and logout are set up on every creation, recreation included.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        //Verify if we should show Buscasegura
        if (!AppSession.isBsVisible()) {
            // Busca Segura is only ever hidden here; nothing shown here makes it visible again.
            navigationView.getMenu().findItem(R.id.nav_bs).setVisible(false);
        }

        // Portfolio is only hidden at creation, but the receiver above can show it again later.
        if (!AppFacade.getInstance().isPortfolioEnabled()){
            navigationView.getMenu().findItem(R.id.nav_portfolio).setVisible(false);
        }

        // Messages visibility is set both ways here, unlike the two items above.
        navigationView.getMenu().findItem(R.id.nav_messages).setVisible(AppFacade.getInstance().isMessagingEnabled());

        navigationView.setNavigationItemSelectedListener(this);
        // Only the first creation shows the students screen; on recreation the fragment manager
        // restores the shown screen and only the checked item is restored from "curPos".
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.nav_students);
            mCurPos = R.id.nav_students;

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.first_container, StudentsFragment.newInstance(), "StudentsFragment").commit();
        } else {
            // The restored id both checks the drawer item and goes back into mCurPos, so the next
            // save keeps it.
            navigationView.setCheckedItem(mCurPos = savedInstanceState.getInt("curPos", R.id.nav_students));
        }

        // Set Header User
        View headerView = navigationView.getHeaderView(0);
        ImageView image = headerView.findViewById(R.id.userImage);
        image.setImageURI(Uri.parse(Util.getImageUrl(AppSession.getUserImageUrl())));
        TextView userName = headerView.findViewById(R.id.userName);
        userName.setText(AppSession.getUserName());

        TextView logout = findViewById(R.id.nav_logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // Captured before AppFacade.logout runs, and this captured state, not a later
                // read, supplies the ID token below.
                AuthState authState = restoreAuthState();
                // The local logout happens first, whatever becomes of the server-side end-session
                // request.
                AppFacade.getInstance().logout();
                // A failed end-session request also leads to login, once its error is dismissed.
                final DialogInterface.OnDismissListener toLogin = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        progressBar.setVisibility(View.GONE);
                        // Calls onActivityResult directly with the logout code, the same route a
                        // returning end-session activity takes, so the user still reaches the
                        // login screen.
                        onActivityResult(AppAuthUtils.LOGOUT_REQUEST_CODE, RESULT_CANCELED, null);
                    }
                };
                // Fetches discovery afresh instead of using AppAuthUtils' stored configuration.
                AuthorizationServiceConfiguration.fetchFromIssuer(Uri.parse(getString(R.string.discovery_url)),
                        new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
                            @Override
                            public void onFetchConfigurationCompleted(@Nullable AuthorizationServiceConfiguration config, @Nullable AuthorizationException ex) {
                                // Three failure cases (no configuration, no stored state, no ID
                                // token) all show the same error dialog with toLogin as its
                                // dismiss listener.
                                if ((config != null)) {
                                    if (authState != null) {
                                        if (authState.getIdToken() != null) {
                                            EndSessionRequest logoutRequest = new EndSessionRequest.Builder(config, authState.getIdToken(),
                                                    Uri.parse(getString(R.string.REDIRECT_URI_LOGOUT))).build();
                                            final Intent endSessionRequestIntent = new
                                                    AuthorizationService(App.getAppContext()).getEndSessionRequestIntent(logoutRequest);
                                            // The result comes back to onActivityResult with this
                                            // code, and only the code is checked there, so any
                                            // result code leads to login.
                                            startActivityForResult(endSessionRequestIntent, AppAuthUtils.LOGOUT_REQUEST_CODE);
                                        } else {
                                            new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.error_logout))
                                                    .setNeutralButton(R.string.ok, null).setOnDismissListener(toLogin).show();
                                        }
                                    } else {
                                        new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.error_logout))
                                                .setNeutralButton(R.string.ok, null).setOnDismissListener(toLogin).show();
                                    }
                                } else {
                                    new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.error_logout))
                                            .setNeutralButton(R.string.ok, null).setOnDismissListener(toLogin).show();
                                }
                            }
                        });
            }
        });

        // Both buttons mark the launch as seen, so this dialog shows once whichever button is
        // pressed.
        if (AppSession.isFirstLaunch()) {
            new AlertDialog.Builder(this).setMessage(R.string.alert_notifications_permissions_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppSession.setUserLaunch();
                            AppFacade.getInstance().getNotificationsConfiguration(new LSCallback<List<NotificationsConfigurationDTO>>() {
                                @Override
                                public void onSuccess(List<NotificationsConfigurationDTO> response) {
                                    // An empty list only shows a notice and sends no save request.
                                    if (response.isEmpty()) {
                                        new android.app.AlertDialog.Builder(MainActivity.this).setMessage(R.string.alert_notifications_permissions_empty_message)
                                                .setNeutralButton(R.string.ok, null).show();
                                        return;
                                    }
                                    Map<String, String> formDataMap = new HashMap<>();
                                    // Keys use the item's index in the server list, so
                                    // non-configurable items leave gaps. For example, if items 0
                                    // and 2 are configurable and item 1 is not, only
                                    // notificationTypeConfiguration[0] and [2] are sent.
                                    for (int i = 0; i < response.size(); i++) {
                                        if (response.get(i).getConfigurable()) {
                                            formDataMap.put("notificationTypeConfiguration[" + i + "].enabled", Boolean.toString(true));
                                            formDataMap.put("notificationTypeConfiguration[" + i + "].type", response.get(i).getType());
                                        }
                                    }
                                    // Both outcomes of the save are ignored; the user gets no
                                    // feedback either way.
                                    AppFacade.getInstance().setNotificationsConfiguration(new LSCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void response) {

                                        }

                                        @Override
                                        public void onFailure(Throwable error) {

                                        }
                                    }, formDataMap);
                                }

                                @Override
                                public void onFailure(Throwable error) {

                                }
                            });
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppSession.setUserLaunch();
                }
            }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action name comes from a string resource and must match the one senders broadcast.
        IntentFilter it = new IntentFilter(getString(R.string.change_nav_visibility_action));
        // Registered on every resume and unregistered on every pause.
        this.registerReceiver(mNavVisibilityReceiver, it);
    }

    @Override
    protected void onPause() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        try {
            if (mNavVisibilityReceiver != null) {
                this.unregisterReceiver(mNavVisibilityReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Counts only this activity's fragment back stack, which the drawer transactions below
        // never add to.
        int count = fragmentManager.getBackStackEntryCount();

        // With no back-stack entry the activity finishes; otherwise the top entry (an event's detail)
        // is popped back to the list.
        if (count == 0) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        mCurPos = item.getItemId();

        // setElevation exists only from API 21 on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((AppBarLayout) findViewById(R.id.app_bar)).setElevation(10.5f);
        }

        if (mCurPos == R.id.nav_students) {
            // Reuses the fragment tagged "StudentsFragment" if the manager still holds one. The
            // other screens are built anew on every pick and added without a tag.
            Fragment studentFragment = fragmentManager.findFragmentByTag("StudentsFragment");
            if (studentFragment == null) {
                studentFragment = StudentsFragment.newInstance();
            }
            fragmentManager.beginTransaction().replace(R.id.first_container, studentFragment, "StudentsFragment").commit();
        } else if (mCurPos == R.id.nav_messages) {
            fragmentManager.beginTransaction().replace(R.id.first_container, MessageListFragment.newInstance()).commit();
        } else if (mCurPos == R.id.nav_notifications) {
            fragmentManager.beginTransaction().replace(R.id.first_container, NotificationListFragment.newInstance()).commit();
        } else if (mCurPos == R.id.nav_bs) {
            fragmentManager.beginTransaction().replace(R.id.first_container, BuscaSeguraFragment.newInstance()).commit();
        } else if (mCurPos == R.id.nav_portfolio) {
            fragmentManager.beginTransaction().replace(R.id.first_container, PortfolioFragment.newInstance()).commit();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closes the drawer after any pick, including an id that matches none of the branches
        // above.
        drawer.closeDrawer(GravityCompat.START);

        // Returning true makes NavigationView show the picked item as checked.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written after super so the drawer position goes into the same bundle that onCreate reads
        // as "curPos".
        savedInstanceState.putInt("curPos", mCurPos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the logout code is handled; every other result stops at super.
        if (requestCode == AppAuthUtils.LOGOUT_REQUEST_CODE) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            // Clearing the task means Back cannot return to this signed-in screen after logout.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
