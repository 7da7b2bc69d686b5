package nl.selvoto.travelguide.app;

public final class BuildConfig {
  public BuildConfig() {
  }

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "nl.selvoto.ret";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ret";
  public static final int VERSION_CODE = 820;
  public static final String VERSION_NAME = "4.10.2";
  public static final String AGENCY_ID = "RET";
}
