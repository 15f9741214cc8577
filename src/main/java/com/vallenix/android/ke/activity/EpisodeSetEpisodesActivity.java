/*
 * Narrows EpisodeListActivity to the episodes of one episode set within a lecture. The set and the
 * lecture id arrive as route parameters, and isInitReady holds back initialization until both are
 * valid. createEpisodeRequest builds EpisodeDetailRequest pages scoped by lecture id and set id.
 * The title, the download header bar and the empty text are chosen from the base class's
 * onlyWaitList, downloadEnabled and hasData.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.EpisodeSet;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EpisodeDetailRequest;
import unnamed.EpisodeRequest;
import unnamed.RouteNavigator;

public class EpisodeSetEpisodesActivity extends EpisodeListActivity {

    @RequestParam
    private EpisodeSet episodeSet;

    @PathVariable
    private long lectureId;

    @Override
    protected boolean isInitReady() {
        // A lectureId of 0 still passes; only a negative id or a missing episodeSet blocks
        // initialization.
        return super.isInitReady() && lectureId >= 0 && episodeSet != null;
    }

    @Override
    protected void initExtraViews() {
        // In the wait-only list the fixed wait label replaces the set's own name.
        setTitleText(onlyWaitList
                ? getString(R.string.episode_live_wait_label)
                : episodeSet.getName());
    }

    @Override
    public void refreshFuncBar() {
        // Exits with no header whenever shouldShowFuncBar is false, which is the case for the
        // wait-only list and when downloads are disabled.
        if (!shouldShowFuncBar()) {
            return;
        }
        funcBarContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.favourate_episode_list_func_download, null);
        episodeAdapter.removeHeaderView(funcBarContainer);
        if (downloadEnabled) {
            funcBarContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDownloadPanel();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            funcBarContainer.setEnabled(false);
        }
        // Inserted at index 0 so the download bar sits above any other headers.
        insertHeaderView(0, funcBarContainer);
    }

    @Override
    protected boolean shouldShowFuncBar() {
        return !onlyWaitList && downloadEnabled;
    }

    @Override
    protected EpisodeRequest createEpisodeRequest(int offset, int limit, int episodeFilter) {
        return new EpisodeDetailRequest(kePrefix, lectureId, episodeSet.getId(), offset, limit, episodeFilter);
    }

    @Override
    protected void onWaitClicked() {
        // Opens this same set again with the wait-only flag set to true.
        RouteNavigator.openEpisodeSetList(getSelf(), kePrefix, lectureId, episodeSet, true);
    }

    @Override
    protected String getEmptyText() {
        // If data exists but no episodes are shown, the no-available text is used; if nothing has
        // loaded at all, the load-failure text is used instead.
        if (hasData()) {
            return getString(R.string.no_available_episodes);
        } else {
            return getString(R.string.load_data_fail);
        }
    }

    @Override
    protected long getLectureId() {
        return lectureId;
    }
}
