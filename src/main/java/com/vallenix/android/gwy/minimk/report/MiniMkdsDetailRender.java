/*
 * Renders the personal detail card of a mini-exam report and offers sharing of that report.
 * createView returns one reused MiniMkdsDetailView at once and binds it later, after the avatar
 * URL request finishes on the main thread, with the session nickname and the report's rank, beat
 * rate, count and report time. The card's share button goes through shareReport, which
 * MiniMkdsReportActivity also calls directly, and its explanation icon opens an alert with a text
 * resource. Each share channel's ShareInfo is built only when that channel asks for it.
 */
package com.vallenix.android.gwy.minimk.report;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.minimk.R;
import com.vallenix.android.gwy.question.exercise.report.ReportRender;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;

import unnamed.AvatarApi;
import unnamed.Callback2;
import unnamed.ContextUtils2;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MainScheduler;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ShareOrder;
import unnamed.UserSession;

public class MiniMkdsDetailRender extends ReportRender<MiniMkdsDetailRender.Data> {

    public MiniMkdsDetailRender(Context context, LifecycleOwner owner, ViewGroup parent) {
        super(context, owner, parent);
    }

    /**
     * Created on the first createView and reused by later calls, so every call rebinds the same
     * view instance.
     */
    private MiniMkdsDetailView detailView;

    @Override
    public View createView(Data data) {
        if (detailView == null) {
            detailView = new MiniMkdsDetailView(context);
        }
        // The view is returned before this request completes; renderDetail runs afterwards on the
        // main thread, so the card stays unbound until then.
        AvatarApi.getAvatarUrl(false)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onData(String headUrl) {
                        renderDetail(data, UserSession.getInstance().getNickName(), headUrl);
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        // A failed avatar lookup still renders the card, just with a null avatar
                        // URL.
                        renderDetail(data, UserSession.getInstance().getNickName(), null);
                    }
                });
        return detailView;
    }

    private void renderDetail(Data data, String nickName, String headUrl) {
        ExerciseReport report = data.report;
        detailView.bindReport(
                nickName,
                headUrl,
                report.getSubmitRank(),
                report.getBeatPercentage(),
                report.getTotalCount(),
                report.getGetReportTime(),
                () -> {
                    onShareClick(report, data);
                },
                this::showExplanation
        );
    }

    private void onShareClick(ExerciseReport report, Data data) {
        Activity activity = ContextUtils2.getActivity(context);
        // Sharing needs a BaseActivity for its dialog manager; from any other context the click
        // does nothing.
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        MiniMkdsDetailRender.shareReport((BaseActivity) activity, report, data.tiCourse);
    }

    private void showExplanation() {
        Activity activity = ContextUtils2.getActivity(context);
        // The alert factory needs an FbActivity and its dialog manager, so the icon does nothing
        // in any other context.
        if (!(activity instanceof FbActivity)) {
            return;
        }
        AlertDialog dialog = AlertDialog.DialogFactory.show(
                (FbActivity) activity,
                ((FbActivity) activity).getDialogManager(),
                "",
                context.getResources().getString(R.string.mini_mkds_explaination_detail),
                "",
                "",
                true,
                null
        );
        dialog.show();
    }

    public static class Data extends BaseData {
        /**
         * tiCourse goes into the share route and picks which sheet id is sent; report supplies
         * every value on the card.
         */
        final String tiCourse;
        ExerciseReport report;

        public Data(String tiCourse, ExerciseReport report) {
            this.tiCourse = tiCourse;
            this.report = report;
        }
    }

    /**
     * Returns without a dialog when report is null, which lets MiniMkdsReportActivity call this
     * before its report has loaded.
     */
    public static void shareReport(BaseActivity activity, ExerciseReport report, String tiCourse) {
        if (report == null) {
            return;
        }
        long exerciseId = report.getExerciseId();
        // The dialog calls back with the chosen channel number; each call yields a source that
        // builds its ShareInfo only when asked.
        Callback2<Integer, ShareChannel.ShareInfoSource> callback = integer ->
                createShareResult(report, tiCourse, exerciseId, integer);
        ShareDialog shareDialog = new ShareDialog(
                activity,
                activity.getDialogManager(),
                callback,
                ShareOrder.orderShort
        );
        shareDialog.show2(false);
    }

    private static ShareChannel.ShareInfoSource createShareResult(ExerciseReport report, String tiCourse, long exerciseId, Integer integer) {
        return ShareChannels.createSource(() -> buildShareInfo(report, integer, tiCourse, exerciseId),
                integer);
    }

    private static ShareInfo buildShareInfo(ExerciseReport report, Integer integer, String tiCourse, long exerciseId) throws Exception {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageUrl(ShareUtils.withShowQrFlag(report.getShareUrl(), true));
        // Channel 5 gets a report link as well as an image: jump text, an in-app route, a share
        // token built from sheet and exercise ids, and the image URL rebuilt with the QR flag off.
        // With tiCourse "xingce" and exerciseId 42 the route is "/xingce/report/minimkds/42".
        if (integer == 5) {
            shareInfo.setJumpText("查看报告详情");
            shareInfo.setNativeUrl(String.format("/%s/report/minimkds/%s", tiCourse, exerciseId));
            ShareUtils.RequestBody requestBody = new ShareUtils.RequestBody(2);
            // For the shenlun course the paper id is sent as sheetId; every other course sends the
            // sheet id.
            if (TextUtils.equals(tiCourse, "shenlun")) {
                requestBody.add("sheetId", report.getPaperId());
            } else {
                requestBody.add("sheetId", report.getSheetId());
            }
            requestBody.add("exerciseId", report.getExerciseId());
            ShareUtils.attachShareToken(tiCourse, shareInfo, requestBody);
            shareInfo.setImageUrl(ShareUtils.withShowQrFlag(report.getShareUrl(), false));
        }
        shareInfo.setFrom(404);
        return shareInfo;
    }


}
