/*
 * This is the first step of episode loading. It fetches the episode, stores it on the activity and
 * chains a TicketLoadRequest. A failure posts message 12, which VideoActivity answers with the
 * init-failure dialog.
 */
package com.vallenix.truman.activity.base;

import com.vallenix.truman.api.GetEpisodeApi;

import com.vallenix.android.network.exception.ApiException;

final class EpisodeLoadRequest extends GetEpisodeApi {
    final VideoActivity activity;

    EpisodeLoadRequest(VideoActivity videoActivity, int episodeId) {
        super(episodeId);
        this.activity = videoActivity;
    }

    @Override
    protected final void onSuccess(Object result) {
        super.onSuccess((ApiResult) result);
        if (result != null) {
            this.activity.episode = ((ApiResult) result).getEpisode();
            // Any ticket request still pending from an earlier load is cancelled first, so that
            // only the newest one writes activity.ticket.
            if (this.activity.ticketApi != null) {
                this.activity.ticketApi.cancel();
            }
            this.activity.ticketApi = new TicketLoadRequest(this, this.activity.episodeId, GetEpisodeApi.getSourceCode(this.activity.fromSource));
            this.activity.ticketApi.call(this.activity);
        }
    }

    @Override
    protected final void onFailed(ApiException exception) {
        super.onFailed(exception);
        this.activity.handler.sendEmptyMessage(12);
    }
}
