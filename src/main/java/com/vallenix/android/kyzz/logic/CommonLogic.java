package com.vallenix.android.kyzz.logic;

import android.content.SharedPreferences;

import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.common.logic.FbCommonLogic;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.data.OfflineData;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.datasource.PrefStore;

/**
 * The older app's device-wide flags: which tips were shown, which guides the user dismissed with
 * "I know", which screens were visited since something new arrived, the unread message counts, the
 * lock screen's settings and the server's time offset. They are kept in the pref store's logic
 * file.
 */
public class CommonLogic extends FbCommonLogic {

    private static final String KEY_QUESTION_TIP = "question.tip.showed";
    private static final String KEY_QUESTION_OUT_RANGE_TIP = "question.out.range.tip.showed";
    private static final String KEY_SCAN_HELP_TIP = "scan.help.tip.showed";
    private static final String KEY_SLIDING_MENU = "sliding.menu.showed";
    private static final String KEY_HOME_MENU_TIP = "home.menu.tip.showed";
    private static final String KEY_MATERIAL_QUESTION_TIP = "material.question.tip.showed";
    private static final String KEY_SCRATCH_QUESTION_TIP = "scratch.question.tip.showed";
    private static final String KEY_OFFLINE_AVAILABLE_TIP = "offline.available.tip.showed";
    private static final String KEY_ABOUT_NEW_VERSION_TIP = "about.new.version.tip.showed";
    private static final String KEY_PROFILE_NEW_TIP = "profile.new.tip.showed";
    private static final String KEY_HOME_SLIDING_NEW_TIP = "home.sliding.new.tip.showed";
    private static final String KEY_INSTALL_GUIDE = "install.guide.iknow";
    private static final String KEY_QUICK_EXERCISE_GUIDE = "quick.exercise.guide.iknow";
    private static final String KEY_USER_REPORT_GUIDE = "user.report.guide.iknow";
    private static final String KEY_TEMPLATE_PRACTICE_GUIDE = "template.practice.guide.iknow";
    private static final String KEY_POLITICS_HOT_GUIDE = "politics.hot.guide.iknow";
    private static final String KEY_PROFILE_VISITED = "profile.visited";
    private static final String KEY_ALARM_VISITED = "alarm.visited";
    private static final String KEY_LOCK_SCREEN_VISITED = "lock.screen.visited";
    private static final String KEY_HOME_SLIDING_VISITED = "home.sliding.visited";
    private static final String KEY_MESSAGES_VISITED = "messages.visited.";
    private static final String KEY_UNREAD_MESSAGE_COUNT = "unread.message.count";
    private static final String KEY_VIEWED_UNREAD_MESSAGE_COUNT = "viewed.unread.message.count.";
    private static final String KEY_NOTIFIED_VERSION = "notified.version";
    private static final String KEY_NOTIFIED_OFFLINE_DATA = "notified.offline.data";
    private static final String KEY_QUIZ_CHANGED = "quiz.changed";
    private static final String KEY_LOCK_SCREEN_SWITCH_OFF = "lock.screen.switch.off.";
    private static final String KEY_LOCK_SCREEN_COURSE_LIST = "lock.screen.course.list.";
    private static final String KEY_LOCK_SCREEN_COURSE_SELECTED = "lock.screen.course.selected.";
    private static final String KEY_LOCK_SCREEN_QUIZ_ID_GAOKAO = "lock.screen.quiz.id.gaokao";
    private static final String KEY_REGISTER_FROM_WEB_APP = "register.from.web.app";
    private static final String KEY_COMMIT_EXERCISE_PROMOTION = "commit.exercise.promotion.showed";

    private static final String MODE_GAOKAO = "gaokao";
    private static final String MODE_GAOZHONG = "gaozhong";
    private static final String MODE_CHUZHONG = "chuzhong";

    /** The promotion is offered once the user has submitted this many exercises. */
    private static final int COMMIT_EXERCISE_COUNT_FOR_PROMOTION = 3;

    private static CommonLogic me;

    private CommonLogic() {
    }

    public static synchronized CommonLogic getInstance() {
        if (me == null) {
            me = new CommonLogic();
        }
        return me;
    }

    private PrefStore getPrefStore() {
        return DataSource.getInstance().getPrefStore();
    }

    private SharedPreferences pref() {
        return getPrefStore().logicPreference();
    }

    private boolean getFlag(String key) {
        return pref().getBoolean(key, false);
    }

    private void setFlag(String key, boolean value) {
        pref().edit().putBoolean(key, value).commit();
    }

    // tips

    public boolean isQuestionTipShowed() {
        return getFlag(KEY_QUESTION_TIP);
    }

    public void setQuestionTipShowed() {
        setFlag(KEY_QUESTION_TIP, true);
    }

    public boolean isQuestionOutRangeTipShowed() {
        return getFlag(KEY_QUESTION_OUT_RANGE_TIP);
    }

    public void setQuestionOutRangeTipShowed() {
        setFlag(KEY_QUESTION_OUT_RANGE_TIP, true);
    }

    public boolean isScanHelpTipShowed() {
        return getFlag(KEY_SCAN_HELP_TIP);
    }

    public void setScanHelpTipShowed() {
        setFlag(KEY_SCAN_HELP_TIP, true);
    }

    public boolean isSlidingMenuShowed() {
        return getFlag(KEY_SLIDING_MENU);
    }

    public void setSlidingMenuShowed() {
        setFlag(KEY_SLIDING_MENU, true);
    }

    public boolean isHomeMenuTipShowed() {
        return getFlag(KEY_HOME_MENU_TIP);
    }

    public void setHomeMenuTipShowed() {
        setFlag(KEY_HOME_MENU_TIP, true);
    }

    public boolean isMaterialQuestionTipShowed() {
        return getFlag(KEY_MATERIAL_QUESTION_TIP);
    }

    public void setMaterialQuestionTipShowed() {
        setFlag(KEY_MATERIAL_QUESTION_TIP, true);
    }

    public boolean isScratchQuestionTipShowed() {
        return getFlag(KEY_SCRATCH_QUESTION_TIP);
    }

    public void setScratchQuestionTipShowed() {
        setFlag(KEY_SCRATCH_QUESTION_TIP, true);
    }

    public boolean isOfflineAvailableTipShowed() {
        return getFlag(KEY_OFFLINE_AVAILABLE_TIP);
    }

    public void setOfflineAvailableTipShowed() {
        setFlag(KEY_OFFLINE_AVAILABLE_TIP, true);
    }

    public boolean isAboutNewVersionTipShowed() {
        return getFlag(KEY_ABOUT_NEW_VERSION_TIP);
    }

    public void setAboutNewVersionTipShowed() {
        setFlag(KEY_ABOUT_NEW_VERSION_TIP, true);
    }

    public boolean isProfileNewTipShowed() {
        return getFlag(KEY_PROFILE_NEW_TIP);
    }

    public void setProfileNewTipShowed() {
        setFlag(KEY_PROFILE_NEW_TIP, true);
    }

    public boolean isHomeSlidingNewTipShowed() {
        return getFlag(KEY_HOME_SLIDING_NEW_TIP);
    }

    public void setHomeSlidingNewTipShowed() {
        setFlag(KEY_HOME_SLIDING_NEW_TIP, true);
    }

    // guides

    public boolean showInstallGuide() {
        return !getFlag(KEY_INSTALL_GUIDE);
    }

    public void setInstallGuideIKnow() {
        setFlag(KEY_INSTALL_GUIDE, true);
    }

    public boolean isQuickExerciseGuideIKnow() {
        return getFlag(KEY_QUICK_EXERCISE_GUIDE);
    }

    public void setQuickExerciseGuideIKnow() {
        setFlag(KEY_QUICK_EXERCISE_GUIDE, true);
    }

    public boolean isUserReportGuideIKnow() {
        return getFlag(KEY_USER_REPORT_GUIDE);
    }

    public void setUserReportGuideIKnow() {
        setFlag(KEY_USER_REPORT_GUIDE, true);
    }

    public boolean isTemplatePracticeGuideIKnow() {
        return getFlag(KEY_TEMPLATE_PRACTICE_GUIDE);
    }

    public void setTemplatePracticeGuideIKnow() {
        setFlag(KEY_TEMPLATE_PRACTICE_GUIDE, true);
    }

    public boolean isPoliticsHotGuideIKnow() {
        return getFlag(KEY_POLITICS_HOT_GUIDE);
    }

    public void setPoliticsHotGuideIKnow() {
        setFlag(KEY_POLITICS_HOT_GUIDE, true);
    }

    // screens visited since something new arrived

    public void setProfileVisited() {
        setFlag(KEY_PROFILE_VISITED, true);
    }

    public void setAlarmVisited() {
        setFlag(KEY_ALARM_VISITED, true);
    }

    public void setLockScreenVisited() {
        setFlag(KEY_LOCK_SCREEN_VISITED, true);
    }

    /** The lock screen setting is new until the user has opened it once. */
    public boolean isLockScreenHasNew() {
        return !getFlag(KEY_LOCK_SCREEN_VISITED);
    }

    public void setHomeSlidingVisited() {
        setFlag(KEY_HOME_SLIDING_VISITED, true);
    }

    /** The home's sliding menu has news until it is opened after they arrived. */
    public boolean isHomeSlidingHasNew() {
        return !getFlag(KEY_HOME_SLIDING_VISITED)
                && (isVersionHasNew() || isOfflineHasNew() || getUnreadMessageCount() > getViewedUnreadMessageCount());
    }

    /** Whether the server offers a newer client than this one. */
    public boolean isVersionHasNew() {
        VersionInfo versionInfo = getPrefStore().getVersionInfo();
        return versionInfo != null && versionInfo.hasNewVersion();
    }

    /** The about entry shows the new version until its tip was shown. */
    public boolean isAboutHasNew() {
        return isVersionHasNew() && !isAboutNewVersionTipShowed();
    }

    /** Whether newer offline data was offered than the one installed, and its tip not yet shown. */
    public boolean isOfflineHasNew() {
        OfflineData latest = getPrefStore().getLatestOfflineData();
        return latest != null && !latest.equals(getPrefStore().getCurrentOfflineData())
                && !isOfflineAvailableTipShowed();
    }

    /**
     * When the server's latest version differs from the one last notified, the "new" marks of the
     * about entry, the sliding menu and the profile are shown again.
     */
    public void checkNotifyLatestVersionChanged(VersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }
        String version = versionInfo.getCurrentVersion();
        if (version != null && !version.equals(pref().getString(KEY_NOTIFIED_VERSION, null))) {
            pref().edit().putString(KEY_NOTIFIED_VERSION, version)
                    .putBoolean(KEY_ABOUT_NEW_VERSION_TIP, false)
                    .putBoolean(KEY_HOME_SLIDING_VISITED, false)
                    .putBoolean(KEY_HOME_SLIDING_NEW_TIP, false)
                    .putBoolean(KEY_PROFILE_NEW_TIP, false)
                    .putBoolean(KEY_PROFILE_VISITED, false)
                    .commit();
        }
    }

    /**
     * When the offered offline data differs from the one last notified, the offline tip and the
     * "new" marks of the sliding menu and the profile are shown again.
     */
    public void checkNotifyOfflineLatestVersionChanged(OfflineData data) {
        if (data == null) {
            return;
        }
        String json = data.writeJson();
        if (!json.equals(pref().getString(KEY_NOTIFIED_OFFLINE_DATA, null))) {
            pref().edit().putString(KEY_NOTIFIED_OFFLINE_DATA, json)
                    .putBoolean(KEY_OFFLINE_AVAILABLE_TIP, false)
                    .putBoolean(KEY_HOME_SLIDING_VISITED, false)
                    .putBoolean(KEY_HOME_SLIDING_NEW_TIP, false)
                    .putBoolean(KEY_PROFILE_NEW_TIP, false)
                    .putBoolean(KEY_PROFILE_VISITED, false)
                    .commit();
        }
    }

    // messages

    public int getUnreadMessageCount() {
        return pref().getInt(KEY_UNREAD_MESSAGE_COUNT, 0);
    }

    public void setUnreadMessageCount(int count) {
        pref().edit().putInt(KEY_UNREAD_MESSAGE_COUNT, count).commit();
    }

    private String currentMode() {
        AppConfig config = AppConfig.getInstance();
        return config.isChuzhong() ? MODE_CHUZHONG : config.isGaozhong() ? MODE_GAOZHONG : MODE_GAOKAO;
    }

    /** Whether the messages of the current package's school stage were opened. */
    public boolean isMessagesVisited() {
        return getFlag(KEY_MESSAGES_VISITED + currentMode());
    }

    public boolean isMessagesVisitedGaokao() {
        return getFlag(KEY_MESSAGES_VISITED + MODE_GAOKAO);
    }

    public void setMessagesVisitedGaokao(boolean visited) {
        setFlag(KEY_MESSAGES_VISITED + MODE_GAOKAO, visited);
    }

    public boolean isMessagesVisitedGaozhong() {
        return getFlag(KEY_MESSAGES_VISITED + MODE_GAOZHONG);
    }

    public void setMessagesVisitedGaozhong(boolean visited) {
        setFlag(KEY_MESSAGES_VISITED + MODE_GAOZHONG, visited);
    }

    public boolean isMessagesVisitedChuzhong() {
        return getFlag(KEY_MESSAGES_VISITED + MODE_CHUZHONG);
    }

    public void setMessagesVisitedChuzhong(boolean visited) {
        setFlag(KEY_MESSAGES_VISITED + MODE_CHUZHONG, visited);
    }

    /** How many of the unread messages of the current school stage the user has already seen. */
    public int getViewedUnreadMessageCount() {
        return pref().getInt(KEY_VIEWED_UNREAD_MESSAGE_COUNT + currentMode(), 0);
    }

    public int getViewedUnreadMessageCountGaokao() {
        return pref().getInt(KEY_VIEWED_UNREAD_MESSAGE_COUNT + MODE_GAOKAO, 0);
    }

    public void setViewedUnreadMessageCountGaokao(int count) {
        pref().edit().putInt(KEY_VIEWED_UNREAD_MESSAGE_COUNT + MODE_GAOKAO, count).commit();
    }

    public int getViewedUnreadMessageCountGaozhong() {
        return pref().getInt(KEY_VIEWED_UNREAD_MESSAGE_COUNT + MODE_GAOZHONG, 0);
    }

    public void setViewedUnreadMessageCountGaozhong(int count) {
        pref().edit().putInt(KEY_VIEWED_UNREAD_MESSAGE_COUNT + MODE_GAOZHONG, count).commit();
    }

    public int getViewedUnreadMessageCountChuzhong() {
        return pref().getInt(KEY_VIEWED_UNREAD_MESSAGE_COUNT + MODE_CHUZHONG, 0);
    }

    public void setViewedUnreadMessageCountChuzhong(int count) {
        pref().edit().putInt(KEY_VIEWED_UNREAD_MESSAGE_COUNT + MODE_CHUZHONG, count).commit();
    }

    // quiz

    /** Whether the user's quiz changed since the home screen last reloaded its courses. */
    public boolean isQuizChanged() {
        return getFlag(KEY_QUIZ_CHANGED);
    }

    public void setQuizChanged() {
        setFlag(KEY_QUIZ_CHANGED, true);
    }

    public void resetQuizChanged() {
        setFlag(KEY_QUIZ_CHANGED, false);
    }

    // lock screen, per course set

    public boolean isLockScreenSwitchOff(String courseSetName) {
        return getFlag(KEY_LOCK_SCREEN_SWITCH_OFF + courseSetName);
    }

    public void setLockScreenSwitchOff(boolean switchOff, String courseSetName) {
        setFlag(KEY_LOCK_SCREEN_SWITCH_OFF + courseSetName, switchOff);
    }

    /** The courses offered on the lock screen, as JSON. */
    public String getLockScreenCourseList(String courseSetName) {
        return pref().getString(KEY_LOCK_SCREEN_COURSE_LIST + courseSetName, null);
    }

    public void setLockScreenCourseList(String courseListJson, String courseSetName) {
        pref().edit().putString(KEY_LOCK_SCREEN_COURSE_LIST + courseSetName, courseListJson).commit();
    }

    /** The courses chosen for the lock screen, as JSON; null when none were chosen. */
    public String getLockScreenCourseSelected(String courseSetName) {
        return pref().getString(KEY_LOCK_SCREEN_COURSE_SELECTED + courseSetName, null);
    }

    public void setLockScreenCourseSelected(String courseSelectedJson, String courseSetName) {
        pref().edit().putString(KEY_LOCK_SCREEN_COURSE_SELECTED + courseSetName, courseSelectedJson).commit();
    }

    public int getLockScreenQuizIdGaokao() {
        return pref().getInt(KEY_LOCK_SCREEN_QUIZ_ID_GAOKAO, 0);
    }

    public void setLockScreenQuizIdGaokao(int quizId) {
        pref().edit().putInt(KEY_LOCK_SCREEN_QUIZ_ID_GAOKAO, quizId).commit();
    }

    // misc

    /** Whether the user registered through the web app. */
    public boolean registerFromWebApp() {
        return getFlag(KEY_REGISTER_FROM_WEB_APP);
    }

    /**
     * True once, when the user has submitted enough exercises to be offered the promotion; later
     * calls are false.
     */
    public boolean checkCommitExercisePromotion() {
        if (getFlag(KEY_COMMIT_EXERCISE_PROMOTION)
                || getPrefStore().getCommitExerciseCount() < COMMIT_EXERCISE_COUNT_FOR_PROMOTION) {
            return false;
        }
        setFlag(KEY_COMMIT_EXERCISE_PROMOTION, true);
        return true;
    }

    /** The server's clock minus the device's, in milliseconds. */
    public long getTimeDelta() {
        return getPrefStore().getTimeDelta();
    }

    public void setTimeDelta(long timeDelta) {
        getPrefStore().setTimeDelta(timeDelta);
    }

    /** Whether some of the user's friends are new since the friend list was last seen. */
    public boolean isFriendHasNew() {
        return !getPrefStore().getFriendNewIds().isEmpty();
    }
}
