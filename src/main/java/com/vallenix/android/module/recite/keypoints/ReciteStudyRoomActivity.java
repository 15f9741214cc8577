/*
 * Runs a timed study room for one recite material fetched by materialId; a failed request finishes
 * the activity. On success, the material's key point is put in front of its subject's key points
 * and the pager opens in memorize mode. The countdown then runs in phases: a silence phase up to
 * startTime plus the silence minutes, then a check phase up to the end of the check minutes, then
 * a time-up dialog. The "go test" button skips ahead to the check phase, and the end broadcast
 * shows the time-up dialog at once. liveMode decides the back button's visibility, the go-live
 * action, and the dialog texts and buttons.
 */
package com.vallenix.android.module.recite.keypoints;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.recite.KeApis;
import com.vallenix.android.module.recite.R;
import com.vallenix.android.module.recite.home.RememberProcess;
import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoint;
import com.vallenix.android.module.recite.keypoints.data.ReciteMaterial;
import com.vallenix.android.module.recite.keypoints.data.ReciteMode;
import com.vallenix.android.module.recite.keypoints.data.ReciteRememberRet;
import com.vallenix.android.module.recite.keypoints.input.VoiceInputView;
import com.vallenix.android.retrofit.observer.BaseRspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ubb.UbbView;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.TimeUnit;

import unnamed.BlankViewHelper;
import unnamed.BroadcastRegistry;
import unnamed.CongratsDialog;
import unnamed.Consumer;
import unnamed.DateUtils;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.ReciteCardCallback;
import unnamed.ReciteCardContentView;
import unnamed.ReciteCardPagerAdapter;
import unnamed.ReciteCardViewHolder;
import unnamed.ReciteKeyPointViewModel2;
import unnamed.ReciteModeObserver2;
import unnamed.ReciteTextInputHelper;
import unnamed.ReciteVoiceInputController;
import androidx.lifecycle.LifecycleOwner;
import unnamed.ViewHelper;
import unnamed.WindowUtils;

public class ReciteStudyRoomActivity extends BaseActivity {

    /**
     * Annotated as a path variable; identifies the material requested in onCreate.
     */
    @PathVariable
    private long materialId;

    /**
     * Epoch milliseconds, compared with System.currentTimeMillis. A value of 0 or less hides the
     * counter, and the "go test" button then uses a deadline of Long.MAX_VALUE.
     */
    @RequestParam
    private long startTime;
    @RequestParam
    private boolean liveMode = true;

    @BindView(R.id.view_pager)
    ViewPager2 viewPager;
    /**
     * Stays null until the material has loaded. scheduleTimeUp and the non-live time-up dialog use
     * it.
     */
    private Counter counter;
    /**
     * Makes the completion dialog appear at most once for each activity instance, however many
     * progress updates arrive.
     */
    private boolean congratulated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.fullScreen(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
        // A failed request runs the base error handling and then finishes, since the room cannot
        // work without its material.
        KeApis.createApi(2).getReciteMaterial(materialId)
                .subscribe(new BaseRspObserver<ReciteMaterial>() {
                    @Override
                    public void onRspData(ReciteMaterial data) {
                        loadMaterial(data);
                    }

                    protected void loadMaterial(ReciteMaterial reciteKeyPoint) {
                        onMaterialLoaded(reciteKeyPoint);
                    }

                    @Override
                    public void handleError(int errCode, Throwable ex) {
                        super.handleError(errCode, ex);
                        ReciteStudyRoomActivity.this.finish();
                    }
                });

        // The back button shows only outside live mode, where go-live cannot return to a running
        // live session.
        new ViewHelper(findViewById(R.id.title_bar))
                .setVisible(R.id.back, !liveMode)
                .setOnClickListener(R.id.go_live, this::onGoLiveClick)
                .setOnClickListener(R.id.back, this::onBackClick);
    }

    /**
     * In live mode, finishing returns to the previous screen; otherwise only a short toast says
     * the live session has ended.
     */
    private void onGoLiveClick(View view) {
        if (liveMode) {
            finish();
        } else {
            ToastUtils.showShort("直播已经结束了");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMaterialLoaded(ReciteMaterial reciteMaterial) {
        // The list view model is obtained in testing mode for the material's subject, so cards
        // default to testing.
        ReciteKeyPointViewModel2.ReciteKeyPointListViewModel keyPointViewModel = ReciteKeyPointViewModel2.obtainListViewModel(this, reciteMaterial.getReciteSubjectId(), ReciteMode.testing);
        ReciteKeyPoint reciteKeyPoint = reciteMaterial.getReciteKeyPoint();
        // Inserting at index 0 makes page 0 the material's own key point, which CardPageBinder
        // switches to memorize.
        keyPointViewModel.getKeyPoints().add(0, reciteKeyPoint);

        createPager(ReciteMode.memorize, reciteMaterial);

        keyPointViewModel.rememberRetLiveData().observe(this, this::onRememberProgress);

        Counter counter = new Counter((TextView) findViewById(R.id.counter), this);
        this.counter = counter;

        // For example, with silence 5 and check 10 minutes, the silence phase ends at
        // startTime+300000 ms and the check phase at startTime+900000 ms. Before the silence end,
        // the counter counts to it and then starts the check phase. If the deadline has already
        // passed, the first run fires onTimeUp immediately.
        if (startTime <= 0) {
            // 没有开始时间时隐藏计时器
            counter.hide();
        } else {
            long silenceEndTime = startTime + TimeUnit.MINUTES.toMillis(reciteMaterial.getSilenceReciteMinutes());
            long checkEndTime = startTime + TimeUnit.MINUTES.toMillis(reciteMaterial.getSilenceReciteMinutes() + reciteMaterial.getCheckReciteMinutes());
            if (System.currentTimeMillis() < silenceEndTime) {
                // 静默背诵阶段：倒计时到静默结束后再进入检查阶段
                counter.start(silenceEndTime, () -> onCheckTime(checkEndTime));
            } else {
                scheduleTimeUp(checkEndTime);
            }
        }
    }

    /**
     * Called when the silence countdown ends; it announces the check phase and restarts the
     * counter toward the check deadline.
     */
    private void onCheckTime(long checkEndTime) {
        ToastUtils.showLong("时间到，现在来检查一下的背诵成果吧");
        scheduleTimeUp(checkEndTime);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds a receiver for the study-room end action, which shows the time-up dialog at once.
        return super.createBroadcastRegistry()
                .addReceiver("com.vallenix.android.recite.study.room.end", this::onEndBroadcast);
    }

    private void onEndBroadcast(Intent intent) {
        showTimeUpDialog(liveMode);
    }

    /**
     * Calling start stops any earlier tick chain first, so only one countdown runs. Only page 0 is
     * moved to page 1, the first subject card after the prepended material point. A later page
     * stays where it is.
     */
    private void scheduleTimeUp(long checkEndTime) {
        counter.start(checkEndTime, this::onTimeUp);

        if (viewPager.getCurrentItem() > 0) {
            return;
        }

        viewPager.setCurrentItem(1);
    }

    private void onTimeUp() {
        showTimeUpDialog(liveMode);
    }

    /**
     * Same label as elsewhere. Completion means the remember count has reached the total, so a
     * total of 0 also counts as complete.
     */
    private void onRememberProgress(ReciteRememberRet reciteRememberRet) {
        if (reciteRememberRet != null && reciteRememberRet.getSubjectRememberProcess() != null) {
            TextView index = (TextView) findViewById(R.id.index);
            RememberProcess rememberProcess = reciteRememberRet.getSubjectRememberProcess();
            index.setText(String.format("已掌握 %s/%s", rememberProcess.getRememberCount(), rememberProcess.getTotalCount()));

            if (!congratulated && rememberProcess.getRememberCount() >= rememberProcess.getTotalCount()) {
                congratulated = true;
                // The negative button leaves with RESULT_OK. "Review again" only tracks the click,
                // so the user stays on the cards. The message is empty outside live mode.
                new CongratsDialog(this, dialogManager)
                        .setTitle("背诵任务已完成")
                        .setMessage(liveMode ? "倒计时结束后老师会在直播间检查背诵成果" : "")
                        .setNegativeButton(liveMode ? "回到直播" : "离开教室", this::onFinishClick)
                        .setPositiveButton("再次温习", ReciteStudyRoomActivity::trackClick)
                        .show();
            }

        }
    }

    private void onFinishClick(View v) {
        setResult(Activity.RESULT_OK);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void trackClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds the voice input controller and a ModeToolbar whose "go test" action reschedules from
     * this material. CardPageBinder then binds each card using them. The returned adapter is not
     * used by the caller.
     */
    private ReciteCardPagerAdapter createPager(ReciteMode reciteMode, ReciteMaterial reciteMaterial) {
        View contentContainer = findViewById(R.id.content_container);
        SVGAImageView errorView = findViewById(R.id.noted_poke_svga);
        ReciteVoiceInputController voiceInputController = new ReciteVoiceInputController(
                this,
                new ReciteTextInputHelper(this, dialogManager, findViewById(R.id.text_input)),
                new VoiceInputView(this, contentContainer),
                errorView,
                ReciteStudyRoomActivity::onKeyPointSelected
        );
        ModeToolbar modeToolbar = new ModeToolbar(viewPager, new ViewHelper(contentContainer), () -> scheduleFromMaterial(reciteMaterial));
        CardPageBinder pageBinder = new CardPageBinder(this, reciteMode, voiceInputController, modeToolbar, errorView);
        ReciteCardPagerAdapter pagerAdapter = new ReciteCardPagerAdapter(pageBinder);
        // Swiping is off; pages move only through the counter schedule and the toolbar's "next"
        // button.
        viewPager.setUserInputEnabled(false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                pagerAdapter.onPageSelected(position);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        return pagerAdapter;
    }

    /**
     * Skips the silence phase. With a start time, the deadline equals the check end computed in
     * onMaterialLoaded. Without one, Long.MAX_VALUE gives a countdown that never reaches zero, but
     * page 0 still advances to page 1.
     */
    private void scheduleFromMaterial(ReciteMaterial reciteMaterial) {
        if (startTime <= 0) {
            scheduleTimeUp(Long.MAX_VALUE);
        } else {
            scheduleTimeUp(startTime + TimeUnit.MINUTES.toMillis(reciteMaterial.getCheckReciteMinutes() + reciteMaterial.getSilenceReciteMinutes()));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.recite_study_room_activity;
    }

    /**
     * The guard matters because the handler tick or the broadcast can arrive after the activity is
     * finishing. The dialog cannot be cancelled. In live mode, confirming finishes; otherwise
     * "continue" stops and hides the counter and stays on the cards. The parameter hides the field
     * of the same name, and callers pass that field.
     */
    private void showTimeUpDialog(boolean liveMode) {
        if (!isFinishing() && !isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this).dialogManager(dialogManager).cancelable(false)
                    .negativeText(null);

            if (liveMode) {
                builder.message("时间到，老师喊你回直播室上课，没背完的部分课后还可以继续背诵哦")
                        .negativeText(null)
                        .setPositiveTextRes(R.string.btn_know)
                        .listener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositive() {
                                ReciteStudyRoomActivity.this.finish();
                            }
                        });
            } else {
                builder.message("时间到，还有卡片没掌握，希望继续挑战吗？")
                        .negativeText(null)
                        .positiveText("继续挑战")
                        .listener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositive() {
                                counter.stop();
                                counter.hide();
                            }
                        });
            }

            builder.build().show();
        }
    }

    private static void onKeyPointSelected(ReciteKeyPoint keyPoint) {

    }

    /**
     * Binds each pager page: it takes the view model for that position and wires the shared
     * toolbar to it. It then re-renders the card whenever that view model's mode changes.
     */
    static class CardPageBinder implements ReciteCardCallback {

        private final FragmentActivity activity;
        private final ReciteMode mode;
        private final ReciteVoiceInputController voiceInputController;
        private final ModeToolbar toolbar;
        private final SVGAImageView svgaView;
        /**
         * One observer instance is reused for every bind instead of one per card.
         */
        private final ReciteModeObserver2 modeObserver = new ReciteModeObserver2();

        public CardPageBinder(
                FragmentActivity activity,
                ReciteMode mode,
                ReciteVoiceInputController voiceInputController,
                ModeToolbar modeToolbar,
                SVGAImageView svgaView
        ) {
            this.activity = activity;
            this.mode = mode;
            this.voiceInputController = voiceInputController;
            this.toolbar = modeToolbar;
            this.svgaView = svgaView;
        }

        @Override
        public void bind(ReciteCardViewHolder holder, int position) {
            View itemView = holder.itemView;
            ReciteKeyPointViewModel2 viewModel = ReciteKeyPointViewModel2.of(activity, position);
            // Only page 0, the material's own point, is forced into memorize, and only when the
            // binder runs in memorize. Other cards keep the view model's mode.
            if (position == 0 && mode == ReciteMode.memorize) {
                viewModel.setMode(ReciteMode.memorize);
            }

            // Each bind replaces the shared toolbar's listeners, so "forget" acts on the view
            // model of the card bound last.
            toolbar.bind(viewModel);

            UbbView ubbView = itemView.findViewById(R.id.ubb);
            View anchor = itemView.findViewById(R.id.anchor);
            NestedScrollView ubbContainer = itemView.findViewById(R.id.ubb_container);
            ReciteCardContentView contentView = new ReciteCardContentView(ubbView, ubbContainer);

            // Hides the error animation whenever a card is bound.
            svgaView.setVisibility(View.GONE);
            // Resets the hide-hint label and points its toggle at this card's ubbView.
            toolbar.bindHideHint(hide -> setHintVisible(ubbView, hide));
            modeObserver.observe(activity, viewModel.getModeData(), mode ->
                    applyMode(itemView, ubbView, ubbContainer, holder, viewModel, anchor, contentView, mode)
            );
        }

        private static void setHintVisible(UbbView ubbView, Boolean hide) {
            BlankViewHelper.setKeywordsVisible(ubbView, hide);
        }

        /**
         * Runs for each mode the view model emits. It switches the toolbar, redraws the key point,
         * and then renders the blanks as that mode requires.
         */
        private void applyMode(View itemView, UbbView ubbView, NestedScrollView ubbContainer, ReciteCardViewHolder holder, ReciteKeyPointViewModel2 viewModel, View anchor, ReciteCardContentView contentView, ReciteMode mode) {
            toolbar.applyMode(mode);
            if (mode == ReciteMode.noted) {
                itemView.findViewById(R.id.status).setVisibility(View.GONE);
            }
            // Earlier handlers, such as those set for voice input in testing, are cleared so they
            // do not stay active in the new mode.
            ubbView.setOnLongClickListener(null);
            ubbView.setElementClickListener(null);
            ubbView.setOnTouchListener(null);
            ubbContainer.setOnTouchListener(null);
            holder.bindKeyPoint(viewModel.getKeyPoint());
            switch (mode) {
                // Loading shows the key point only, with no blanks rendered.
                case loading:
                    break;
                case testing:
                    voiceInputController.bindBlanks(ubbView, viewModel, anchor, contentView);
                    break;
                default:
                    // Every mode other than loading and testing renders the blanks statically from
                    // the view model's answer list.
                    BlankViewHelper.renderBlanks(ubbView, mode, viewModel.getAnswers().getAnswerList());
                    break;
            }
        }
    }

    /**
     * Counts down to a deadline, redrawing its text every 500 ms through a Handler tied to the
     * looper of the thread that builds it. When time runs out, it shows "00:00" and runs the
     * finish callback once. It observes the host lifecycle so that ON_DESTROY stops further ticks.
     */
    static class Counter implements Runnable, LifecycleObserver {

        private final TextView timerText;
        private final Handler handler = new Handler();
        private long deadline;
        private Runnable onFinish;

        private Counter(TextView textView, LifecycleOwner host) {
            timerText = textView;
            host.getLifecycle().addObserver(this);
        }

        public void hide() {
            timerText.setVisibility(View.INVISIBLE);
        }

        /**
         * Stopping first prevents two tick chains. Running at once updates the text without
         * waiting 500 ms.
         */
        public void start(long endTime, Runnable onFinish) {
            stop();
            this.deadline = endTime;
            this.onFinish = onFinish;
            run();
        }

        @Override
        public void run() {
            // A remain of exactly 0 is not below 0, so the text shows the formatted zero and ticks
            // once more before finishing.
            long remain = deadline - System.currentTimeMillis();
            if (remain < 0) {
                timerText.setText("00:00");
                // Callbacks are removed before onFinish runs, so a new chain that onFinish starts
                // through start is not cancelled.
                handler.removeCallbacks(this);
                Runnable onFinish = this.onFinish;
                if (onFinish != null) {
                    onFinish.run();
                }
            } else {
                timerText.setText(DateUtils.formatCountdown(remain));
                // The next tick is queued 500 ms later, which keeps the seconds display current.
                handler.postDelayed(this, 500);
            }
        }

        /**
         * Also called directly by start and by the "continue" button. It leaves deadline and
         * onFinish as they are.
         */
        @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
        public void stop() {
            handler.removeCallbacks(this);
        }
    }

    /**
     * Controls the toolbar views inside the shared content container: next, forget, go test and
     * the hide-hint toggle. It shows the toolbar that fits the current mode.
     */
    static class ModeToolbar {

        private final ViewHelper viewHelper;
        private final ViewPager2 viewPager;
        private final Runnable goTest;

        public ModeToolbar(ViewPager2 viewPager, ViewHelper viewHelper, Runnable goTest) {
            this.viewPager = viewPager;
            this.viewHelper = viewHelper;
            this.goTest = goTest;
        }

        public void bind(ReciteKeyPointViewModel2 viewModel) {
            viewHelper
                    .setOnClickListener(R.id.next, this::onNextClick)
                    .setOnClickListener(R.id.i_forget, v -> onForgetClick(viewModel, v))
                    .setOnClickListener(R.id.go_test, this::onGoTestClick);
        }

        /**
         * Without an adapter, only the click is tracked. With 5 pages and page 4 current, a toast
         * says all cards are mastered instead of moving.
         */
        private void onNextClick(View v) {
            if (viewPager.getAdapter() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (viewPager.getCurrentItem() < viewPager.getAdapter().getItemCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
                ToastUtils.showShort("已经全部掌握");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private static void onForgetClick(ReciteKeyPointViewModel2 viewModel, View v) {
            viewModel.forget();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onGoTestClick(View v) {
            goTest.run();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Testing and memorize each show their own toolbar, and other non-loading modes show the
         * next toolbar. Loading hides all three.
         */
        public void applyMode(ReciteMode mode) {
            viewHelper.setVisible(R.id.testing_mode_toolbar, mode == ReciteMode.testing)
                    .setVisible(R.id.memorize_mode_toolbar, mode == ReciteMode.memorize)
                    .setVisible(R.id.next_toolbar, mode != ReciteMode.loading && mode != ReciteMode.testing && mode != ReciteMode.memorize);
        }

        public void bindHideHint(Consumer<Boolean> hide) {
            TextView hideHint = (TextView) viewHelper.getView(R.id.hide_hint);
            hideHint.setText("隐藏关键词");
            viewHelper.setOnClickListener(R.id.hide_hint, v -> toggleHint(hideHint, hide, v));
        }

        /**
         * A TRUE tag means the keywords are hidden: the click shows them and sets the label to
         * "hide keywords". Otherwise, including the first click when the tag is unset, it hides
         * them. The boolean passed is used as the visibility by setHintVisible.
         */
        private static void toggleHint(TextView hideHint, Consumer<Boolean> hide, View v) {
            if (hideHint.getTag() == Boolean.TRUE) {
                hideHint.setTag(false);
                hide.accept(true);
                hideHint.setText("隐藏关键词");
            } else {
                hideHint.setTag(true);
                hide.accept(false);
                hideHint.setText("显示关键词");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
