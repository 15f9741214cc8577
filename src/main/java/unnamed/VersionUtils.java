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

    /**
     * Compares dotted version names part by part as numbers ("6.10.0" is newer than "6.9.1"): above
     * 0 when a is newer, below 0 when b is, 0 when equal. A missing part counts as 0, a part that is
     * not a number as 0.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parsePart(pa[i]) : 0;
            int vb = i < pb.length ? parsePart(pb[i]) : 0;
            if (va != vb) {
                return va - vb;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
