/*
 * Shows a user's study report for the route id. It first makes the status bar transparent with
 * dark icons, then fetches the report. The report fills in counts, correct ratio, exercise and
 * listening durations, and two progress bars, and a failed request shows a toast and closes the
 * screen. The share button opens a share dialog. The dialog builds share content for each channel
 * from the route's shareInfo and tiCourse, and logs events when opened and when a share succeeds
 * on channel 5.
 */
package com.vallenix.android.module.shuatiban.report;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.module.shuatiban.R;
import com.vallenix.android.module.shuatiban.apis.STBKeApi;
import com.vallenix.android.module.shuatiban.common.ShuatiDetail;
import com.vallenix.android.module.shuatiban.common.UserStudyReport;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.Callback2;
import unnamed.EventTracker;
import unnamed.ForwardingShareCallback;
import unnamed.FormatHelper;
import unnamed.ShareChannels;
import unnamed.ShareChannel;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class STBReportActivity extends BaseActivity {

    /**
     * id selects the report. tiCourse and shareInfo are read only when share content is built.
     */
    @PathVariable
    private long id;
    @RequestParam
    private String tiCourse;
    @RequestParam
    ShuatiDetail.ShareInfo shareInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Three window calls: transparent status bar, transparent colour, and light-status-bar
        // mode for dark icons.
        WindowUtils.transparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        // On an API exception, shows the network-error toast and finishes instead of leaving empty
        // fields.
        STBKeApi.createApi().getUserStudyReport(id)
                .subscribe(new RspObserver<UserStudyReport>(this) {
                    @Override
                    public void onRspSuccess(UserStudyReport report) {
                        bindReport(report);
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        ToastUtils.showShort(R.string.network_error);
                        finish();
                    }
                });
        // Logged on every onCreate, whether or not the report loads.
        EventTracker.logEvent(40011728L);
    }

    private void bindReport(UserStudyReport report) {
        ViewBinder binder = new ViewBinder(findViewById(R.id.content));
        // The share listener captures this report, so share content always uses the data currently
        // shown.
        binder.setOnClickListener(R.id.back, this::onBackClicked)
                .setOnClickListener(R.id.share, v -> onShareClicked(report, v))
                .setText(R.id.st_count, String.format(Locale.CHINA, "%d/%d",
                        report.getFinishedQuestionCount(), report.getTotalQuestionCount()))
                .setText(R.id.correct, FormatHelper.formatDecimal(report.getCorrectRatio() * 100) + "%")
                .setText(R.id.exercise_duration, formatDuration(report.getExerciseTime()))
                .setText(R.id.live_duration, formatDuration(report.getListenEpisodeTime()));

        ProgressBar stCountProgress = (ProgressBar) binder.findView(R.id.st_count_progress);
        // The bar fills in proportion to finished over total, so 12 of 40 fills 30 percent.
        stCountProgress.setMax(report.getTotalQuestionCount());
        stCountProgress.setProgress(report.getFinishedQuestionCount());
        ProgressBar correctProgress = (ProgressBar) binder.findView(R.id.correct_progress);
        correctProgress.setMax(100);
        // The cast truncates, so a ratio of 0.856 gives progress 85 out of 100.
        correctProgress.setProgress((int) (report.getCorrectRatio() * 100));
    }

    private void onBackClicked(View v) {
        finish();
        // Tracking runs after finish() has been requested; finish only schedules the close.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onShareClicked(UserStudyReport report, View v) {
        showShareDialog(report);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static CharSequence formatDuration(long timeMillis) {
        // Splits the milliseconds by integer division into whole hours, minutes left over, and
        // seconds left over. For 3,725,000 ms that is 1 h, 2 m and 5 s, and the text is "1h2m"
        // because seconds are dropped once hours exist. 65,000 ms gives "1m5s", 120,000 gives
        // "2m", and 0 gives "0s". setFontProportion applies to the unit letter just appended, so
        // h, m and s are drawn at 90% size.
        long hours = timeMillis / TimeUnit.HOURS.toMillis(1);
        long minutes = (timeMillis % TimeUnit.HOURS.toMillis(1)) / TimeUnit.MINUTES.toMillis(1);
        long seconds = (timeMillis % TimeUnit.MINUTES.toMillis(1)) / TimeUnit.SECONDS.toMillis(1);
        SpanUtils su = new SpanUtils();
        if (hours > 0) {
            su.append(String.valueOf(hours)).append("h").setFontProportion(0.9f);
        }
        if (minutes > 0) {
            su.append(String.valueOf(minutes)).append("m").setFontProportion(0.9f);
        }
        // Seconds only below one hour, and only if non-zero or nothing else was shown.
        if (hours <= 0 && (seconds > 0 || minutes <= 0)) {
            su.append(String.valueOf(seconds)).append("s").setFontProportion(0.9f);
        }
        return su.create();
    }

    private void showShareDialog(UserStudyReport report) {
        // Called by the dialog with a channel id, so share content is built only for the channel
        // that is actually chosen.
        Callback2<Integer, ShareChannel.ShareInfoSource> prvoider = channel -> {
            return buildShareInfo(report, channel);
        };
        // The int array lists the channel ids offered by the dialog, in that order.
        new ShareDialog(this, dialogManager, prvoider, new int[] {5, 0, 1, 2, 4, 6}) {
            @Override
            public ShareChannel.ShareCallback createCallback(int channel) {
                // Wraps the dialog's default callback so its behaviour still runs, and adds one
                // extra success event for channel 5 only.
                return new ForwardingShareCallback(super.createCallback(channel)) {
                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                        super.onSuccess(shareInfo);
                        if (channel == 5) {
                            EventTracker.logEvent(40011730L);
                        }
                    }
                };
            }
        }.show2(false);
        // Logged each time the dialog is shown, whatever the user then does.
        EventTracker.logEvent(40011729L);
    }

    private ShareChannel.ShareInfoSource buildShareInfo(UserStudyReport report, Integer channel) {
        ShareInfo shareInfo = new ShareInfo();
        // Uses the route's share title unless it is empty, in which case it falls back to the
        // report's share description. The same string is used as title, text and description.
        String title = TextUtils.isEmpty(this.shareInfo.getTitle()) ? report.getShareDesc() : this.shareInfo.getTitle();
        shareInfo.setTitle(title);
        shareInfo.setText(title);
        shareInfo.setDescription(title);
        shareInfo.setExtraInfo(buildShareText(this.shareInfo, tiCourse));
        // The QR flag is set for every channel except 5. The URL is null when the route gave no
        // shareInfo.
        shareInfo.setImageUrl(ShareUtils.withShowQrFlag(buildShareUrl(this.shareInfo), channel != 5));
        return ShareChannels.createSource(shareInfo, channel);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.stb_report_activity;
    }

    private static String buildShareUrl(ShuatiDetail.ShareInfo shareInfo) {
        // Without shareInfo there is no share id, so no image URL is built.
        if (shareInfo == null) {
            return null;
        }
        // Uses the production host when the app config reports online, otherwise the staging host,
        // with the shareId placed in the query.
        return String.format("http://urlimg.%s/api/h5?appname=vallenix-shuatiroom-share&client=iphone&shareId=%s",
                FbAppConfig.getInstance().isOnline() ? "prod.example" : "staging.example",
                shareInfo.getShareId());
    }

    private static String buildShareText(ShuatiDetail.ShareInfo shareInfo, String tiCourse) {
        // The jump URL carries the route's tiCourse. For example, "math" gives
        // "/shuatiban/home?tiCourse=math".
        return buildShareJson("精品专项突破", shareInfo.getShareDesc(), "去看看吧", null, "/shuatiban/home?tiCourse=" + tiCourse);
    }

    private static String buildShareJson(String title, String desc, String actionTitle, String icon, String jumpUrl) {
        // Builds the shape
        // {"type":"shuatiban","jumpUrl":…,"payload":{"title","desc","actionTitle","icon"}} and
        // returns it as one JSON string.
        JsonObject json = new JsonObject();
        json.addProperty("type", "shuatiban");
        json.addProperty("jumpUrl", jumpUrl);
        JsonObject payload = new JsonObject();
        payload.addProperty("title", title);
        payload.addProperty("desc", desc);
        payload.addProperty("actionTitle", actionTitle);
        payload.addProperty("icon", icon);
        json.add("payload", payload);
        return json.toString();
    }

}
