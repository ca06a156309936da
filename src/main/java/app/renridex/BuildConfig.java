package app.renridex;

public final class BuildConfig {
  public static final String APPLICATION_ID = "app.renridex";

  public static final String BUILD_TYPE = "web";

  public static final String STORE = "web";

  public static final boolean DEBUG = false;
  public static final String POLAR_API = "https://api.polar.sh";
  public static final String POLAR_ORG = "YOUR_POLAR_ORG_ID";
  public static final String SIGNER = "BC708DE823E667AE1722BA42CDD3C332AA2BA218E7FEA57B7FA6C0A762EF4A7A";
  public static final String SIGNERS_EXTRA = "";
  public static final String VERSION_NAME = "0.1.107";
  public static final int VERSION_CODE = 108;
}
