/*
 * Prepares process-wide static state at startup: MultiDex, Config and AppSession, Util's Fresco
 * and Firebase setup, a greenDAO session and the Crashlytics user id, with Fresco and the user id
 * handled only when a token is stored. A process-lifecycle observer asks AppFacade to create a
 * session whenever the app returns to the foreground while logged in. Static helpers expose the
 * context and DAO session, start LSFirebaseService and reset the Firebase instance id off the main
 * thread.
 */
package com.caltenor.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.caltenor.R;
import com.caltenor.app.services.LSFirebaseService;
import com.caltenor.business.LSCallback;
import com.caltenor.business.dao.LSOpenHelper;
import com.caltenor.business.facade.AppFacade;
import com.caltenor.business.model.DaoMaster;
import com.caltenor.business.model.DaoSession;

import java.io.IOException;

import org.greenrobot.greendao.database.Database;

public class App extends Application implements LifecycleObserver {

    public static final String LOG_TAG = "AppAuthSample";
    private static final boolean ENCRYPTED = false;
    private static Context context;
    private static DaoSession daoSession;
    private Tracker mTracker;

    /**
     * Fires when the process as a whole comes to the foreground, not once per activity, and only
     * after onCreate has registered it, so the context and AppSession are already set.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        // App in foreground
        if(AppSession.isUserLoggedIn()) {
            AppFacade.getInstance().createSession(context.getString(R.string.businessName), new LSCallback<Void>() {
                @Override
                public void onSuccess(Void response) {
                    Log.d("LMSCreateSession", "onSuccess");
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.e("LMSCreateSession", "onFailure");
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        App.context = this;

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Config and AppSession must be initialized before the isUserLoggedIn check below, which
        // reads preferences through the context AppSession stores.
        Config.init(this);
        AppSession.init(this);

        if(AppSession.isUserLoggedIn()) {
            Util.initializeFresco();
        }
        Util.initializeFirebase(this);

        LSOpenHelper helper = new LSOpenHelper(this, "learningschool-db");
        Database db = helper.getWritableDb();
        // Built once per process and shared through getDaoSession, which returns null until
        // onCreate reaches this point.
        daoSession = new DaoMaster(db).newSession();

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if (AppSession.isUserLoggedIn()) {

            //Set user id for Crashlytics reports
            crashlytics.setUserId(String.valueOf(AppSession.getUserId()));

        }
    }

    public static Context getAppContext() {
        return App.context;
    }

    public static void LSFirebaseService() {
        Intent intent = new Intent(context, LSFirebaseService.class);
        context.startService(intent);
    }

    public static void requestLSFirebaseToken() {
        // deleteInstanceId is a blocking call, so both calls run on a new thread; an IOException
        // is printed and the second call is skipped.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                    FirebaseInstanceId.getInstance().getInstanceId();
                } catch( IOException e ) { e.printStackTrace(); }
            }
        };

        new Thread(runnable).start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are loadable before onCreate runs.
        MultiDex.install(this);
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Synchronized so concurrent first calls build only one tracker; Config.init must have run to
     * supply the GA id.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(Config.getGaID());
        }
        return mTracker;
    }

    synchronized public FirebaseAnalytics getDefaultAnalyticsInstance() {
        return FirebaseAnalytics.getInstance(this);
    }
}
