/*
 * Drives one card in a recitation practice pager, either as a content card or as the closing
 * summary card. The host first calls setCardExts to inflate the matching layout, look up views,
 * read the API prefix from the activity and load the sounds; bindCard then fills the card. On a
 * content card, typed input goes to checkAnswer, which passes it through the sentence views in
 * order and reports progress and failure counts back to the practice activity, while the right and
 * error animations place an icon over the current sentence. On the end card, the studied items are
 * listed and, when the card set has questions, a server call decides between starting a new
 * exercise, continuing one, or showing its result.
 */
package com.vallenix.android.module.kaoyan.kpxx.practice;

import com.blankj.utilcode.util.ObjectUtils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.module.kaoyan.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardBookDetailBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardContentBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CompareResult;
import com.vallenix.android.module.zhaojiao.kpxx.ui.CardPractiseActivity;
import com.vallenix.android.module.zhaojiao.kpxx.widget.CardView;
import com.vallenix.android.module.zhaojiao.kpxx.widget.CustomTextView;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.blankj.utilcode.util.ObjectUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppContext;
import unnamed.CardContentAdapter;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ParamForm;
import unnamed.PreferenceUtils;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;
import unnamed.CollectionUtils2;

public class KYCardView extends CardView {
    /**
     * Practice data for the card set; its questionIds decide whether the end card shows exercise
     * buttons, and its exerciseId and sheetType choose the route each button opens.
     */
    public CardBookDetailBean.ExerciseExt exerciseExt;
    /**
     * Chooses the layout in setCardExts and the branch in bindCard; it stays fixed once the card
     * is set up.
     */
    private boolean endCard;
    /**
     * Created in setCardExts, so bindCard and setupExerciseButtons fail with a
     * NullPointerException if setCardExts has not run first.
     */
    private ViewBinder viewBinder;
    /**
     * First segment of every route opened here and the prefix passed to Api.create.
     */
    private String apiPrefix;
    /**
     * On the end card these beans are handed straight to the list adapter, and the first one
     * supplies reciteBookId for the exercise routes.
     */
    private List<CardContentBean> contentBeans = new ArrayList<>();

    public KYCardView(Context context) {
        this(context, null);
    }

    public KYCardView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KYCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before bindCard. The context must be a KYCardPractiseActivity, or the cast that
     * reads the API prefix throws ClassCastException. The end card returns before any view lookup
     * or SoundPool setup, so the inherited view fields and the sound pool stay unset on that path.
     */
    public void setCardExts(List<CardContentBean> contentBeans, CardBookDetailBean.ExerciseExt exerciseExt, boolean endCard) {
        this.endCard = endCard;
        LayoutInflater.from(getContext()).inflate(endCard ? R.layout.kaoyan_card_practise_end_cardview : R.layout.kaoyan_card_content_pager_item, this, true);
        rootLayout = findViewById(R.id.viewRoot);
        viewBinder = new ViewBinder(rootLayout);
        this.contentBeans = contentBeans;
        this.exerciseExt = exerciseExt;
        this.apiPrefix = ((KYCardPractiseActivity) getContext()).getApiPrefix();

        // init views
        if (endCard) {
            return;
        }

        titleView = findViewById(R.id.viewTitle);
        svgView = findViewById(R.id.viewSvg);
        errorView = findViewById(R.id.viewError);
        contentContainer = findViewById(R.id.viewContainer);
        scrollView = findViewById(R.id.viewContainerParent);
        keyImageView = findViewById(R.id.viewKeyImg);
        keyInfoView = findViewById(R.id.viewKeyInfo);
        keyInfoContentView = findViewById(R.id.viewkeyInfoContent);
        jawView = findViewById(R.id.viewJaw);
        bottomBlankView = findViewById(R.id.bottomBlankView);
        horizonView = findViewById(R.id.viewHorizon);
        // Up to five sounds can overlap; the sound IDs returned by load are kept so the animation
        // methods can play them later.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        errorSoundId = soundPool.load(getContext(), com.vallenix.android.module.zhaojiao.kpxx.R.raw.zjkpxx_sound_error, 1);
        rightSoundId = soundPool.load(getContext(), com.vallenix.android.module.zhaojiao.kpxx.R.raw.zjkpxx_sound_right, 1);
    }

    @Override
    public void bindCard(CardContentBean cardContentBean, int position, int lastTimePosition) {
        if (endCard) {
            scrollToCurrentLater();
            return;
        }
        super.bindCard(cardContentBean, position, lastTimePosition);
        viewBinder.setVisibility(R.id.viewLastStudy, View.GONE)
                .setImageResource(R.id.difficulty_1, getDifficultyDrawable(cardContentBean.mark >= 1))
                .setImageResource(R.id.difficulty_2, getDifficultyDrawable(cardContentBean.mark >= 2))
                .setImageResource(R.id.difficulty_3, getDifficultyDrawable(cardContentBean.mark >= 3));
    }

    private int getDifficultyDrawable(boolean light) {
        return light ? R.drawable.kaoyan_kpxx_difficulty_yellow : R.drawable.kaoyan_kpxx_difficulty_gray;
    }

    /**
     * Fills the end card's list rather than scrolling. Before the adapter is attached, isLastStudy
     * is cleared on each bean, and this changes the same bean objects the card was given. The
     * buttons are set up only when exerciseExt is present and has at least one question ID.
     */
    public void scrollToCurrentLater() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        CardContentAdapter adapter = new CardContentAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.items = contentBeans;
        for (CardContentBean cardContentBean : adapter.items) {
            cardContentBean.isLastStudy = false;
        }
        recyclerView.setAdapter(adapter);
        if (ObjectUtils.isNotEmpty(exerciseExt) && CollectionUtils2.isNotEmpty(exerciseExt.questionIds)) {
            setupExerciseButtons();
        }
    }

    /**
     * Day mode is read as a stored value of 0; any other value picks the night backgrounds. Both
     * containers are hidden first, so at most one is made visible later, after the server reply
     * when an exercise already exists.
     */
    private void setupExerciseButtons() {
        // Color
        int status = PreferenceUtils.getValue("sp_name_zhaojiao", "sp_zj_key_card_day_night", 0);
        boolean isDay = status == 0;
        viewBinder.setVisibility(R.id.container_report, View.GONE)
                .setVisibility(R.id.container_practise, View.GONE)
                .setBackgroundResource(R.id.container_practise, isDay ? R.drawable.kaoyan_kpxx_card_background : R.drawable.kaoyan_kpxx_card_background_night)
                .setBackgroundResource(R.id.container_report, isDay ? R.drawable.kaoyan_kpxx_card_background : R.drawable.kaoyan_kpxx_card_background_night);

        final View.OnClickListener createListener = v -> onCreateExerciseClick(v);
        final View.OnClickListener repractiseListener = v -> onRepractiseClick(v);
        final View.OnClickListener reportListener = v -> onReportClick(v);

        // A nonzero exerciseId means an exercise already exists, so its state is fetched on the IO
        // scheduler and applied on the main thread. With an ID of 0, only the start button is
        // shown, and it creates a new exercise.
        if (exerciseExt.exerciseId != 0) {
            Api.create(apiPrefix)
                    .exerciseInfo(exerciseExt.exerciseId)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserverNew<Exercise>() {
                        @Override
                        public void onData(Exercise data) {
                            // Status 1 shows the result panel: correct count, "/total", and
                            // minutes rounded up by integer division plus one. For example, 125
                            // seconds gives 125 / 60 + 1 = 3, and 0 seconds gives 1. Its redo
                            // button creates a new exercise through createListener rather than
                            // reopening this one. Any other status shows the continue button,
                            // which reopens the existing exercise.
                            if (data.getStatus() == 1) {
                                viewBinder.setVisibility(R.id.container_report, View.VISIBLE)
                                        .setText(R.id.right_count, String.valueOf(data.getCorrectCount()))
                                        .setText(R.id.total_count, String.format("/%s", data.getSheet().getQuestionCount()))
                                        .setText(R.id.time, String.valueOf(data.getElapsedTime() / 60 + 1))
                                        .setText(R.id.time_unit, "min")
                                        .setOnClickListener(R.id.repractise, v -> trackAndClickRepractise(createListener, v))
                                        .setOnClickListener(R.id.check_report, v -> trackAndClickCheckReport(reportListener, v));
                            } else {
                                viewBinder.setVisibility(R.id.container_practise, View.VISIBLE)
                                        .setText(R.id.start_practise, "继续练习")
                                        .setOnClickListener(R.id.start_practise, repractiseListener);
                            }
                        }

                        // Logs its event before running the navigation and records the click for
                        // auto-tracking afterwards; the report variant below follows the same
                        // order.
                        private void trackAndClickRepractise(final View.OnClickListener clickListener, View v) {
                            EventTracker.logEvent(10015027L);
                            clickListener.onClick(v);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }

                        private void trackAndClickCheckReport(final View.OnClickListener clickListener, View v) {
                            EventTracker.logEvent(10015028L);
                            clickListener.onClick(v);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        } else {
            viewBinder.setVisibility(R.id.container_practise, View.VISIBLE)
                    .setOnClickListener(R.id.start_practise, v -> trackAndClick(createListener, v));
        }
    }

    /**
     * With no sheetType, only the click is tracked and nothing opens. Otherwise each question ID
     * is added as a separate repeated questionIds entry in the create form. contentBeans must not
     * be empty, because get(0) supplies reciteBookId. Request code 999 lets the launching activity
     * receive the result.
     */
    private void onCreateExerciseClick(View v) {
        if (ObjectUtils.isEmpty(exerciseExt.sheetType)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        ParamForm paramForm = new ParamForm();
        for (Integer questionId : exerciseExt.questionIds) {
            paramForm.addParam("questionIds", questionId);
        }
        paramForm.addParam("type", exerciseExt.sheetType);
        Router.getInstance().open(getContext(), new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINA, "/%s/kpxx/exercise/create", apiPrefix))
                .putParam("createForm", paramForm)
                .putParam("reciteBookId", contentBeans.get(0).reciteBookId)
                .setRequestCode(999)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the existing exercise by its ID under the same sheetType guard and request code 999,
     * so the result comes back the same way as for a newly created exercise.
     */
    private void onRepractiseClick(View v) {
        if (ObjectUtils.isEmpty(exerciseExt.sheetType)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        Router.getInstance().open(getContext(), new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINA, "/%s/kpxx/exercise/%s", apiPrefix, exerciseExt.exerciseId))
                .putParam("reciteBookId", contentBeans.get(0).reciteBookId)
                .setRequestCode(999)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Needs no sheetType and sets no request code; the report page gets only the exercise ID.
     */
    private void onReportClick(View v) {
        Router.getInstance().open(getContext(), new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINA, "/%s/report", apiPrefix))
                .putParam("exerciseId", exerciseExt.exerciseId)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Used only by the start button of a card set with no exercise yet; it logs its event and then
     * delegates, just like the two helpers in the server reply.
     */
    private void trackAndClick(final View.OnClickListener clickListener, View v) {
        EventTracker.logEvent(10015026L);
        clickListener.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void checkAnswer(String input, boolean curTimeFail) {
        if (TextUtils.isEmpty(input)) {
            return;
        }
        if (currentIndex >= textViews.size()) {
            if (getContext() instanceof CardPractiseActivity) {
                ((CardPractiseActivity) getContext()).onCardFinished();
            }
            return;
        }
        String res = input;
        boolean first = true;
        // Feed the remaining input through the sentences until one is not yet complete
        while (currentIndex < textViews.size()) {
            CustomTextView customTextView = textViews.get(currentIndex);
            customTextView.startFlashTimer();
            CompareResult compareResult = customTextView.checkAnswer(res, first, failTimes);
            // The fail count carries over only when the caller marks this input as failed;
            // otherwise it returns to 0, which makes the activity reset its failure state.
            if (!curTimeFail) {
                failTimes = 0;
            } else {
                failTimes = compareResult.faileTimes;
            }
            // Reaching maxFailTimes notifies the activity and clears the count. The count is
            // cleared only when the context is a CardPractiseActivity.
            if (failTimes == maxFailTimes) {
                if (getContext() instanceof CardPractiseActivity) {
                    ((CardPractiseActivity) getContext()).onFailTimesReached();
                    failTimes = 0;
                }
            } else if (failTimes == 0) {
                if (getContext() instanceof CardPractiseActivity) {
                    ((CardPractiseActivity) getContext()).onFailTimesReset();
                }
            }
            res = compareResult.res;
            if (compareResult.isFinish) {
                currentIndex++;
                scrollToCurrent();
                first = false;
            } else {
                break;
            }
        }
        // Checked again after the loop, so input that completes the last sentence finishes the
        // card in the same call.
        if (currentIndex >= textViews.size()) {
            if (getContext() instanceof CardPractiseActivity) {
                ((CardPractiseActivity) getContext()).onCardFinished();
            }
        }
    }

    @Override
    public void playRightAnimation(final int position) {
        try {
            SVGAParser svgaLoader = new SVGAParser(AppContext.get());
            svgaLoader.parse("zjkpxx_right.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity item) {
                    SVGADrawable drawable = new SVGADrawable(item);
                    svgView.setImageDrawable(drawable);
                    svgView.setLoops(1);
                    svgView.startAnimation();
                    svgView.setCallback(new SVGACallback() {
                        @Override
                        public void onFinished() {
                            // When the single loop ends, the hint of the sentence at the given
                            // position is hidden.
                            textViews.get(position).hideHint();
                        }

                        @Override
                        public void onPause() {

                        }

                        // On each frame the icon is moved so that it follows the sentence while
                        // the scroll view moves. It is hidden once the scroll passes point[3] plus
                        // the text view's top.
                        @Override
                        public void onStep(int frameIndex, double percentage) {
                            int top = scrollView.getTop() - scrollView.getScrollY();
                            CustomTextView customTextView = textViews.get(position);
                            float[] point = customTextView.getPointLocationRight();
                            if (point == null) {
                                return;
                            }
                            if (scrollView.getScrollY() > point[3] + customTextView.getTop()) {
                                svgView.setVisibility(GONE);
                            } else {
                                svgView.setVisibility(VISIBLE);
                            }
                            // Icon sizes are in dp and are multiplied by density to get pixels.
                            // The icon is centred on the midpoint of point[0] and point[2]. For
                            // example, with 100 and 200, iconWidth 24 and density 2, x = 150 - 24
                            // + rootLayout left. y is then raised by 12 dp above point[1].
                            svgView.setX((point[0] + point[2]) / 2.0f - iconWidth / 2.0f
                                    * getContext().getResources().getDisplayMetrics().density + rootLayout.getLeft());
                            svgView.setY(point[1] - iconHeight / 2.0f * getContext().getResources().getDisplayMetrics().density + top
                                    - 12.0f * getContext().getResources().getDisplayMetrics().density + customTextView.getTop());
                        }

                        @Override
                        public void onRepeat() {

                        }
                    });
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        soundPool.play(rightSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    @Override
    public void playErrorAnimation() {
        // Returns silently when no sentence is current or the text view gives no error point, so
        // no shake and no error sound happen.
        if (currentIndex >= textViews.size()) {
            return;
        }
        int top = scrollView.getTop() - scrollView.getScrollY();
        CustomTextView customTextView = textViews.get(currentIndex);
        float[] point = customTextView.getPointLocationError();
        if (point == null) {
            return;
        }
        // Uses the same centring as the right icon, but 14 dp higher, and is computed once because
        // the shake does not follow scrolling.
        float startX = (point[0] + point[2]) / 2.0f
                - iconWidth / 2.0f * getContext().getResources().getDisplayMetrics().density + rootLayout.getLeft();
        float startY = point[1] - iconHeight / 2.0f * getContext().getResources().getDisplayMetrics().density
                + top - 14.0f * getContext().getResources().getDisplayMetrics().density + customTextView.getTop();
        errorView.setX(startX);
        errorView.setY(startY);
        errorView.setImageResource(com.vallenix.android.module.zhaojiao.kpxx.R.drawable.zjkpxx_icon_error);
        // Keyframes go from startX to 4 dp left, back, 4 dp right and back over 330 ms. A repeat
        // count of 2 means three passes in all, about 990 ms, before the icon is hidden when the
        // animation ends.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(errorView, "translationX", startX,
                startX - 4.0f * getContext().getResources().getDisplayMetrics().density, startX,
                startX + 4.0f * getContext().getResources().getDisplayMetrics().density, startX)
                .setDuration(330);
        objectAnimator.setRepeatCount(2);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                errorView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                errorView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
        soundPool.play(errorSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }
}
