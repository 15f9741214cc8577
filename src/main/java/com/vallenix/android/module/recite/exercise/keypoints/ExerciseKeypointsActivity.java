/*
 * Runs the key point recite screen for one exercise. It fetches the exercise summary, then builds
 * a ViewPager2 of key points in the mode the server picks, with swiping turned off. It shows
 * remembered-over-total progress from a shared view model and reports recite time to the server
 * while the screen is visible. Time reporting runs through one Disposable: startTimer sends 10
 * seconds on each 10-second tick, and onPause replaces that with a single delayed report of the
 * partial period. Back presses go to the key point binder first, which may consume them for the
 * current page.
 */
package com.vallenix.android.module.recite.exercise.keypoints;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.recite.exercise.KeApis;
import com.vallenix.android.module.recite.exercise.R;
import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteExerciseSummary;
import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoint;
import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteMode;
import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteRememberRet;
import com.vallenix.android.module.recite.exercise.keypoints.input.VoiceInputView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import unnamed.ReciteBindCallback;
import unnamed.CongratsDialog;
import unnamed.ReciteInputController;
import unnamed.ReciteKeyPointAdapter;
import unnamed.ReciteKeyPointBinder;
import unnamed.ReciteKeyPointViewModel;
import unnamed.ReciteModeSwitcher;
import unnamed.ReciteTextInputHelper;
import unnamed.ReciteStatistics;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class ExerciseKeypointsActivity extends BaseActivity {

    @RequestParam
    private boolean fromJingpinban;

    @PathVariable
    private long exerciseId;

    @BindView(R.id.view_pager)
    ViewPager2 viewPager;
    /**
     * Set in initPages to the key point binder. It stays null until the summary loads, so back
     * presses before then fall through to the default.
     */
    private ReciteBindCallback backHandler;
    /**
     * Holds either the running interval from startTimer or the one-shot partial report from
     * onPause; stopTimer disposes whichever is current.
     */
    private Disposable timerDisposable;
    /**
     * Wall-clock millis of the last periodic report, or of the timer start before the first tick.
     */
    private long lastReportTime;

    @Override
    public int getLayoutResId() {
        return R.layout.recite_key_points_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        dialogManager.showProgress(this, "");
        KeApis.getDefaultApi().getReciteExerciseSummary(exerciseId)
                .subscribe(new ApiObserverNew<BaseRsp<ReciteExerciseSummary>>(this) {
                    @Override
                    public void onData(BaseRsp<ReciteExerciseSummary> rsp) {
                        // Pages and timer are built only after the summary arrives, because the
                        // mode comes from its default recite model: 1 gives testing, any other
                        // value memorize.
                        initPages(ReciteMode.of(rsp.getData().getDefaultReciteModel()));
                        startTimer();
                    }

                    @Override
                    public void disposeSubscription() {
                        dialogManager.dismissProgress();
                    }
                });
    }

    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initPages(ReciteMode mode) {
        // The store for this exercise and mode publishes remember results. Each result updates the
        // progress text and may open the congratulations dialog.
        ReciteKeyPointViewModel.createStore(getSelf(), exerciseId, mode)
                .getRememberRet()
                .observe(getSelf(), this::showRememberProgress);
        View contentContainer = findViewById(R.id.content_container);
        SVGAImageView notedSvg = findViewById(R.id.noted_poke_svga);
        ReciteInputController inputController = new ReciteInputController(this,
                new ReciteTextInputHelper(this, dialogManager, findViewById(R.id.text_input)),
                new VoiceInputView(this, contentContainer), notedSvg,
                ExerciseKeypointsActivity::onKeyPointSelected);
        ReciteModeSwitcher modeSwitcher = new ReciteModeSwitcher(mode, viewPager,
                new ViewBinder(contentContainer));
        // The binder doubles as backHandler, so onBackPressed can ask it whether the current page
        // consumes the press.
        ReciteKeyPointBinder binder = (ReciteKeyPointBinder) (backHandler = new ReciteKeyPointBinder(this, mode,
                inputController, modeSwitcher, notedSvg));
        ReciteKeyPointAdapter adapter = new ReciteKeyPointAdapter(binder);
        // With swiping disabled, only code moves the pager. Each selected position is handed to
        // the adapter once ViewPager2 reports it.
        viewPager.setUserInputEnabled(false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                adapter.onPositionReady(position);
            }
        });
        viewPager.setAdapter(adapter);
        ReciteStatistics.record(this, mode);
    }

    private void showRememberProgress(ReciteRememberRet reciteRemembers) {
        if (reciteRemembers == null || reciteRemembers.getSubjectRememberProcess() == null) {
            return;
        }
        TextView indexView = findViewById(R.id.index);
        ReciteRememberRet.RememberProcess process = reciteRemembers.getSubjectRememberProcess();
        // Shows the remembered count over the total, e.g. 3/10 when 3 of 10 key points are
        // remembered.
        indexView.setText(String.format("已掌握 %s/%s", process.getRememberCount(),
                process.getTotalCount()));
        // The dialog's positive button finishes the activity.
        if (reciteRemembers.isPopCongratulateWindow()) {
            new CongratsDialog(this, dialogManager)
                    .setTitle("已掌握这组考点")
                    .setMessage("常复习才能记得牢")
                    .setPositiveButton("知道了", this::onCloseClick)
                    .setNegativeButton("", null)
                    .show();
        }
    }

    private void onCloseClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onKeyPointSelected(ReciteKeyPoint keyPoint) {
    }

    @Override
    public void onBackPressed() {
        // A true result from the binder means it handled the press, and the activity stays open.
        if (backHandler != null && backHandler.interceptPosition(viewPager.getCurrentItem())) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTranslucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarTextDark(getWindow());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the timer on every resume, including the first one after onCreate, which may
        // come before the summary loads.
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
        // report the time spent in the current period (at most 10 seconds) once the period would have ended
        int diff = (int) Math.min(10 * 1000, System.currentTimeMillis() - lastReportTime);
        // Advances the stamp by one full period; startTimer resets it to the current time on the
        // next resume.
        lastReportTime += 10 * 1000;
        // The one-shot report replaces the disposed interval in timerDisposable, so a resume
        // before it fires disposes it through startTimer and nothing is sent. Trace: last tick
        // 4,000 ms ago gives diff 4000, so the report fires after 6,000 ms with 4 seconds. After
        // more than 10 s the cap gives diff 10000, zero delay and 10 seconds. Integer division
        // drops partial seconds, so 4,900 ms reports 4.
        timerDisposable = Observable
                .timer(10 * 1000 - diff, TimeUnit.MILLISECONDS)
                .flatMap(tick -> KeApis.getApi(1)
                        .reportAddReciteTime(exerciseId, diff / 1000))
                .subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    // reports 10 seconds of recite time every 10 seconds
    private void startTimer() {
        // Disposing first keeps at most one interval alive, even though both onResume and the
        // summary callback call this.
        stopTimer();
        lastReportTime = System.currentTimeMillis();
        // Observable.interval emits its first tick after 10 seconds, not at once. Each tick stamps
        // lastReportTime before sending a fixed 10 seconds.
        timerDisposable = Observable.interval(10, TimeUnit.SECONDS)
                .flatMap(tick -> {
                    lastReportTime = System.currentTimeMillis();
                    return KeApis.getApi(1)
                            .reportAddReciteTime(exerciseId, 10);
                })
                .subscribe();
    }

    private void stopTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }
}
