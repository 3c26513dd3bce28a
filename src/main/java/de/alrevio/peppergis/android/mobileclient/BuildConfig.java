package de.alrevio.peppergis.android.mobileclient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "de.alrevio.peppergismobileclient";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "2.43.6";
  // Fields from the variant
  public static final boolean CONTINUE_TO_NEXT_STOP = true;
  public static final boolean DIRECT_TO_STOP = true;
  public static final boolean TOUR_PARTS_IN_ONE_ACTIVITY = true;
}
