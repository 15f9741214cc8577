/*
 * Entry screen for a course's mini mock exam that decides where the user goes next. It hides the
 * content and shows a progress dialog, then zips two requests: one for the front-page text and one
 * for the exam status. Each request falls back to a local default on error, so the zip still emits
 * when a request fails. On the main thread the result is unpacked and showByStatus routes by
 * status. It can show the content with or without a start-time tip, open the report, enter the
 * exam or show a guide first, or show an error. The guide's checkbox stores a preference that lets
 * later visits skip the guide.
 */
package com.vallenix.android.gwy.minimk;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionSet;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.minimk.data.MiniJamFrontPage;
import com.vallenix.android.gwy.minimk.data.MiniMkdsInfo;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.ApiObserver2;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.MiniMkdsRouter;
import io.reactivex.Observable;
import unnamed.PreferenceUtils;
import androidx.transition.TransitionManager;
import unnamed.UiHelper;
import unnamed.ViewBinder;

public class MiniMkdsInfoActivity extends BaseActivity {

    @BindView(R.id.minijam_desc)
    TextView descView;

    /**
     * The course key from the route. It is used by both requests and by every route opened from
     * this screen.
     */
    @PathVariable
    String tiCourse;

    @BindView(R.id.content_container)
    RelativeLayout contentContainer;
    @BindView(R.id.time_tip)
    TextView timeTipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content stays hidden until a status has been received and handled.
        hideContent();
        loadData();
    }

    private void hideContent() {
        contentContainer.setVisibility(View.GONE);
    }

    private void loadData() {
        dialogManager.showProgress(getSelf(), getString(R.string.loading));
        // zip pairs the first item of each source. zipPageAndInfo merges them into one map, which
        // onNext then splits apart again.
        Observable
                .zip(fetchFrontPage(), fetchInfo(), (page, info) -> zipPageAndInfo(page, info))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object o) {
                        // The map is keyed by class name, matching the keys written in
                        // zipPageAndInfo.
                        Map<String, BaseData> data = (Map<String, BaseData>) o;
                        MiniJamFrontPage page = (MiniJamFrontPage) data.get(MiniJamFrontPage.class.getName());
                        MiniMkdsInfo info = (MiniMkdsInfo) data.get(MiniMkdsInfo.class.getName());
                        showByStatus(info, page.getContent());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The progress dialog is hidden only here, after onNext has already routed
                        // or shown content.
                        dialogManager.hideProgress();
                    }
                });
    }

    /**
     * Class names are used as keys so that both values share one map and each can be cast back in
     * onNext.
     */
    private static Map zipPageAndInfo(MiniJamFrontPage page, MiniMkdsInfo info) throws Exception {
        Map<String, BaseData> map = new HashMap<>();
        map.put(MiniJamFrontPage.class.getName(), page);
        map.put(MiniMkdsInfo.class.getName(), info);
        return map;
    }

    private Observable<MiniJamFrontPage> fetchFrontPage() {
        // Built from string resources and emitted in place of the server page when that request
        // errors.
        MiniJamFrontPage defaultPage = new MiniJamFrontPage(
                getString(R.string.mini_mkds_instruction_title),
                getString(R.string.mini_mkds_instruction)
        );
        return TiApis.getInstance()
                .getMiniMkFrontPage(tiCourse)
                .onErrorReturnItem(defaultPage);
    }

    private Observable<MiniMkdsInfo> fetchInfo() {
        // The fallback carries status 111, so a failed status request shows the content without
        // the time tip.
        MiniMkdsInfo info = new MiniMkdsInfo(111);
        return TiApis.getInstance()
                .getMiniMkdsInfo(tiCourse)
                .onErrorReturnItem(info);
    }

    private void showByStatus(MiniMkdsInfo info, String pageContent) {
        // A null info shows the error view instead of any content.
        if (info == null) {
            showLoadError();
            return;
        }
        descView.setText(pageContent);
        switch (info.getStatus()) {
            // Logs the entry event and shows the content without a start-time tip.
            case 111:
                EventTracker.logEvent(10012602L, "进入小模考页面状态", "暂无模考");
                contentContainer.setVisibility(View.VISIBLE);
                timeTipView.setVisibility(View.GONE);
                break;
            case 222:
                contentContainer.setVisibility(View.VISIBLE);
                timeTipView.setVisibility(View.VISIBLE);
                // Shows the next start time, formatted by formatTime.
                timeTipView.setText(String.format("下场小模考开始时间：%s", formatTime(info.getStartTime())));
                break;
            // Both statuses open the report for the exam's id and close this screen.
            case 333:
            case 666:
                EventTracker.logEvent(10012602L, "进入小模考页面状态", "进入报告");
                MiniMkdsRouter.openMiniReport(this, tiCourse, info.getExerciseId());
                finish();
                break;
            case 444:
                // Status 444 without a sheet shows an error. With a sheet it falls through to the
                // 555 branch.
                if (info.getSheetVO() == null) {
                    showLoadError();
                    return;
                }
                // 有试卷时与 555 处理相同
            case 555:
                // The preference defaults to false, so the guide is shown until the user checks
                // the box. After that these statuses route straight into the exam.
                if (PreferenceUtils.getValue("com.vallenix.android.gwy.minimk.pref", "guide.mini.mkds.instruction", Boolean.FALSE).booleanValue()) {
                    MiniMkdsRouter.openByStatus(this, tiCourse, info);
                    finish();
                } else {
                    showGuide(info, pageContent);
                }
                break;
            // Status 0 and any unlisted status show the error view.
            case 0:
            default:
                showLoadError();
                break;
        }
    }

    private void showGuide(MiniMkdsInfo info, String content) {
        // Binds the guide's views. The next button enters the exam, and the checkbox toggles and
        // stores the skip-guide preference.
        ViewBinder binder = new ViewBinder(findViewById(R.id.minimk_instruction));
        binder.setVisibility(R.id.content_container, View.GONE)
                .setVisibility(R.id.minimk_instruction, View.VISIBLE)
                .setText(R.id.text_desc, (CharSequence) content)
                .setOnClickListener(R.id.text_next, v -> enterExercise(info, v));

        CheckedTextView checkedTextView = (CheckedTextView) binder.findView(R.id.checked_i_know);
        checkedTextView.setOnClickListener((v) -> toggleGuideCheck(checkedTextView, v));

        ImageView imageView = (ImageView) binder.findView(R.id.image);
        imageView.setVisibility(View.INVISIBLE);
        // The image starts INVISIBLE, and the reveal is queued with post so it runs after the
        // guide has been made visible.
        imageView.post(() -> animateReveal(imageView));
    }

    private void enterExercise(MiniMkdsInfo info, View v) {
        MiniMkdsRouter.openByStatus(this, tiCourse, info);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void toggleGuideCheck(CheckedTextView checkedTextView, View v) {
        checkedTextView.toggle();
        // Every toggle stores the new checked state, so unchecking turns the guide back on for
        // later visits.
        PreferenceUtils.putValue("com.vallenix.android.gwy.minimk.pref", "guide.mini.mkds.instruction", Boolean.valueOf(checkedTextView.isChecked()));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void animateReveal(ImageView imageView) {
        // A slide together with a fade-in delayed by 200 ms, with a duration of 500 ms set on the
        // whole set.
        TransitionSet transition = new TransitionSet()
                .addTransition(new Slide())
                .addTransition(new Fade(Fade.IN).setStartDelay(200L))
                .setDuration(500L);
        // Starting the delayed transition on the parent before the visibility change is what makes
        // that change animate.
        TransitionManager.beginDelayedTransition((ViewGroup) imageView.getParent(), transition);
        imageView.setVisibility(View.VISIBLE);
    }

    private void showLoadError() {
        contentContainer.setVisibility(View.VISIBLE);
        // Shows the empty view in the content container with a "request failed" message.
        UiHelper.showEmptyView((ViewGroup) contentContainer, (CharSequence) "请求数据失败");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.minimk_info_activity;
    }

    private static String formatTime(long timeMills) {
        // Month and day have no leading zeros and the time uses a 24-hour clock. A new formatter
        // is made on every call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.CHINA);
        return dateFormat.format(new Date(timeMills));
    }
}
