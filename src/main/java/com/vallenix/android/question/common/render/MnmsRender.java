/*
 * Renders a mock-interview card for a lecture and starts a paid interview exercise from it.
 * createView observes the remark-count limit and loads entry 1 of the lecture's episode map. The
 * card is drawn once both the episode and the limit are known, and redrawn each time the limit
 * LiveData emits. A local broadcast refetches the limit, so the count shown follows decrements
 * made elsewhere; the receiver lives from construction until the host's ON_DESTROY. The start
 * button either confirms and creates an exercise through the API, or offers to buy remarks on a
 * browser page.
 */
package com.vallenix.android.question.common.render;

import androidx.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.mnms.student.Api;
import com.vallenix.android.business.mnms.student.MnmsExerciseLimit;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.question.common.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Map;

import unnamed.ApiServiceFactory;
import unnamed.ChainedRender;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.ExerciseHost;
import unnamed.ExerciseLimitViewModel;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.LocalBroadcast;
import unnamed.MainScheduler;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.QuestionEpisodeLoader;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;

/**
 * 模拟面试 render
 */
public class MnmsRender extends ChainedRender implements LifecycleObserver {

    private FbActivity activity;
    private LifecycleOwner lifecycleOwner;
    private long courseSetId;
    private String tiCourseSetPrefix;
    private String tiCourse;
    private long lectureId;
    private LinearLayout rootView;
    private Episode episode;
    /**
     * Taken from the activity and passed to every dialog and to the loading indicator.
     */
    DialogManager dialogManager;

    QuestionEpisodeLoader episodeViewModel;
    ExerciseLimitViewModel exerciseLimitViewModel;
    Observer<Map<Integer, Episode>> episodesObserver;

    /**
     * The episode and limit view models are scoped to the activity through ViewModelProviders, so
     * other renders on it share them. The episode loader is configured only for an ExerciseHost
     * activity.
     */
    public MnmsRender(FbActivity activity, LifecycleOwner lifecycleOwner, String tiCourse,
                      String tiCourseSetPrefix, long courseSetId, long lectureId) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.tiCourse = tiCourse;
        this.tiCourseSetPrefix = tiCourseSetPrefix;
        this.courseSetId = courseSetId;
        this.lectureId = lectureId;
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        dialogManager = activity.getDialogManager();

        episodeViewModel = ViewModelProviders.of(activity).get(QuestionEpisodeLoader.class);
        if (activity instanceof ExerciseHost) {
            episodeViewModel.setApiPrefix(tiCourseSetPrefix);
            episodeViewModel.setKeys(((ExerciseHost) activity).getQuestionIdList());
        }
        exerciseLimitViewModel = ViewModelProviders.of(activity).get(ExerciseLimitViewModel.class);
        lifecycleOwner.getLifecycle().addObserver(this);

        // Any broadcast with the count-decrease action refetches the limit, and the observer set
        // in createView then redraws the card.
        countReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exerciseLimitViewModel.fetchExerciseLimit();
            }
        };
        LocalBroadcast.getInstance(MnmsRender.this.activity).registerReceiver(countReceiver, new IntentFilter("mnms.exercise.count.decrease"));
    }

    @Override
    public View createView() {
        // Each limit emission redraws with the current episode field. If the limit arrives before
        // the episode is known, renderExerciseCard hides the card.
        exerciseLimitViewModel.getLimitData().observe(lifecycleOwner, this::renderLimit);
        renderContent();
        return rootView;
    }

    private void renderLimit(MnmsExerciseLimit limit) {
        renderExerciseCard(episode, limit.interviewRemarkCount);
    }

    @Override
    public void renderContent() {
        loadEpisode();
    }

    BroadcastReceiver countReceiver;
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onHostDestroy() {
        // Balances the registration made in the constructor.
        LocalBroadcast.getInstance(MnmsRender.this.activity).unregisterReceiver(countReceiver);
    }

    private void loadEpisode() {
        // Removes an earlier observer so repeated renderContent calls do not stack observers.
        if (episodesObserver != null) {
            episodeViewModel.getLiveData(lectureId).removeObserver(episodesObserver);
        }
        if (episodeViewModel.isCached(lectureId)) {
            // Only entry 1 of the episode map is used; a missing entry ends with an empty render.
            episode = episodeViewModel.getEpisode(lectureId, 1);
            if (episode != null) {
                loadExerciseLimit();
            } else {
                notifyRenderEnd(null);
            }
        } else {
            // 监听数据返回逻辑
            episodesObserver = this::onEpisodesLoaded;
            episodeViewModel.getLiveData(lectureId).observe(lifecycleOwner, episodesObserver);
            episodeViewModel.prefetch(lectureId);
        }
    }

    private void onEpisodesLoaded(Map<Integer, Episode> episodes) {
        if (CollectionUtils2.isEmpty(episodes)) {
            notifyRenderEnd(null);
            return;
        }
        episode = episodes.get(1);
        if (episode != null) {
            loadExerciseLimit();
        } else {
            notifyRenderEnd(null);
        }
    }

    private void loadExerciseLimit() {
        // A cached limit draws the card at once. Otherwise the fetch result reaches
        // renderExerciseCard through the limit observer set in createView.
        MnmsExerciseLimit limit = exerciseLimitViewModel.getLimit();
        if (limit == null) {
            exerciseLimitViewModel.fetchExerciseLimit();
        } else {
            renderExerciseCard(episode, limit.interviewRemarkCount);
        }
    }

    /**
     * 根据 episode 与剩余点评次数渲染模拟面试卡片
     */
    private void renderExerciseCard(Episode episode, int remarkCount) {
        // setSpaceBefore gets the same visibility as rootView in both branches, and an empty
        // render is reported when there is no episode.
        if (episode == null) {
            rootView.setVisibility(View.GONE);
            setSpaceBefore(View.GONE);
            notifyRenderEnd(null);
            return;
        }

        rootView.removeAllViews();
        // Inflated without attaching, then added at match-parent width by ViewUtils after the old
        // content is cleared.
        View mnmsView = LayoutInflater.from(activity).inflate(R.layout.solution_mnms_view, rootView, false);
        new ViewBinder(mnmsView)
                .setText(R.id.count, buildRemainingText(remarkCount))
                .setOnClickListener(R.id.remark_tip_btn, this::showRemarkRules)
                .setOnClickListener(R.id.start_answer_btn, this::onStartAnswerClick);
        ViewUtils.addViewMatchWidth(rootView, mnmsView);

        setSpaceBefore(View.VISIBLE);

        rootView.setVisibility(View.VISIBLE);
        notifyRenderEnd(rootView);
    }

    private void showRemarkRules(View v) {
        new AlertDialog.Builder(activity)
                .dialogManager(dialogManager)
                .positiveText("知道了")
                .negativeText(null)
                .title("说明")
                .message("模拟面试真实场景进行作答，精选北辰面试老师一对一针对性点评，每次消耗1次点评次数。")
                .build().show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onStartAnswerClick(View v) {
        // Uses the view model's count at tap time, not the number drawn on the card. A positive
        // count asks for confirmation; zero or less offers to buy remarks.
        int remarkCount = exerciseLimitViewModel.getInterviewRemarkCount();
        if (remarkCount > 0) {
            showContinueDialog(remarkCount);
        } else {
            showBuyRemarkDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private CharSequence buildRemainingText(int remarkCount) {
        // A negative count gives null text. Otherwise the span starts at index 7, just past the
        // seven-character label ending in the full-width colon, so only the number is blue; for
        // example, 5 gives an 8-character string with index 7 coloured.
        if (remarkCount < 0) {
            return null;
        }
        String text = String.format("剩余点评次数：%s", remarkCount);
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.fb_blue)), 7, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    private void showBuyRemarkDialog() {
        new AlertDialog.Builder(activity)
                .dialogManager(dialogManager)
                .positiveText("购买点评")
                .negativeText("暂不购买")
                .message("模拟作答为付费功能，需先购买点评次数才可使用。")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // The positive button opens the remark-purchase URL in the in-app browser,
                        // without a title bar, with request code 2001.
                        Router.getInstance().open(MnmsRender.this.activity,
                                new RouteRequest.Builder()
                                .setUrl("/browser")
                                .putParam("hasTitleBar", false)
                                .putParam("isFloatBar", true)
                                .putParam("isLightMode", true)
                                .putParam("url", Api.getCommentBuyUrl())
                                .setRequestCode(2001)
                                .build());
                        EventTracker.logEvent(10050011);
                    }
                }).build().show();
        EventTracker.logEvent(10050010);
    }

    private void showContinueDialog(int remarkCount) {
        new AlertDialog.Builder(activity)
            .dialogManager(dialogManager)
            .positiveText("继续作答")
            .negativeText("暂不作答")
            .message(String.format("模拟作答需要消耗1次点评次数，是否确认开始作答？(剩余%s次)", remarkCount))
            .listener(new AlertDialog.ButtonListener() {
                @Override
                public void onPositive() {
                    // Confirming creates an exercise for question id 1 in the current course set
                    // and lecture.
                    createExercise2(1);
                    EventTracker.logEvent(10050009);
                    EventTracker.logEvent(10050013);
                }

                @Override
                public void onNegative() {
                }
            }).build().show();
        EventTracker.logEvent(10050012);
    }

    private void createExercise2(int questionId) {
        // The loading indicator shown here is dismissed in the disposeSubscription override below,
        // not in onData or onApiException.
        dialogManager.showLoading(activity, "");
        ApiServiceFactory.getInstance()
                .createService(Api.getBaseUrl(), Api.class)
                .createExercise(tiCourseSetPrefix, courseSetId, lectureId, questionId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver<BaseRsp<Integer>>() {
                    @Override
                    public void onData(BaseRsp<Integer> rsp) {
                        // Only code 1 with a non-null exercise id counts as success. Any other
                        // outcome shows a toast and leaves the remark count unchanged.
                        if (rsp.getCode() != 1) {
                            ToastUtils.showShort(rsp.getMsg());
                            return;
                        }
                        // 期望值不为空
                        if (rsp.getData() == null) {
                            ToastUtils.showShort("创建面试练习失败");
                            return;
                        }
                        // The local remark count is consumed only after the server has created the
                        // exercise. The exercise page then opens with that id; for example, id 42
                        // and tiCourse abc give /abc/mnms/student/exercise/42 with the course set
                        // prefix as a query parameter.
                        exerciseLimitViewModel.consumeInterviewRemark();
                        Router.getInstance().open(activity, String.format("/%s/mnms/student/exercise/%s?tiCourseSetPrefix=%s",
                                tiCourse, rsp.getData(), tiCourseSetPrefix));
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        // Adds a fixed failure toast after the base handling.
                        ToastUtils.showShort("创建面试练习失败");
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        dialogManager.dismissLoading();
                    }
                });
    }
}
