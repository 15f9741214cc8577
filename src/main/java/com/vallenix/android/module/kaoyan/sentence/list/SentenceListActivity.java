/*
 * Shows the sentence list for one course and sentence type under a video header, and opens study
 * for a chosen sentence. onCreate builds a SentenceListLoader, a SentenceAdapter and a
 * LoadListController that binds them to the container view. Each loaded SentenceListData gives the
 * adapter its video, cover and start/review handlers, and sets the title. Starting a sentence
 * opens study and logs an event; reviewing goes through SentenceDataUtils with an occupied dialog
 * whose retry refreshes the list and whose exit closes the screen.
 */
package com.vallenix.android.module.kaoyan.sentence.list;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.basedata.Sentence;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.DialogParams;
import unnamed.EventTracker;
import unnamed.GuildDialogHelper;
import unnamed.LoadListController;
import unnamed.SentenceDataUtils;
import unnamed.SentenceListLoader;
import unnamed.SentenceRouter;
import unnamed.SentenceAdapter;
import androidx.lifecycle.ViewModelProviders;

public class SentenceListActivity extends BaseActivity {

    /**
     * Both values must be set before onCreate, which hands them to the loader factory; tiCourse is
     * reused when opening study.
     */
    @PathVariable
    protected String tiCourse;
    @RequestParam
    int sentenceType;

    private SentenceListLoader viewModel;
    private SentenceAdapter videoController;
    private LoadListController<Sentence, Integer, RecyclerView.ViewHolder> listPresenter;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_sentence_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The factory is only used when this activity has no SentenceListLoader yet, as when one
        // is kept across a configuration change; the next line sets the data callback again so it
        // points at this instance.
        viewModel = ViewModelProviders.of(this,
                new SentenceListLoader.SentenceListLoaderFactory(sentenceType, tiCourse, this::onListDataLoaded)).get(SentenceListLoader.class);
        viewModel.setDataCallback(this::onListDataLoaded);
        videoController = new SentenceAdapter(viewModel::setAutoRefresh);
        listPresenter = new LoadListController<Sentence, Integer, RecyclerView.ViewHolder>() {
            @Override
            public void initPullRefresh(PtrFrameLayout pullToRefreshPtrFrameLayout) {
                super.initPullRefresh(pullToRefreshPtrFrameLayout);
                // Runs after the base setup so pull-to-refresh stays off; reloading happens in
                // onResume and on occupied-dialog retry instead.
                pullToRefreshPtrFrameLayout.setEnabled(false);
            }
        };
        listPresenter.initViews(findViewById(R.id.sentence_container));
        listPresenter.bindData(this, viewModel, videoController, false);
        GuildDialogHelper.showGuildDialog(this, getDialogManager());
    }

    private void onListDataLoaded(SentenceListData listData) {
        videoController.setData(listData.getVideo(),
                listData.getVideoCover(),
                this::onSentenceStart,
                this::onSentenceReview);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(listData.getTitle());
    }

    @Override
    public void onPause() {
        videoController.pauseVideo();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        FbVideoPlayerView playerView = FbVideoPlayerView.PlayerManager.getInstance().getCurrent();
        // With no current player, or one not in full screen, the list reloads; this includes the
        // first resume after onCreate.
        if (playerView == null || !playerView.isFullScreen()) {
            viewModel.refresh();
        }
    }

    public DialogParams createOccupiedDialog() {
        return new DialogParams(this, this, getDialogManager(),
                getString(R.string.kaoyan_sentence_multi_occupied_dialog_message),
                this::onOccupiedDialogRetry, this::onOccupiedDialogExit);
    }

    private void onOccupiedDialogExit(Void unused) {
        finish();
    }

    private void onOccupiedDialogRetry(Void unused) {
        viewModel.refresh();
    }

    @Override
    public void onDestroy() {
        // The video is released before the shared PlayerManager is cleared, and both happen before
        // super.onDestroy.
        videoController.releaseVideo();
        FbVideoPlayerView.PlayerManager.getInstance().clear();
        super.onDestroy();
    }

    private void onSentenceStart(Sentence sentence) {
        SentenceRouter.openSentenceStudy(this, tiCourse, sentence.getId(), sentence.getActionId());
        trackSentenceStatus(sentence);
    }

    /**
     * Study is not opened here: onSentenceStart goes to clearSentenceData as its continuation,
     * with a new occupied dialog, so that call decides whether study opens.
     */
    private void onSentenceReview(Sentence sentence) {
        SentenceDataUtils.clearSentenceData(this,
                tiCourse,
                sentence.getId(),
                this::onSentenceStart,
                createOccupiedDialog());
    }

    /**
     * Status 0, 1 and 2 map to fixed labels and any other status to an empty string. sentenceType
     * 1, 2 or 3 picks the event id, and any other type logs nothing. Example: status 1 with
     * sentenceType 2 logs 70010209 with the status-1 label.
     */
    private void trackSentenceStatus(Sentence sentence) {
        String statusDesc;
        switch (sentence.getStatus()) {
            case 0:
                statusDesc = "未开始";
                break;
            case 1:
                statusDesc = "未完成";
                break;
            case 2:
                statusDesc = "已完成";
                break;
            default:
                statusDesc = "";
                break;
        }
        switch (sentenceType) {
            case 1:
                EventTracker.logEvent(70010208L, "type", statusDesc);
                break;
            case 2:
                EventTracker.logEvent(70010209L, "type", statusDesc);
                break;
            case 3:
                EventTracker.logEvent(70010210L, "type", statusDesc);
                break;
        }
    }
}
