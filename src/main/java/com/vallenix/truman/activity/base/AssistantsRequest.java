/*
 * Fetches the episode's assistant ids into VideoActivity.assistants, where the room-info handler
 * later copies them into the room. The onFinish step then posts message 34, which
 * VideoActivity.handleMessage turns into a call to initEngine.
 */
package com.vallenix.truman.activity.base;

import com.vallenix.truman.api.EpisodeAssistantApi;

final class AssistantsRequest extends EpisodeAssistantApi {
    private VideoActivity activity;

    AssistantsRequest(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(Object result) {
        super.onSuccess((ApiResult) result);
        this.activity.assistants = ((ApiResult) result).getDatas();
    }

    @Override
    protected final void onFinish() {
        super.onFinish();
        // start the engine whether or not the assistants were loaded
        this.activity.handler.sendEmptyMessage(34);
    }
}
