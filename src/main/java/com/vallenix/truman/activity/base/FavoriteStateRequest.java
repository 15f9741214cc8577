/*
 * Reads the episode's extra info to learn whether it is already a favorite, and mirrors that into
 * VideoActivity.favorited and the two favorite icons. A failed request shows the API error on the
 * activity instead.
 */
package com.vallenix.truman.activity.base;

import com.vallenix.truman.data.EpisodeExtractInfo;

import com.vallenix.android.network.exception.ApiException;
import unnamed.AppUtils;
import unnamed.GetEpisodeExtractInfoApi;

final class FavoriteStateRequest extends GetEpisodeExtractInfoApi {
    private VideoActivity activity;

    FavoriteStateRequest(VideoActivity activity, int episodeId) {
        super(episodeId);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Object result) {
        // A null result leaves the flag and the icons untouched, so they keep their earlier state,
        // which is false at startup.
        EpisodeExtractInfo ei = (EpisodeExtractInfo) result;
        if (ei != null) {
            if (ei.isInFavorites()) {
                this.activity.favorited = true;
            } else {
                this.activity.favorited = false;
            }
            this.activity.updateFavoriteIcons();
        }
    }

    @Override
    protected final void onFailed(ApiException exception) {
        super.onFailed(exception);
        AppUtils.showApiError(this.activity, exception);
    }
}
