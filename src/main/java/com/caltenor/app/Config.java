/*
 * Reads five strings from app resources into static fields when App.onCreate calls init, then
 * serves them through static getters, which return null, or throw for getWebViewBaseUrl, if init
 * has not run.
 */
package com.caltenor.app;

import android.content.Context;

import com.caltenor.R;

public class Config {
    private static String lsBaseUrl;
    private static String bsBaseUrl;
    private static String passwdUrl;
    private static String registerUrl;
    private static String gaID;

    private static Context context;

    public static void init(Context context) {
        Config.context = context;
        Config.lsBaseUrl = Config.context.getResources().getString(R.string.baseUrl);
        Config.passwdUrl = Config.context.getResources().getString(R.string.passwdUrl);
        Config.gaID = Config.context.getResources().getString(R.string.gaID);
        Config.registerUrl = Config.context.getResources().getString(R.string.registerUrl);
        Config.bsBaseUrl = Config.context.getResources().getString(R.string.bsBaseUrl);
    }

    public static String getLSBaseUrl() {
        return lsBaseUrl;
    }

    public static String getBSBaseUrl() { return bsBaseUrl; }

    public static String getPasswdUrl() {
        return passwdUrl;
    }
    public static String getGaID() { return gaID; }
    /**
     * Drops the last three characters of the base URL, so a 20-character URL gives its first 17; a
     * URL shorter than three characters throws.
     */
    public static String getWebViewBaseUrl() { return lsBaseUrl.substring(0, lsBaseUrl.length()-3); }

    public static String getRegisterUrl() { return registerUrl; }
}
