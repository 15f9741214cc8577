/*
 * Shows the English PK home screen for the course in the tiCourse route variable. Each onResume
 * fetches home data for pageIndex through EnglishPkApis behind a loading dialog, then bindHome
 * fills the title, season, user stats and three buttons. The history and rank buttons open routes
 * built from tiCourse, and the PK button opens a match route for the returned quest id.
 */
package com.vallenix.android.module.kaoyan.english.pk.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.english.pk.EnglishPkApis;
import com.vallenix.android.module.kaoyan.english.pk.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.ViewBinder;
import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import unnamed.NumberUtils;

public class EnglishPkHomeActivity extends BaseActivity {

    @PathVariable
    private String tiCourse;

    private int pageIndex = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_english_pk_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draws the content under a transparent status bar and sets the light status bar mode.
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the stats each time the screen comes back
        // into view, such as after returning from a match or the history list.
        loadHome();
    }

    private void bindHome(PkHomeData data) {
        // A response without data leaves the screen unbound, so the buttons get no listeners until
        // a later load succeeds.
        if (data == null) {
            return;
        }
        // A rank of 0 or below shows the not-ranked text instead of a number. Win probability is
        // multiplied by 100 before NumberUtils.round with 1, and %% appends a literal percent
        // sign, so 0.5634 goes in as 56.34. The PK button's listener captures this data for its
        // quest id.
        new ViewBinder(findViewById(R.id.root_view))
                .setText(R.id.pk_title, data.getTitle())
                .setText(R.id.pk_sub_title, data.getSubTitle())
                .setText(R.id.season_title, String.format("当前赛季：%s-%s", data.getSeasonMonday(), data.getSeasonSunday()))
                .loadImage(R.id.user_avatar, data.getUserHeadImg(), R.drawable.user_avatar_default, true)
                .setText(R.id.user_name, data.getUserName())
                .setText(R.id.stat_rank, data.getUserRank() > 0 ? String.valueOf(data.getUserRank()) : "暂未上榜")
                .setText(R.id.stat_win_num, data.getUserTotalWin() + "场")
                .setText(R.id.stat_win_ratio, String.format("%s%%", NumberUtils.round((float) (data.getUserWinProb() * 100), 1)))
                .setClickListener(R.id.history_btn, (view) -> onHistoryClick(view))
                .setClickListener(R.id.rank_btn, (view) -> onRankClick(view))
                .setClickListener(R.id.pk_btn, (view) -> onPkClick(data, view));
    }

    private void onHistoryClick(View v) {
        Router.getInstance().open(this, String.format(Locale.getDefault(), "/%s/quest/pk/histories", tiCourse));
        EventTracker.logEvent(70010136L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRankClick(View v) {
        Router.getInstance().open(this, String.format(Locale.getDefault(), "/%s/quest/rank", tiCourse));
        EventTracker.logEvent(70010134L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPkClick(PkHomeData data, View v) {
        // Locale.US keeps the %d quest id in ASCII digits whatever the device locale; the match
        // route also gets pkType 4.
        Router.getInstance().open(getSelf(),
                new RouteRequest.Builder().setUrl(String.format(Locale.US, "/%s/quest/%d/pk/match", tiCourse, data.getQuestId()))
                        .putParam("pkType", 4)
                        .build());
        EventTracker.logEvent(70010135L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadHome() {
        // The dialog is hidden in both onData and handleError, so a failed request does not leave
        // it showing.
        getDialogManager().showLoading(this, null);
        EnglishPkApis.create(tiCourse).pkHome(pageIndex)
                .subscribe(new ApiObserverNew<BaseRsp<PkHomeData>>() {
                    @Override
                    public void onData(BaseRsp<PkHomeData> pkHomeDataBaseRsp) {
                        getDialogManager().hideLoading();
                        bindHome(pkHomeDataBaseRsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().hideLoading();
                    }
                });

    }

}
