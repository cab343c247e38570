/*
 * Holds fixed values read elsewhere in the app: a permission request code, three header-name
 * strings, the device string, a page size of 15 and the theme identifier strings.
 */
package com.caltenor.app;

public class AppConstants {
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 10001;

    public static final String API_HEADER_CONNECT_TOKEN = "LMS-Access-Token";
    public static final String API_HEADER_TENANT = "LMS-Tenant-ID";
    public static final String API_HEADER_SEASON = "LMS-Season-ID";
    public static final String APP_DEVICE = "android";
    public static final int APP_PAGINATION_COUNT = 15;

    /**
     * Theme identifiers are plain strings, so any comparison with a saved theme is exact,
     * including case and hyphens.
     */
    public static final String APP_THEME_FARIAS_BRITO = "fariasbrito";
    public static final String APP_THEME_UNO = "uno";
    public static final String APP_THEME_UNOE = "unoe";
    public static final String APP_THEME_KEPLER = "kepler";
    public static final String APP_THEME_EDUCATE = "educate";
    public static final String APP_THEME_BELIVE = "be-live";
    public static final String APP_THEME_MODERNA = "moderna";
    public static final String APP_THEME_COMPARTIR = "compartir";
    public static final String APP_THEME_COMPARTIR_NEW = "compartirnew";

}
