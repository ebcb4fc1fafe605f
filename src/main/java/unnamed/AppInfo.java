package unnamed;

/**
 * The JAD attributes that RunOnLineMidlet.give_Registration reads, kept for the other screens.
 */
public final class AppInfo {
    /**
     * All fields are static, so every screen reads the one shared set of values.
     */
    public static String SMID;
    public static String STATS;
    public static String IOF;
    public static int smidNumber;
    public static String appName;
    public static String appVersion;
    public static String appVendor;

    private AppInfo() {
    }
}
