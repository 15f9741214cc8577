/*
 * Shows a read-training test report for one card. onCreate attaches a scroll handler and then
 * calls loadCardDetail, which requests the card on an io thread behind a progress dialog. On the
 * main thread it either hands the data to showCardDetail or closes the screen on error. The scroll
 * handler fades in the top bar over the first 70 dp of scroll and swaps the back icon and status
 * bar icons once past half that distance.
 */
package com.vallenix.android.module.kaoyan.readtrain.simpleTest.report;

import android.graphics.Color;
import android.os.Bundle;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.module.kaoyan.readtrain.ReadTrainApis;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainCardDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.Locale;

import unnamed.AnalyzeAdapter;
import unnamed.CorrectRatioAdapter;
import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.StatLogger;
import unnamed.TestReportBinding;
import unnamed.WindowUtils;

public class ReadTrainTestReportActivity extends BaseActivity {

    /**
     * Route path variable; together with tiCourse it selects which card is requested and which API
     * instance serves it.
     */
    @PathVariable
    private int cardId;
    @PathVariable
    private String tiCourse;
    private TestReportBinding binding;

    /**
     * Inflates the binding and installs its root as the content view here, so the binding field is
     * ready before onCreate uses it; 0 is returned instead of a layout id.
     */
    @Override
    public int getLayoutResId() {
        binding = TestReportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindScrollListener();

        loadCardDetail();
    }

    /**
     * 设置状态栏显示白色
     */
    @Override
    public void initStatusBar() {
        WindowUtils.setTranslucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.useLightStatusBarIcons(getWindow());
    }

    private void bindScrollListener() {
        binding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    /**
     * Only the scroll view's current scrollY is used, not the listener arguments. Example at
     * density 3: the threshold is 210 px, so scrollY 105 gives alpha 0.5 and keeps light icons,
     * because transEnough needs strictly more than 105. At scrollY 300 alpha is capped at 1 and
     * the icons turn dark.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        final float threshold = DensityUtils.dpToPx(70);
        int scrollTop = binding.scrollView.getScrollY();
        float progress = Math.min(1, Math.abs(scrollTop / threshold));
        // 标题栏白色
        boolean transEnough = Math.abs(scrollTop) > threshold / 2;
        // 沉浸栏白色
        binding.topBar.setAlpha(progress);
        // title_bar_back is used past half the threshold, and the white variant while the bar is
        // still mostly transparent.
        binding.titleBar.setBackImageRes(transEnough ? R.drawable.title_bar_back : R.drawable.title_bar_back_white);
        if (transEnough) {
            WindowUtils.useDarkStatusBarIcons(getWindow());
        } else {
            WindowUtils.useLightStatusBarIcons(getWindow());
        }
    }

    /**
     * Builds the report from one card detail: title, finished and correct counts sharing one "/N题"
     * suffix, two progress bars, the skill and step lists, and the teacher block only when a
     * teacher exists.
     */
    private void showCardDetail(ReadTrainCardDetail cardDetail) {
        StatLogger.logEvent(70010509L, new Object[0]);

        binding.cardTitle.setText(cardDetail.getCardTitle());

        String subTitle = String.format(Locale.getDefault(), "/%d题", cardDetail.getTotal());
        binding.overviewPart.finishTotal.setText(subTitle);
        binding.overviewPart.correctTotal.setText(subTitle);

        binding.overviewPart.finishCount.setText(String.valueOf(cardDetail.getAnswer()));
        binding.overviewPart.correctCount.setText(String.valueOf(cardDetail.getCorrect()));
        // Each bar gets a fraction of the total, so 8 answered out of 10 gives 0.8. The 1.0 factor
        // forces floating-point division; integer division would yield 0.
        binding.overviewPart.exerciseFinishProcess.setProgress((float) (1.0 * cardDetail.getAnswer() / cardDetail.getTotal()));
        binding.overviewPart.exerciseCorrectProcess.setProgress((float) (1.0 * cardDetail.getCorrect() / cardDetail.getTotal()));

        AnalyzeAdapter analyzeAdapter = new AnalyzeAdapter();
        binding.skillPart.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.skillPart.recycleView.setAdapter(analyzeAdapter);
        analyzeAdapter.setAnalyzes(cardDetail.getUserSkills());

        CorrectRatioAdapter stepAdapter = new CorrectRatioAdapter();
        binding.stepPart.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.stepPart.recycleView.setAdapter(stepAdapter);
        stepAdapter.setAnalyzes(cardDetail.getUserSteps());

        if (cardDetail.getTeacher() != null) {
            // The avatar URL is requested at the 45 dp display size in pixels, circle-cropped,
            // with the default avatar as placeholder and as error image.
            int avatarSize = DensityUtils.dpToPx(45);
            ImageLoader.with(binding.teacherPart.teacherAvatar)
                    .load(cardDetail.getTeacher().getAvatarUrl(avatarSize, avatarSize))
                    .apply(new ImageOptions().circleCrop()
                            .placeholder(R.drawable.user_avatar_default)
                            .error(R.drawable.user_avatar_default))
                    .into(binding.teacherPart.teacherAvatar);
            binding.teacherPart.teacherName.setText(cardDetail.getTeacher().getName());
            binding.teacherPart.teacherComment.setText(cardDetail.getTeacherComment());
        }
    }

    private void loadCardDetail() {
        getDialogManager().show(this, null);
        ReadTrainApis.create(tiCourse).card(cardId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ReadTrainCardDetail>>() {
                    @Override
                    public void onData(BaseRsp<ReadTrainCardDetail> data) {
                        getDialogManager().dismiss();

                        showCardDetail(data.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // After the base error handling the screen closes, as there is no card to
                        // show.
                        super.handleError(e);
                        getDialogManager().dismiss();

                        finish();
                    }
                });
    }
}
