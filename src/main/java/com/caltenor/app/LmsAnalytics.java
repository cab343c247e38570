/*
 * Sends the user's profile, read from AppSession at the moment of each call, to two analytics back
 * ends. Firebase Analytics receives it as user properties and logged events; a Google Analytics
 * Tracker receives it as screen-view hits with numbered custom dimensions. The same profile values
 * recur in each method: company id, a fixed role, season, stage, school id and theme. The user id
 * is added to events and hits, and a banner id is added for banner taps. Callers use the shared
 * instance from getInstance, which holds no state of its own.
 */
package com.caltenor.app;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LmsAnalytics {

    private static LmsAnalytics singleInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LmsAnalytics getInstance() {
        if (singleInstance == null) {
            singleInstance = new LmsAnalytics();
        }
        return singleInstance;
    }

    /**
     * Sets user properties, which Firebase attaches to the events logged after this call rather
     * than to one event. No user id is set here.
     */
    public void sendUserPropertiesFB(FirebaseAnalytics firebaseAnalytics) {
        firebaseAnalytics.setUserProperty("Empresa", String.valueOf(AppSession.getStudentCompanyId()));
        firebaseAnalytics.setUserProperty("Rol", "PF");
        firebaseAnalytics.setUserProperty("Ciclo", AppSession.getStudentSeasonName());
        firebaseAnalytics.setUserProperty("Nivel", AppSession.getStudentStageName());
        firebaseAnalytics.setUserProperty("Escuela", String.valueOf(AppSession.getStudentSchoolId()));
        firebaseAnalytics.setUserProperty("Producto", AppSession.getUserTheme());

    }

    /**
     * Unlike the screen and banner methods, this does not check isUserLoggedIn, so the session
     * values are read whatever the login state.
     */
    public void sendUserMessagePropertiesFB(FirebaseAnalytics firebaseAnalytics) {
        Bundle message = new Bundle();
        message.putString("gaEmpresa", String.valueOf(AppSession.getStudentCompanyId()));
        message.putString("gaRol", "PF");
        message.putString("gaCiclo", AppSession.getStudentSeasonName());
        message.putString("gaNivel", AppSession.getStudentStageName());
        message.putString("gaEscuela", String.valueOf(AppSession.getStudentSchoolId()));
        message.putString("gaProducto", AppSession.getUserTheme());
        message.putString("gaUserID", String.valueOf(AppSession.getUserId()));
        firebaseAnalytics.logEvent("lms_message_sent", message);
    }

    /**
     * Logs two events per call: lms_screen_view with the profile fields and the screen name, and
     * the standard screen_view with only screen_name. When no user is logged in, both bundles stay
     * empty, so the events are still counted but carry no parameters.
     */
    public void sendGAUserStatsFB(FirebaseAnalytics firebaseAnalytics,  Activity activity, String screenName) {
        Bundle screenNameBundle = new Bundle();
        Bundle eventNameBundle = new Bundle();

        if(AppSession.isUserLoggedIn()) {
            screenNameBundle.putString("gaEmpresa", String.valueOf(AppSession.getStudentCompanyId()));
            screenNameBundle.putString("gaRol", "PF");
            screenNameBundle.putString("gaCiclo", AppSession.getStudentSeasonName());
            screenNameBundle.putString("gaNivel", AppSession.getStudentStageName());
            screenNameBundle.putString("gaEscuela", String.valueOf(AppSession.getStudentSchoolId()));
            screenNameBundle.putString("gaProducto", AppSession.getUserTheme());
            screenNameBundle.putString("gaUserID", String.valueOf(AppSession.getUserId()));
            screenNameBundle.putString("screen", screenName);

            eventNameBundle.putString("screen_name", screenName);
        }

        firebaseAnalytics.logEvent("lms_screen_view", screenNameBundle);
        firebaseAnalytics.logEvent("screen_view", eventNameBundle);
    }

    /**
     * When logged out, lms_banner_tap is logged with an empty bundle and the banner id is dropped.
     */
    public void sendGABannerStatsFB(FirebaseAnalytics firebaseAnalytics,  Long bannerId) {
        Bundle message = new Bundle();

        if(AppSession.isUserLoggedIn()) {
            message.putString("gaEmpresa", String.valueOf(AppSession.getStudentCompanyId()));
            message.putString("gaRol", "PF");
            message.putString("gaCiclo", AppSession.getStudentSeasonName());
            message.putString("gaNivel", AppSession.getStudentStageName());
            message.putString("gaEscuela", String.valueOf(AppSession.getStudentSchoolId()));
            message.putString("gaProducto", AppSession.getUserTheme());
            message.putString("gaBanner", String.valueOf(bannerId));
            message.putString("gaUserID", String.valueOf(AppSession.getUserId()));
        }

        firebaseAnalytics.logEvent("lms_banner_tap", message);
    }

    /**
     * The indexes must match the custom dimensions set up in the Google Analytics property. Index
     * 7 is absent because setGABannerCustomDimensions fills it only for banner hits.
     */
    private void setGACommonCustomDimensions(HitBuilders.ScreenViewBuilder builder) {
        builder.setCustomDimension(1, String.valueOf(AppSession.getStudentCompanyId()));
        builder.setCustomDimension(2,"PF");
        builder.setCustomDimension(3, AppSession.getStudentSeasonName());
        builder.setCustomDimension(4, AppSession.getStudentStageName());
        builder.setCustomDimension(5, String.valueOf(AppSession.getStudentSchoolId()));
        builder.setCustomDimension(6, AppSession.getUserTheme());
        builder.setCustomDimension(8, String.valueOf(AppSession.getUserId()));
    }

    private void setGABannerCustomDimensions(HitBuilders.ScreenViewBuilder builder, Long bannerId){
        builder.setCustomDimension(7, String.valueOf(bannerId));
    }

    /**
     * Does not set a screen name, so the hit goes out under whatever name the tracker last held,
     * for example one set by sendGAUserStats.
     */
    public void sendGABannerStats(Tracker tracker, Long bannerId) {

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

        if(AppSession.isUserLoggedIn()) {
            setGACommonCustomDimensions(builder);
            setGABannerCustomDimensions(builder, bannerId);
        }
        tracker.send(builder.build());
    }

    /**
     * The screen name is set on the tracker itself, so it stays for later hits too. When logged
     * out, the hit carries no custom dimensions.
     */
    public void sendGAUserStats(Tracker tracker, String screenName) {
        tracker.setScreenName(screenName);
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

        if(AppSession.isUserLoggedIn()) {
            setGACommonCustomDimensions(builder);
        }
        tracker.send(builder.build());
    }
}
