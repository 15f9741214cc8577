/*
 * Adds the episode to favorites, tagged with its lecture id and a source code derived from the
 * launch source. Only on success does it set the activity's favorited flag, show a toast, update
 * both favorite icons and log an event, so a failure leaves the flag unchanged.
 */
package com.vallenix.truman.activity.base;

import com.vallenix.android.kyzz.R;

import unnamed.FavorEpisodeApi;
import unnamed.Statistics;
import unnamed.ToastUtils;

final class FavorRequest extends FavorEpisodeApi {
    private VideoActivity activity;

    FavorRequest(VideoActivity activity, int lectureId, int episodeId, int sourceCode) {
        super(lectureId, episodeId, sourceCode);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Object result) {
        super.onSuccess((Boolean) result);
        this.activity.favorited = true;
        ToastUtils.show(R.string.episode_favor_ok);
        this.activity.updateFavoriteIcons();
        Statistics.getInstance().logEvent(this.activity, "fb_video_collect");
    }
}
