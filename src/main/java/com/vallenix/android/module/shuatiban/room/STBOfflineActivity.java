/*
 * Replay counterpart of the live room. For quiz episodes, when OfflineActivity sets up its top
 * bar, it attaches a top-bar helper to that bar, creates a SheetLoader over the shuati and task
 * ids, and binds the loader and an honor-rank panel to a new engine, passing false where the live
 * room passes true. For other episodes both stay null, and the back and result handlers check for
 * that.
 */
package com.vallenix.android.module.shuatiban.room;

import android.content.Intent;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.video.refact.webrtc.offline.OfflineActivity;
import com.vallenix.android.module.video.refact.webrtc.offline.OfflineTopBar;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.EpisodeLiveChecks;
import unnamed.HonorRankPresenter;
import unnamed.SheetLoader;
import unnamed.TopBarHelper;

/**
 * 课表大本营之回放
 *
 */
public class STBOfflineActivity extends OfflineActivity {

    @RequestParam
    private long shuatiId;
    @RequestParam
    private long taskId;

    @PathVariable
    private long episodeId;
    private SheetLoader offlineManager;
    private HonorRankPresenter offlinePanel;

    @Override
    public void onBackPressed() {
        // A rank view being shown consumes the back press; the normal back runs only when
        // removeRankView reports that nothing was removed.
        if (offlinePanel != null && offlinePanel.removeRankView()) {
            return;
        }
        super.onBackPressed();
    }
    @Override
    public void initTopBarHelper(Episode episode, OfflineTopBar mTopBar) {
        if (EpisodeLiveChecks.isQuizLive(episode)) {
            TopBarHelper paper = new TopBarHelper();
            paper.attach(this, mTopBar);

            offlineManager = new SheetLoader(shuatiId, taskId, this, paper);
            offlinePanel = new HonorRankPresenter((ViewGroup) findViewById(android.R.id.content),
                    shuatiId, episodeId);
            offlineManager.bindEngine(createEngine(), offlinePanel, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 526 never reaches the superclass; an OK result reloads the sheet if one was
            // bound.
            case 526:
                if (resultCode == RESULT_OK && offlineManager != null) {
                    offlineManager.reloadSheet();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
