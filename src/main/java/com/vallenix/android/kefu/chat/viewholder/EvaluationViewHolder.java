/*
 * Chat row that lets the user rate the service with a RatingBar and submit the score through the
 * presenter. The submit button is enabled only while the score is above zero. A successful submit
 * locks the bar and swaps the button for a status text on the main thread; a failed one leaves the
 * controls as they were so the user can try again. renderedMessageId records the message last
 * shown, so a row reused for a different message is reset to unrated.
 */
package com.vallenix.android.kefu.chat.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.kefu.R;
import com.vallenix.android.kefu.chat.ChatPresenter;
import com.vallenix.android.ui.RatingBar;
import com.hyphenate.chat.Message;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AppRuntime;
import unnamed.DebugLogger;
import unnamed.JsonUtils3;
import unnamed.ViewUtils;

public class EvaluationViewHolder extends RecyclerView.ViewHolder implements DebugLogger {
    @BindView(R.id.evaluation_rating_bar)
    RatingBar ratingBar;
    @BindView(R.id.evaluation_submit)
    TextView submitView;
    @BindView(R.id.evaluation_status)
    TextView statusView;

    private ChatPresenter presenter;
    /**
     * Null until the first render, so the first render never runs the reset branch.
     */
    private String renderedMessageId;

    public EvaluationViewHolder(ViewGroup parent, ChatPresenter presenter) {
        super(ViewUtils.inflateView(parent, R.layout.kefu_chat_evaluation_view, false));
        this.presenter = presenter;
        ButterKnife.bind(this, itemView);
    }

    public void render(Message msg) {
        // Serializes the whole message to JSON on every render, only for the debug log.
        debug("render msg:" + JsonUtils3.toJson(msg));

        // Set again on each render so the click always submits the message currently shown, not
        // one from an earlier bind.
        submitView.setOnClickListener(view -> onSubmitClick(msg, view));
        ratingBar.setOnScoreChanged(this::updateSubmitState);

        // A row recycled for another message may still show that message's score or evaluated
        // state, so it starts unrated again. Rendering the same message again keeps its state.
        if (renderedMessageId != null && !renderedMessageId.equals(msg.messageId())) {
            ratingBar.setScore(0);
            ratingBar.setScrollToSelect(true);
            submitView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
            // Disables submit to match the score of 0 set above, without relying on the score
            // listener.
            updateSubmitState(0);
        }
        renderedMessageId = msg.messageId();
    }

    private void onSubmitClick(Message msg, View view) {
        // The score is truncated to an int, so a score of 3.5 is sent as 3.
        presenter.sendEvaluation(msg, (int) ratingBar.getScore(), this::onSubmitResult);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSubmitResult(Boolean success) {
        // On failure nothing changes, and the submit button stays available for another attempt.
        if (success) {
            // Posted to the main thread because showEvaluated changes view state.
            AppRuntime.getInstance().postOnMain(this::showEvaluated);
        }
    }

    private void showEvaluated() {
        ratingBar.setScrollToSelect(false);
        submitView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void updateSubmitState(float score) {
        // Any score of 0 or below keeps submit disabled with the disabled background; for example,
        // 1 enables it.
        if (score > 0) {
            submitView.setEnabled(true);
            submitView.setBackgroundResource(R.drawable.kefu_evaluation_submit);
        }
        else {
            submitView.setEnabled(false);
            submitView.setBackgroundResource(R.drawable.kefu_evaluation_submit_disable);
        }
    }
}
