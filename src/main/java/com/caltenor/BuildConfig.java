package com.caltenor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.caltenor.compartirfamiliares";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "compartir";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "1.4.0";
  public static final String APP_PLATFORM = "Android";
  public static final String APP_FLAVOR_BELIVE = "belive";
  public static final String APP_FLAVOR_COMPARTIR = "compartir";
  public static final String APP_FLAVOR_COMPARTILHA = "compartilha";
  public static final String APP_FLAVOR_EDUCATE = "educate";
  public static final String APP_FLAVOR_KEPLER = "kepler";
  public static final String APP_FLAVOR_UNO_FAMILY = "unoe";
  public static final String APP_FLAVOR_UNO = "unoi";
  public static final String APP_FLAVOR_FARIAS_BRITO = "fariasbrito";
}
