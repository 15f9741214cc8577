/*
 * Stores and reads the previous page and the original button under fixed extra keys;
 * EventPropertyBuilder.putBundle reads both values when it builds event properties.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 设置或取得上一个页面等
 */
public class ReferrerHelper {
    private static final String EXTRA_PREV_PAGE = "com.vallenix.android.log.event.prev_page";
    private static final String EXTRA_BUTTON = "com.vallenix.android.log.event.original_button";

    /**
     * 设置上一个页面
     *
     * @param override true表示在已有前一个页面的情况下，也回覆盖之前的值
     * @return 是否设置成功
     */
    public static boolean setPrevPage(Intent intent, String prevPage, boolean override) {
        return putExtraIfAbsent(intent, EXTRA_PREV_PAGE, prevPage, override);
    }

    @Nullable
    public static String getPrevPage(@Nullable Bundle extras) {
        // Null extras or a missing key give null.
        return extras == null ? null : extras.getString(EXTRA_PREV_PAGE);
    }

    @Nullable
    public static String getOriginalButton(@Nullable Bundle extras) {
        return extras == null ? null : extras.getString(EXTRA_BUTTON);
    }

    /**
     * With override false and the key already present, returns false and leaves the intent
     * unchanged; otherwise the value is put, even null, and true is returned. A null intent
     * returns false.
     */
    private static boolean putExtraIfAbsent(Intent intent, String key, String value, boolean override) {
        if (intent == null) {
            return false;
        }
        if (!override && intent.hasExtra(key)) {
            return false;
        }
        intent.putExtra(key, value);
        return true;
    }
}
