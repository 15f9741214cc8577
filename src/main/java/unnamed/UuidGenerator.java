package unnamed;

import android.os.Build;

import java.util.UUID;

/**
 * New random ids, and the device facts the patch installers check.
 */
public class UuidGenerator {

    public static String generate() {
        return UUID.randomUUID().toString();
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
