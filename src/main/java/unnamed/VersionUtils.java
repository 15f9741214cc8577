package unnamed;

public class VersionUtils {
    /**
     * SDK 版本是否低于 11
     */
    public static boolean isLegacyVersion() {
        // Reads the API level through DeviceInfo2; true for any level 10 or below.
        return getVersion() < 11;
    }

    public static int getVersion() {
        return DeviceInfo2.getInstance().getSdkInt();
    }
}
