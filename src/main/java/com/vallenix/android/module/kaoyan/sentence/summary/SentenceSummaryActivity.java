/*
 * Shows the study summary for one sentence. onCreate sets up a two-column grid of study results
 * and a vertical summary list, then fetches the summary for the router-supplied sentenceId, bizId
 * and bizType. A successful response fills both lists and wires the title bar's right button to
 * share the summary image, while a failed response closes the screen. About 300 ms after the data
 * arrives, the word-lookup helpers are bound to the page content.
 */
package com.vallenix.android.module.kaoyan.sentence.summary;

import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.api.KaoyanSentenceApis;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.AnswerPopup;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ShareChannels;
import unnamed.SummaryAdapter;
import unnamed.StudyResultAdapter;
import unnamed.WindowUtils;
import unnamed.WordLookup;

public class SentenceSummaryActivity extends BaseActivity {

    /**
     * The router injects this from the path; it selects the API base URL for the request and is
     * passed on to the word-lookup helper.
     */
    @PathVariable
    private String tiCourse;

    @RequestParam
    private String bizId;

    @RequestParam
    int bizType;

    @RequestParam
    private int sentenceId;

    private StudyResultAdapter resultAdapter;
    private SummaryAdapter summaryAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_sentence_summary_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.immerseStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarLightText(getWindow());

        // initViews must run before loadSummary, since the response callback writes into the
        // adapters it creates.
        initViews();

        loadSummary();

        EventTracker.logEvent(70010213);
    }

    private void initViews() {
        RecyclerView resultView = findViewById(R.id.result_container);
        resultAdapter = new StudyResultAdapter();
        resultView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        resultView.setAdapter(resultAdapter);

        RecyclerView summaryView = findViewById(R.id.summary_container);
        summaryAdapter = new SummaryAdapter();
        summaryView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        summaryView.setAdapter(summaryAdapter);
    }

    private void loadSummary() {
        // Network work runs on the IO scheduler and callbacks run on the main thread, so onData
        // can touch views directly. On any error the base observer handles it first, and then the
        // activity finishes.
        KaoyanSentenceApis.create(tiCourse).getSummary(sentenceId, bizId, bizType)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<SummaryData>>(this) {
                    @Override
                    public void onData(BaseRsp<SummaryData> data) {
                        showSummary(data.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        finish();
                    }
                });
    }

    private void showSummary(SummaryData summaryData) {
        TitleBar titleBar = findViewById(R.id.title_bar);
        // The share action is attached only after a successful load; the lambda captures
        // summaryData and reads its share URL when a channel is picked.
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                new ShareDialog(getSelf(), getDialogManager(), channel -> {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setImageUrl(summaryData.getShareUrl());
                    return ShareChannels.createSource(shareInfo, channel);
                }, new int[]{0, 1, 2, 3, 4}).show2(false);

                EventTracker.logEvent(70010215);
            }
        });
        resultAdapter.setSummaries(summaryData.getStudyResults());
        summaryAdapter.addSummary(summaryData);
        // Posting on the title bar view makes openStudyPage run on the main thread 300 ms after
        // both adapters have been given their data.
        titleBar.postDelayed(this::openStudyPage, 300);
    }

    private void openStudyPage() {
        WordLookup.bindWordClickToContent(this, tiCourse, null);
        WordLookup.showPickWordGuide(new AnswerPopup(this), this, 3);
    }
}
