/*
 * Shows one episode video in a full-screen frame built in code. onCreate sets a bare FrameLayout
 * as the content, hands it to MemberVideoPresenter together with an episode-loading Observable,
 * and then adjusts the player controls inside it. The Observable fetches the episode from the
 * "gwy" API using tiCourse, id and type, and takes the entry stored under this id. If there is no
 * episode, it completes without a value and a dialog lets the user either leave or start a rescan.
 */
package com.vallenix.android.module.book.video;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.im.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Map;

import unnamed.CollectionUtils2;
import unnamed.MemberVideoPresenter;
import io.reactivex.Observable;
import unnamed.RescanLauncher;

public class BookVideoActivity extends BaseActivity {
    @RequestParam
    long id;

    @RequestParam
    int type;

    @PathVariable
    String tiCourse;

    /**
     * The content view is built in onCreate, so no layout resource is given here.
     */
    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout videoContainer = new FrameLayout(this);
        setContentView(videoContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));

        MemberVideoPresenter presenter = new MemberVideoPresenter(videoContainer, this, createEpisodeObservable(),
                "gwy", tiCourse, type, false, true);
        presenter.loadMemberVideo();

        // These lookups must come after the presenter is set up. videoContainer starts empty, so
        // the ids can only be found once the presenter has put the player views in it; before
        // that, findViewById returns null and the calls would throw.
        videoContainer.findViewById(R.id.video_bar_fullscreen).setVisibility(View.GONE);
        videoContainer.findViewById(R.id.video_back).setVisibility(View.VISIBLE);
        videoContainer.findViewById(R.id.video_back).setOnClickListener(this::onBackClicked);
        videoContainer.findViewById(R.id.video_title).setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the screen first, then reports the click to the analytics helper.
     */
    private void onBackClicked(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A missing episode turns into an empty Observable instead of a null item. RxJava does not
     * allow null items, so this is how the presenter sees "nothing to play".
     */
    private Observable<Episode> createEpisodeObservable() {
        return Api.createApi("gwy")
                .getEpisode(tiCourse, id + "", type)
                .flatMap(rsp -> {
                    Episode episode = extractEpisode(rsp);
                    return episode == null ? Observable.<Episode>empty() : Observable.just(episode);
                });
    }

    @SuppressWarnings("unchecked")
    private Episode extractEpisode(BaseRsp map) throws Exception {
        Map<Long, Map<Integer, Episode>> listMap = (Map<Long, Map<Integer, Episode>>) map.getDataWhenSuccess();
        Episode episode = null;
        if (listMap != null && CollectionUtils2.isNotEmpty(listMap.get(id))) {
            episode = listMap.get(id).get(0);
        }

        if (episode == null) {
            runOnUiThread(this::onEpisodeMissing);
        }

        return episode;
    }

    private void onEpisodeMissing() {
        showRescanDialog();
    }

    /**
     * Cancel finishes the activity. Rescan launches the rescan screen but keeps this one open.
     * Dismissing the dialog, which cancelable allows, also leaves the activity open.
     */
    private void showRescanDialog() {
        new AlertDialog.Builder(getSelf())
                .title(null)
                .message("本视频正在紧张录制阶段，敬请期待")
                .negativeText("取消")
                .positiveText("重新扫描")
                .cancelable(true)
                .dialogManager(dialogManager)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onNegative() {
                        finish();
                    }

                    @Override
                    public void onPositive() {
                        RescanLauncher.launch(getSelf());
                    }
                })
                .build()
                .show();
    }
}
