package device.apps.emkioskconfig;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "device.apps.emkioskconfig";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 100001;
  public static final String VERSION_NAME = "1.0.1";
}
