/*
 * Live-room screen that adds a quiz layer on top of LiveActivity. When the episode passes the quiz
 * check, it attaches a top-bar helper, creates a SheetLoader over the shuati and task ids, and
 * binds the loader and an honor-rank panel to a newly created engine. For any other episode the
 * loader and panel stay null, so the back and result handlers check them before use.
 */
package com.vallenix.android.module.shuatiban.room;

import android.content.Intent;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.video.refact.webrtc.live.LiveActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.EpisodeLiveChecks;
import unnamed.HonorRankPresenter;
import unnamed.SheetLoader;
import unnamed.TopBarHelper;

/**
 * 课表大本营之 直播间
 *
 */
public class STBLiveActivity extends LiveActivity {
    @RequestParam
    private long shuatiId;
    @RequestParam
    private long taskId;

    @PathVariable
    private long episodeId;
    private SheetLoader liveManager;
    private HonorRankPresenter sidePanel;

    @Override
    public void onBackPressed() {
        // An open rank view takes the back press; the normal back runs only when removeRankView
        // reports that nothing was removed.
        if (sidePanel != null && sidePanel.removeRankView()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void initLiveHelper(Episode episode) {
        if (EpisodeLiveChecks.isQuizLive(episode)) {
            TopBarHelper paper = new TopBarHelper();
            paper.attach(this, topBar);

            liveManager = new SheetLoader(shuatiId, taskId, this, paper);

            sidePanel = new HonorRankPresenter((ViewGroup) findViewById(android.R.id.content),
                    shuatiId, episodeId);
            liveManager.bindEngine(createEngine(), sidePanel, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 526 is handled here alone and never reaches the superclass; an OK result reloads
        // the sheet if one was bound.
        switch (requestCode) {
            case 526:
                if (resultCode == RESULT_OK && liveManager != null) {
                    liveManager.reloadSheet();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
