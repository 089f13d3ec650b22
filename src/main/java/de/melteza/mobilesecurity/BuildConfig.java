package de.melteza.mobilesecurity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "de.melteza.mobilesecurityorange";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dreiAT";
  public static final int VERSION_CODE = 211;
  public static final String VERSION_NAME = "26.3.1.1284fe53";
  public static final String BRANCH = "release/v26.3.1";
  public static final String GIT_COMMIT = "1284fe536a6cded6a9015e0be6668ac42f1e1c0b";
  public static final String VERSION_ID = "26.3.1.";
}
