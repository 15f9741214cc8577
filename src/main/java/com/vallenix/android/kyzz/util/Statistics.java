/*
 * Logs the app's analytics events through one shared instance. Each method fixes the page category
 * and the action, and passes its argument to FbStatistics.logEvent as the label. Most button taps
 * go through logButtonClick with the action "click"; the other methods pick their own action text.
 * Numbers, flags and objects become label text through String.valueOf or subjectLabel.
 */
package com.vallenix.android.kyzz.util;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.util.FbStatistics;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.activity.ProfileActivity;
import com.vallenix.android.kyzz.data.Product;

/**
 * The app's events. Each is logged under the page it happens on (the category), with what was done
 * as the action and the detail as the label; FbStatistics prefixes the category with the course
 * set.
 */
public class Statistics extends FbStatistics {

    /**
     * Action shared by every button tap and by product taps, so those events are told apart only
     * by category and label.
     */
    private static final String ACTION_CLICK = "click";

    /**
     * Created on first use by getInstance; that method is synchronized, so two threads cannot each
     * create an instance.
     */
    private static Statistics me;

    private Statistics() {
        // Built on the application instance rather than on an activity, so the singleton holds
        // nothing tied to one screen.
        super(FbApplication.getInstance());
    }

    public static synchronized Statistics getInstance() {
        if (me == null) {
            me = new Statistics();
        }
        return me;
    }

    @Override
    protected String getCourseSet() {
        // Read from AppConfig on every call rather than stored, so the prefix follows the current
        // course set.
        return AppConfig.getInstance().getCourseSet().getPrefix();
    }

    public void logButtonClick(String page, String button) {
        logEvent(page, ACTION_CLICK, button);
    }

    public void logHomeButtonClick(String button) {
        logButtonClick("首页", button);
    }

    public void logHomeDialogButtonClick(String button) {
        logButtonClick("首页弹窗", button);
    }

    public void logHomeCourseClick(String courseName) {
        logEvent("首页", "切换课程", courseName);
    }

    public void logHomeSubjectPracticeClick(boolean expired, boolean disabled, int level) {
        // The label packs both flags and the level: an unexpired user on an enabled keypoint of
        // level 3 gives "valid_enabled_3".
        logEvent("首页", "考点练习", subjectLabel(expired, disabled, level));
    }

    public void logHomeSubjectBrowseClick(boolean expired, boolean disabled, int level) {
        logEvent("首页", "考点浏览", subjectLabel(expired, disabled, level));
    }

    public void logPersonalButtonClick(String button) {
        logButtonClick("个人中心", button);
    }

    public void logMyExerciseItemClick(String item) {
        logButtonClick("我的练习", item);
    }

    /**
     * This method, logQuestionButtonClick and logAudioTipButtonClick log the same category and
     * action, so their events differ only by the button label passed in.
     */
    public void logQuestionBarButtonClick(String button) {
        logButtonClick("答题页", button);
    }

    public void logQuestionButtonClick(String button) {
        logButtonClick("答题页", button);
    }

    public void logAudioTipButtonClick(String button) {
        logButtonClick("答题页", button);
    }

    public void logAnswerCardCloseClick() {
        logButtonClick("答题卡", "关闭");
    }

    public void logSolutionBarButtonClick(String button) {
        logButtonClick("解析页", button);
    }

    public void logSolutionContentExpand() {
        logButtonClick("解析页", "展开解析");
    }

    public void logErrorSolutionBarButtonClick(String button) {
        logButtonClick("错题解析页", button);
    }

    public void logErrorSolutionBrowseAgainClick() {
        logButtonClick("错题解析页", "再看一遍");
    }

    public void logNoteSolutionBarButtonClick(String button) {
        logButtonClick("笔记解析页", button);
    }

    public void logNoteSolutionBrowseAgainClick() {
        logButtonClick("笔记解析页", "再看一遍");
    }

    public void logCollectSolutionBarButtonClick(String button) {
        logButtonClick("收藏解析页", button);
    }

    public void logCollectSolutionBrowseAgainClick() {
        logButtonClick("收藏解析页", "再看一遍");
    }

    public void logGiantSolutionBarButtonClick(String button) {
        logButtonClick("大题解析页", button);
    }

    public void logGiantSolutionBrowseAgainClick() {
        logButtonClick("大题解析页", "再看一遍");
    }

    public void logGiantBrowseClick(boolean empty, int level) {
        // The label is the emptiness word, then the level: empty with level 2 gives "无题_2".
        logEvent("大题查看页", "考点浏览", (empty ? "无题" : "有题") + "_" + level);
    }

    public void logSearchSolutionBarButtonClick(String button) {
        logButtonClick("搜索解析页", button);
    }

    public void logSearchQuery(String keyword) {
        logEvent("搜索页", "搜索", keyword);
    }

    public void logSearchResultClick(int position) {
        // The position is logged as decimal text, so 4 gives "4".
        logEvent("搜索页", "点击结果", String.valueOf(position));
    }

    public void logExerciseReportButtonClick(boolean isPaper, String button) {
        logButtonClick(isPaper ? "试卷报告页" : "练习报告页", button);
    }

    /**
     * The page is passed in, so the same keypoint-tree events can be told apart by the screen that
     * shows the tree; the level is the label.
     */
    public void logKeypointTreeExtendClick(String page, int level) {
        logEvent(page, "考点展开", String.valueOf(level));
    }

    public void logKeypointTreePracticeClick(String page, int level) {
        logEvent(page, "考点练习", String.valueOf(level));
    }

    public void logKeypointTreeBrowseClick(String page, int level) {
        logEvent(page, "考点浏览", String.valueOf(level));
    }

    public void logCourseKeypointTreeClick(String courseName) {
        logEvent("教材设置页", "选择课程", courseName);
    }

    public void logNoteButtonClick(String button) {
        logButtonClick("笔记编辑页", button);
    }

    public void logDisplaySetting(String setting) {
        logButtonClick("浏览设置", setting);
    }

    public void logLockScreenClick(String button) {
        logButtonClick("错题锁屏设置页", button);
    }

    public void logAlarmSettingClick(String button) {
        logButtonClick("闹钟设置页", button);
    }

    public void logAlarmEnableClick(String time) {
        logEvent("闹钟设置页", "开启闹钟", time);
    }

    public void logScanHomeClick() {
        logButtonClick("首页", "扫描答题卡");
    }

    public void logScanHelpClick() {
        logButtonClick("扫描页", "帮助");
    }

    public void logProductClick(Product product) {
        // Only the product's id goes into the label; product must not be null, because getId is
        // called on it.
        logEvent("商品页", ACTION_CLICK, String.valueOf(product.getId()));
    }

    public void logPaySuccess() {
        // Events with nothing to add log the empty string as their label.
        logEvent("支付", "成功", "");
    }

    public void logPayFailed(String message) {
        logEvent("支付", "失败", message);
    }

    public void logPayFailed(Throwable throwable) {
        // String.valueOf gives the throwable's toString, which is its class name and message, or
        // "null" for a null throwable.
        logPayFailed(String.valueOf(throwable));
    }

    public void logApiError(String page) {
        logEvent(page, "接口错误", "");
    }

    public void logLoginSsoFailed() {
        logEvent("合作网站登录", "失败", "");
    }

    public void logOfflineButtonClick(String button) {
        logButtonClick("离线", button);
    }

    public void logOfflineStartClick(ProfileActivity.OfflineStat stat) {
        // The label is whatever String.valueOf gives for the stat: its toString, or "null".
        logEvent("离线", "开始", String.valueOf(stat));
    }

    public void logOfflineDownloadSuccess() {
        logEvent("离线", "下载成功", "");
    }

    public void logOfflineDownloadFail(String reason) {
        logEvent("离线", "下载失败", reason);
    }

    public void logOfflineProcessSuccess() {
        logEvent("离线", "处理成功", "");
    }

    public void logOfflineProcessFail(String reason) {
        logEvent("离线", "处理失败", reason);
    }

    /**
     * e.g. "expired_disabled_2" for an expired user on a disabled keypoint of level 2.
     */
    private static String subjectLabel(boolean expired, boolean disabled, int level) {
        // Both flags come first as words, then the level as a decimal number, all joined by
        // underscores.
        return (expired ? "expired" : "valid") + "_" + (disabled ? "disabled" : "enabled") + "_" + level;
    }

    /** A tap on the material's drag bar while it is folded to the top, open to the bottom, or between. */
    public void logMaterialClickAtTop(String page) {
        // The page argument is the category, and the label tells where the bar was when it was
        // tapped.
        logEvent(page, "材料点击", "顶部");
    }

    public void logMaterialClickAtBtm(String page) {
        logEvent(page, "材料点击", "底部");
    }

    public void logMaterialClickAtMid(String page) {
        logEvent(page, "材料点击", "中间");
    }

    /** A drag of the material's bar started from the top, the bottom, or between. */
    public void logMaterialDragAtTop(String page) {
        // Drags use their own action, so taps and drags from the same position stay separate
        // events.
        logEvent(page, "材料拖动", "顶部");
    }

    public void logMaterialDragAtBtm(String page) {
        logEvent(page, "材料拖动", "底部");
    }

    public void logMaterialDragAtMid(String page) {
        logEvent(page, "材料拖动", "中间");
    }
}
