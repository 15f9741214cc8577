/*
 * Removes the episode from favorites. Only on success does it clear the activity's favorited flag,
 * show a toast, swap both favorite icons and log an event, so a failed call leaves the flag and
 * the icons as they were.
 */
package com.vallenix.truman.activity.base;

import com.vallenix.android.kyzz.R;

import unnamed.DisfavorEpisodeApi;
import unnamed.Statistics;
import unnamed.ToastUtils;

final class DisfavorRequest extends DisfavorEpisodeApi {
    private VideoActivity activity;

    DisfavorRequest(VideoActivity activity, int episodeId) {
        super(episodeId);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Object result) {
        super.onSuccess((Boolean) result);
        this.activity.favorited = false;
        ToastUtils.show(R.string.episode_disfavor_ok);
        this.activity.updateFavoriteIcons();
        Statistics.getInstance().logEvent(this.activity, "fb_video_cancel_collect");
    }
}
