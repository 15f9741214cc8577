package com.vallenix.android.kyzz.lockscreen;

import android.content.SharedPreferences;

import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.logic.CommonLogic;
import com.vallenix.android.kyzz.logic.SwitchLogic;

/**
 * When the lock-screen practice's questions are fetched. The tree holds no lock screen, no
 * question store and no address for these questions, so this keeps only the schedule: a forced
 * fetch (after the course set, the textbook or the lock-screen settings changed) marks the kept
 * questions of the course set stale, for the lock screen to fetch again; nothing is asked while
 * the course set's lock-screen practice is off (its switch off, or switched off by the user).
 */
public class LockScreenScheduler {

    private static final String KEY_STALE = "lock.screen.questions.stale.";

    private static volatile LockScreenScheduler instance;

    public static LockScreenScheduler getInstance() {
        if (instance == null) {
            synchronized (LockScreenScheduler.class) {
                if (instance == null) {
                    instance = new LockScreenScheduler();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences pref() {
        return DataSource.getInstance().getPrefStore().logicPreference();
    }

    public void getLockScreenQuestionsFromServer(boolean force) {
        String courseSet = AppConfig.getInstance().getCourseSet().getPrefix();
        if (!SwitchLogic.isLockScreenOn() || CommonLogic.getInstance().isLockScreenSwitchOff(courseSet)) {
            return;
        }
        if (force || !pref().contains(KEY_STALE + courseSet)) {
            pref().edit().putBoolean(KEY_STALE + courseSet, true).commit();
        }
    }
}
