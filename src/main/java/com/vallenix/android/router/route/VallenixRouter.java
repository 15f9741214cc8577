/*
 * Supplies a list of route entries, each tying a path template to a screen class through
 * RouteMeta. Every entry uses RouteMeta.Type.ACTIVITY and a priority of either Integer.MAX_VALUE
 * or 1. Each template is compiled into a regex when its entry is constructed. Brace placeholders
 * become capture groups, so a matching URI also yields named values such as tiCourse, kePrefix or
 * episodeId. Several screens appear under more than one template, and each template yields its own
 * set of names.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.ke.activity.KaoyanDownloadGroupFileListActivity;
import com.vallenix.android.ke.activity.KaoyanDownloadLectureListActivity;
import com.vallenix.android.ke.activity.KaoyanDownloadMaterialListActivity;
import com.vallenix.android.ke.activity.KaoyanLectureMyActivity;
import com.vallenix.android.module.book.video.BookVideoActivity;
import com.vallenix.android.module.home.HomeActivity;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssayPdpgKeyPointActivity;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssaySingleKeyPointActivity;
import com.vallenix.android.module.home.tiku.secondfloor.SecondFloorWebActivity;
import com.vallenix.android.module.kaoyan.question.report.KaoyanReportActivity;
import com.vallenix.android.module.kaoyan.statistics.KaoyanLiveActivity;
import com.vallenix.android.module.kaoyan.statistics.KaoyanMp4Activity;
import com.vallenix.android.module.kaoyan.statistics.KaoyanOfflineActivity;
import com.vallenix.android.module.kaoyan.statistics.KaoyanQuestionActivity;
import com.vallenix.android.module.kaoyan.statistics.KaoyanSolutionActivity;
import com.vallenix.android.module.wallet.ScholarshipActivity;
import com.vallenix.android.module.wallet.WalletActivity;
import com.vallenix.android.module.wallet.WithdrawActivity;
import com.vallenix.android.module.wallet.coupon.ExchangeCouponActivity;
import com.vallenix.android.module.wallet.coupon.ExchangeHistoryActivity;
import com.vallenix.android.router.model.RouteMeta;
import com.vallenix.android.uni.activity.addon.WebBrowseActivity;
import com.vallenix.android.kyzz.activity.guide.TemplatePracticeGuideActivity;
import com.vallenix.android.uni.activity.list.HistoryDetailActivity;
import com.vallenix.android.uni.activity.paper.DownloadPdfListActivity;
import com.vallenix.android.uni.activity.papers.PapersGroupActivity;
import com.vallenix.android.uni.activity.papers.label.LabelsActivity;
import com.vallenix.android.uni.activity.papers.list.PapersActivity;
import com.vallenix.android.uni.activity.portal.UserReportActivity;
import com.vallenix.android.uni.activity.profile.AboutActivity;
import com.vallenix.android.uni.activity.profile.DownloadListActivity;
import com.vallenix.android.uni.activity.profile.SettingsActivity;
import com.vallenix.android.uni.feature.exercise.history.ExerciseHistoryActivity;
import com.vallenix.android.uni.feature.interviewTraining.activity.LiveListActivity;
import com.vallenix.android.uni.feature.interviewTraining.activity.ReplayEpisodeListActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsPositionSelectActivity;
import com.vallenix.android.uni.feature.points.activity.MyPointsActivity;
import com.vallenix.android.uni.feature.prime_entrance.PrimeEntranceActivity;
import com.vallenix.android.uni.feature.question.list.QuestionListActivity;
import com.vallenix.android.uni.feature.question.list.kaoyan.ExerciseModuleActivity;
import com.vallenix.android.uni.feature.weeklyreport.activity.MemberWeeklyReportsActivity;
import com.vallenix.android.uni.feature.weeklyreport.activity.WeeklyReportActivity;
import com.vallenix.android.uni.feature.xianxia.activity.LectureServiceActivity;
import com.vallenix.android.uni.feature.xianxia.activity.RegisterInfoActivity;
import com.vallenix.android.uni.scan.KYHMSScanActivity;
import com.vallenix.android.uni.scan.KYZXingScanActivity;
import com.vallenix.android.uni.wechat.WechatMiniAppLauncher;
import com.vallenix.android.uni.wechat.WechatSubscribeMsgLauncher;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;

public class VallenixRouter implements RouteProvider {
    /**
     * Builds a new ArrayList and new RouteMeta objects on each call, so every call compiles each
     * template again and returns a list the caller owns. Entries keep their source order. Priority
     * is stored here, not compared.
     */
    @Override
    public List<RouteMeta> routeList() {
        List<RouteMeta> routeMetas = new ArrayList<>();
        routeMetas.add(new RouteMeta("/wechat/miniapp", Integer.MAX_VALUE, WechatMiniAppLauncher.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/wechat/subscribe", Integer.MAX_VALUE, WechatSubscribeMsgLauncher.class, RouteMeta.Type.ACTIVITY));
        // The default class [a-zA-Z0-9_-]+ cannot cross a slash, so "/x/paper/labels" gives
        // tiCourse=x, while "/a/b/paper/labels" does not match.
        routeMetas.add(new RouteMeta("/{tiCourse}/paper/labels", Integer.MAX_VALUE, LabelsActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{tiCourse}/paper/group", Integer.MAX_VALUE, PapersGroupActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{tiCourse}/label/paper/list", Integer.MAX_VALUE, PapersActivity.class, RouteMeta.Type.ACTIVITY));
        // Kept apart from "/{tiCourse}/report" further down, because that template's single group
        // cannot span "x/user". So "/x/user/report" matches only this entry.
        routeMetas.add(new RouteMeta("/{tiCourse}/user/report", Integer.MAX_VALUE, UserReportActivity.class, RouteMeta.Type.ACTIVITY));
        // Two placeholders give two groups: "/kaoyan/all/questions/keypoint-tree" gives
        // tiCourse=kaoyan and filter=all.
        routeMetas.add(new RouteMeta("/{tiCourse}/{filter}/questions/keypoint-tree", Integer.MAX_VALUE, HistoryDetailActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/about", Integer.MAX_VALUE, AboutActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/profile/settings", Integer.MAX_VALUE, SettingsActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/download/list", Integer.MAX_VALUE, DownloadListActivity.class, RouteMeta.Type.ACTIVITY));
        // Whole-path matching keeps "/browser" apart from "/browser/second/floor" below; each
        // reaches its own screen.
        routeMetas.add(new RouteMeta("/browser", Integer.MAX_VALUE, WebBrowseActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{tiCourse}/paper/template", Integer.MAX_VALUE, TemplatePracticeGuideActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{tiCourse}/download/pdf", Integer.MAX_VALUE, DownloadPdfListActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{tiCourse}/prime/entrance", Integer.MAX_VALUE, PrimeEntranceActivity.class, RouteMeta.Type.ACTIVITY));
        // This entry and the next share a prefix. A match must cover the whole path, so
        // "/p/lecture/7/xianxia" reaches only the next entry, giving kePrefix=p and lectureId=7.
        routeMetas.add(new RouteMeta("/{kePrefix}/lecture/{lectureId}/xianxia/car/info", Integer.MAX_VALUE, RegisterInfoActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{kePrefix}/lecture/{lectureId}/xianxia", Integer.MAX_VALUE, LectureServiceActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{tiCourse}/keypoint/{keypointId}/question/list", Integer.MAX_VALUE, QuestionListActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("{tiCourse}/exercise/module", Integer.MAX_VALUE, ExerciseModuleActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{tiCourse}/member/weekly-reports", Integer.MAX_VALUE, MemberWeeklyReportsActivity.class, RouteMeta.Type.ACTIVITY));
        // Given priority 1, unlike the {tiCourse} entries above it, which use Integer.MAX_VALUE.
        routeMetas.add(new RouteMeta("/{tiCourse}/weekly/report", 1, WeeklyReportActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/my/points", Integer.MAX_VALUE, MyPointsActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{tiCourse}/exercise/history", Integer.MAX_VALUE, ExerciseHistoryActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{kePrefix}/interview/training/replay/list", Integer.MAX_VALUE, ReplayEpisodeListActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{kePrefix}/interview/training/live/list", Integer.MAX_VALUE, LiveListActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{tiCourse}/mkds/position/select", Integer.MAX_VALUE, MkdsPositionSelectActivity.class, RouteMeta.Type.ACTIVITY));
        // This entry and the next both lead to the same scan screen. Both are literal, so only
        // those exact paths match, with no path values.
        routeMetas.add(new RouteMeta("/scan",1, KYZXingScanActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/com/vallenix/android/module/scan/zxing/scan",1, KYZXingScanActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/hms/scan",1, KYHMSScanActivity.class, RouteMeta.Type.ACTIVITY));
        // Whole-path matching stops "/coupon/exchange" from also matching
        // "/coupon/exchange/history".
        routeMetas.add(new RouteMeta("/coupon/exchange", Integer.MAX_VALUE, ExchangeCouponActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/coupon/exchange/history", Integer.MAX_VALUE, ExchangeHistoryActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/wallet/home", Integer.MAX_VALUE, WalletActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/scholarship/home", Integer.MAX_VALUE, ScholarshipActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/wallet/withdraw", Integer.MAX_VALUE, WithdrawActivity.class, RouteMeta.Type.ACTIVITY));
        // The placeholder is the last segment: "/book/abc" gives tiCourse=abc, while "/book/abc/x"
        // matches no template here.
        routeMetas.add(new RouteMeta("/book/{tiCourse}", Integer.MAX_VALUE, BookVideoActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/browser/second/floor", Integer.MAX_VALUE, SecondFloorWebActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/shenlun/single/keypoint/list", Integer.MAX_VALUE, EssaySingleKeyPointActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/essay/pdpg/keypoint", Integer.MAX_VALUE, EssayPdpgKeyPointActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/home", Integer.MAX_VALUE, HomeActivity.class, RouteMeta.Type.ACTIVITY));
        // Does not collide with the {lectureId} templates above, because those need a further
        // xianxia segment after the id.
        routeMetas.add(new RouteMeta("/{kePrefix}/lecture/mine", 1, KaoyanLectureMyActivity.class, RouteMeta.Type.ACTIVITY));

        // These literal paths stay distinct from "/download/list" earlier in the list.
        routeMetas.add(new RouteMeta("/download/lecture", 1, KaoyanDownloadLectureListActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/download/material", 1, KaoyanDownloadMaterialListActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/download/group/file", 1, KaoyanDownloadGroupFileListActivity.class, RouteMeta.Type.ACTIVITY));

        // Both templates reach the same screen but yield different names.
        // "/webrtc/offline/p/episode/9" gives kePrefix=p and episodeId=9.
        // "/p/lecture/3/episode/9/video" gives kePrefix=p, bizId=3 and episodeId=9.
        routeMetas.add(new RouteMeta("/webrtc/offline/{kePrefix}/episode/{episodeId}", 1, KaoyanOfflineActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{kePrefix}/lecture/{bizId}/episode/{episodeId}/video", 1, KaoyanOfflineActivity.class, RouteMeta.Type.ACTIVITY));

        routeMetas.add(new RouteMeta("/{tiCourse}/exercise/{exerciseId}/solution", 1, KaoyanSolutionActivity.class, RouteMeta.Type.ACTIVITY));
        // A separate template for the /kaoyan suffix, because the one above must match the whole
        // path and so stops before that segment.
        routeMetas.add(new RouteMeta("/{tiCourse}/exercise/{exerciseId}/solution/kaoyan", 1, KaoyanSolutionActivity.class, RouteMeta.Type.ACTIVITY));
        // These two entries name their first value keCourse rather than kePrefix, so callers see a
        // different key.
        routeMetas.add(new RouteMeta("/mp4/player/{keCourse}/episode/{episodeId}", 1, KaoyanMp4Activity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{keCourse}/video/replay/{episodeId}", 1, KaoyanMp4Activity.class, RouteMeta.Type.ACTIVITY));

        // Mirrors the offline pair above with live in place of video, yielding the same names in
        // the same positions.
        routeMetas.add(new RouteMeta("/webrtc/live/{kePrefix}/episode/{episodeId}", 1, KaoyanLiveActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{kePrefix}/lecture/{bizId}/episode/{episodeId}/live", 1, KaoyanLiveActivity.class, RouteMeta.Type.ACTIVITY));
        // The \d+ sub-pattern limits exerciseId to digits. So "/x/exercise/123" gives
        // exerciseId=123, while "/x/exercise/create" and "/x/exercise/quick" fail here and match
        // only the literal entries below. With the default class, those two paths would match this
        // template too.
        routeMetas.add(new RouteMeta("/{tiCourse}/exercise/{exerciseId:\\d+}", 1, KaoyanQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{tiCourse}/exercise/create", 1, KaoyanQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{tiCourse}/exercise/quick", 1, KaoyanQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        // Digits only again: "/x/exercise/42/open" gives tiCourse=x and exerciseId=42.
        routeMetas.add(new RouteMeta("/{tiCourse}/exercise/{exerciseId:\\d+}/open", 1, KaoyanQuestionActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{tiCourse}/exercise/{exerciseId:\\d+}/kaoyan", 1, KaoyanQuestionActivity.class, RouteMeta.Type.ACTIVITY));

        // Uses the default class, so any slash-free value is accepted: "/x/exercise/create/report"
        // matches with exerciseId=create.
        routeMetas.add(new RouteMeta("/{tiCourse}/exercise/{exerciseId}/report", 1, KaoyanReportActivity.class, RouteMeta.Type.ACTIVITY));
        routeMetas.add(new RouteMeta("/{tiCourse}/report", 1, KaoyanReportActivity.class, RouteMeta.Type.ACTIVITY));
        return routeMetas;
    }
}
