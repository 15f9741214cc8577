package com.vallenix.android.kyzz.logic;

import android.content.SharedPreferences;

import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.datasource.DataSource;

/**
 * The course set's feature switches (the report's scratch card, the lock-screen practice), kept
 * per course set; a switch no one has turned on is off. A change of course set (the learning
 * phase) clears them, so the new course set starts with its own.
 */
public class SwitchLogic {

    private static final String KEY_LOTTERY_CARD = "switch.lottery.card.";
    private static final String KEY_LOCK_SCREEN = "switch.lock.screen.";

    private static SharedPreferences pref() {
        return DataSource.getInstance().getPrefStore().logicPreference();
    }

    private static String courseSet() {
        return AppConfig.getInstance().getCourseSet().getPrefix();
    }

    public static boolean isLotteryCardOn() {
        return pref().getBoolean(KEY_LOTTERY_CARD + courseSet(), false);
    }

    public static boolean isLockScreenOn() {
        return pref().getBoolean(KEY_LOCK_SCREEN + courseSet(), false);
    }

    /** Forgets every course set's switches. */
    public static void clearCourseSetSwitch() {
        SharedPreferences.Editor editor = pref().edit();
        for (String key : pref().getAll().keySet()) {
            if (key.startsWith(KEY_LOTTERY_CARD) || key.startsWith(KEY_LOCK_SCREEN)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
