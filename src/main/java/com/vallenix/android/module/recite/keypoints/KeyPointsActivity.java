/*
 * Shows one subject's key points as full-screen recite cards in a ViewPager2 that the user cannot
 * swipe, so only the card adapter moves between pages. onCreate obtains the list view model for
 * subjectId and reciteMode, wires the pager through initPager, then observes remember results.
 * Each result refreshes the "mastered x/y" label and may open a congratulations dialog. That
 * dialog either finishes with RESULT_OK or routes to the next subject in the same mode. Back
 * presses go first to the card adapter kept in presenter, and fall through to the default
 * behaviour only when it declines.
 */
package com.vallenix.android.module.recite.keypoints;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.recite.R;
import com.vallenix.android.module.recite.home.RememberProcess;
import com.vallenix.android.module.recite.keypoints.data.ReciteKeyPoint;
import com.vallenix.android.module.recite.keypoints.data.ReciteMode;
import com.vallenix.android.module.recite.keypoints.data.ReciteRememberRet;
import com.vallenix.android.module.recite.keypoints.input.VoiceInputView;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CongratsDialog;
import unnamed.EventTracker2;
import unnamed.PageUtils;
import unnamed.ReciteCardAdapter;
import unnamed.ReciteCardCallback;
import unnamed.ReciteCardPagerAdapter;
import unnamed.ReciteCardStateHolder;
import unnamed.ReciteKeyPointViewModel2;
import unnamed.ReciteStatistics;
import unnamed.ReciteTextInputHelper;
import unnamed.ReciteVoiceInputController;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewHelper;
import unnamed.WindowUtils;

public class KeyPointsActivity extends BaseActivity {

    /**
     * Annotated as a path variable; onCreate reads it to pick the subject whose key points are
     * listed.
     */
    @PathVariable
    private long subjectId;

    @BindView(R.id.view_pager)
    ViewPager2 viewPager;

    /**
     * Defaults to testing unless a request parameter supplies another mode. It drives the view
     * model, the card adapter, the statistics record, the next-subject route and getPageId.
     */
    @RequestParam
    private ReciteMode reciteMode = ReciteMode.testing;

    /**
     * Holds the card adapter as the back-press handler; it stays null until initPager runs, which
     * onBackPressed checks for.
     */
    private ReciteCardCallback presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.fullScreen(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        // The view model is keyed by this subject and mode; only its remember-result LiveData is
        // used directly here.
        ReciteKeyPointViewModel2.ReciteKeyPointListViewModel keyPointViewModel = ReciteKeyPointViewModel2.obtainListViewModel(this, subjectId, reciteMode);

        initPager();

        // The activity is the lifecycle owner, so progress updates stop once it is destroyed.
        keyPointViewModel.rememberRetLiveData().observe(this, this::onRememberProgress);
    }

    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Ignores a null result or one without a subject process, leaving the label unchanged.
     */
    private void onRememberProgress(ReciteRememberRet reciteRememberRet) {
        if (reciteRememberRet != null && reciteRememberRet.getSubjectRememberProcess() != null) {
            TextView index = (TextView) findViewById(R.id.index);
            RememberProcess rememberProcess = reciteRememberRet.getSubjectRememberProcess();
            // With a remember count of 3 and a total of 10, the label reads "已掌握 3/10".
            index.setText(String.format("已掌握 %s/%s", rememberProcess.getRememberCount(), rememberProcess.getTotalCount()));

            if (reciteRememberRet.isPopCongratulateWindow()) {
                // Both conditions are needed: a flag of true with a next id of 0 still counts as
                // having no next subject.
                boolean hasNext = reciteRememberRet.isHasNextReciteSubject() && reciteRememberRet.getNextReciteSubjectId() > 0;
                // With a next subject, the negative button leaves with RESULT_OK and the positive
                // one opens the next group. Without one, the negative label is null and the
                // positive button leaves with RESULT_OK.
                new CongratsDialog(this, dialogManager)
                        .setTitle("这组考点已背完")
                        .setMessage("常复习才能记得牢")
                        .setNegativeButton(hasNext ? "更多考点" : null, v -> onCongratsMoreClick(hasNext, v))
                        .setPositiveButton(hasNext ? "背下一组" : "更多考点", v -> onCongratsNextClick(hasNext, reciteRememberRet, v))
                        .show();

                // The page switch is reported under the id "memo.finish" each time the dialog is
                // shown.
                EventTracker2.reportPageSwitch(new PageUtils.TrackedPage() {
                    @Override
                    public String getPageId() {
                        return "memo.finish";
                    }
                }, this, null);
            }
        }
    }

    /**
     * This only finishes when a next subject exists; otherwise the click is just tracked.
     */
    private void onCongratsMoreClick(boolean hasNext, View v) {
        if (hasNext) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCongratsNextClick(boolean hasNext, ReciteRememberRet reciteRememberRet, View v) {
        if (hasNext) {
            // Opens the next subject's route in the same mode, with FLAG_ACTIVITY_CLEAR_TOP passed
            // to the router.
            Router.getInstance().open(this, new RouteRequest.RouteRequestBuilder()
                    .setUrl("/recite/subject/" + reciteRememberRet.getNextReciteSubjectId())
                    .putParam("reciteMode", reciteMode)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .build());
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The voice input controller and the card adapter share the same error animation view. The
     * card adapter also becomes the back-press presenter and is wrapped by the pager adapter.
     * onCreate ignores the returned adapter.
     */
    private ReciteCardPagerAdapter initPager() {
        View contentContainer = findViewById(R.id.content_container);
        SVGAImageView errorView = findViewById(R.id.noted_poke_svga);
        ReciteVoiceInputController voiceInputController = new ReciteVoiceInputController(
                this,
                new ReciteTextInputHelper(this, dialogManager, findViewById(R.id.text_input)),
                new VoiceInputView(this, contentContainer),
                errorView,
                KeyPointsActivity::onKeyPointSelected
        );
        ReciteCardAdapter reciteCardAdapter = new ReciteCardAdapter(
                this,
                reciteMode,
                voiceInputController,
                new ReciteCardStateHolder(
                        reciteMode,
                        viewPager,
                        new ViewHelper(contentContainer)
                ),
                errorView
        );
        this.presenter = reciteCardAdapter;
        ReciteCardPagerAdapter pagerAdapter = new ReciteCardPagerAdapter(reciteCardAdapter);
        // Swiping is disabled, so pages change only through code such as the card adapter's own
        // calls.
        viewPager.setUserInputEnabled(false);
        // Page selection is forwarded to the pager adapter so it can react to the card that became
        // current.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                pagerAdapter.onPageSelected(position);
            }
        });
        viewPager.setAdapter(pagerAdapter);

        // Records a statistics entry for this mode each time the pager is set up.
        ReciteStatistics.record(this, reciteMode);

        return pagerAdapter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.recite_key_points_activity;
    }

    @Override
    public void onBackPressed() {
        // The presenter sees the current page first; a true return consumes the press and keeps
        // the activity open.
        if (presenter == null || !presenter.handleBackPressed(viewPager.getCurrentItem())) {
            super.onBackPressed();
        }
    }

    @Override
    public String getPageId() {
        // The memorize mode reports "memo.skim"; every other mode reports "memo.voice".
        return reciteMode == ReciteMode.memorize ? "memo.skim" : "memo.voice";
    }

    private static void onKeyPointSelected(ReciteKeyPoint keyPoint) {

    }
}
