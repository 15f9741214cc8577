/*
 * Matches the device brand reported by Build.BRAND against fixed lowercase names; the Huawei check
 * also accepts honor. getBrand lowercases with Locale.ROOT so the device language cannot change
 * the comparison, and an empty brand becomes "", which matches none.
 */
package unnamed;

import android.os.Build;

import java.util.Locale;

/**
 * 品牌鉴定
 */

public class BrandUtils {
    /**
     * 华为
     */
    public static boolean isHuawei() {
        return getBrand().equals("huawei") || getBrand().equals("honor");
    }

    /**
     * oppo
     */
    public static boolean isOppo() {
        return getBrand().equals("oppo");
    }

    /**
     * vivo
     */
    public static boolean isVivo() {
        return getBrand().equals("vivo");
    }

    /**
     * oneplus
     */
    public static boolean isOnePlus() {
        return getBrand().equals("oneplus");
    }

    private static String getBrand() {
        if (StringHelper.isEmpty(Build.BRAND)) {
            return "";
        } else {
            return Build.BRAND.toLowerCase(Locale.ROOT);
        }
    }
}
