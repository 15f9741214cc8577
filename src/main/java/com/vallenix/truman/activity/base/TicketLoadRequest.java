/*
 * This is the second step of episode loading. It fetches the ticket for the episode and play mode
 * and stores it on the activity, which it reaches through the owning EpisodeLoadRequest. It then
 * reports the outcome to the activity's handler.
 */
package com.vallenix.truman.activity.base;

import com.vallenix.truman.api.GetTicketApi;

import com.vallenix.android.network.exception.ApiException;

final class TicketLoadRequest extends GetTicketApi {
    private EpisodeLoadRequest activity;

    TicketLoadRequest(EpisodeLoadRequest episodeRequest, int episodeId, int mode) {
        super(episodeId, mode);
        this.activity = episodeRequest;
    }

    @Override
    protected final void onSuccess(Object result) {
        super.onSuccess((ApiResult) result);
        if (result != null) {
            this.activity.activity.ticket = ((ApiResult) result).getTicket();
            // Both the episode and the ticket must be present. If either is missing, message 12
            // shows the init-failure dialog, just as a failed request does. Otherwise message 11
            // fills the cover and starts the assistants load.
            if (this.activity.activity.episode == null || this.activity.activity.ticket == null) {
                this.activity.activity.handler.sendEmptyMessage(12);
            } else {
                this.activity.activity.sendEpisodeLoaded();
            }
        }
    }

    @Override
    protected final void onFailed(ApiException exception) {
        super.onFailed(exception);
        this.activity.activity.handler.sendEmptyMessage(12);
    }
}
