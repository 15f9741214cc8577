/*
 * Shows a prompt card with content text and an action label taken from the message's prompt info;
 * tapping the action opens the info's jump URL through the router.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.chat.view_holder.ChatViewHolder;
import com.vallenix.android.im.data.custom.One2OnePromptInfo;
import com.vallenix.android.im.data.message.One2OnePromptMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class One2OnePromptViewHolder extends ChatViewHolder<One2OnePromptMessage> {

    public One2OnePromptViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindContent(ViewGroup container, One2OnePromptMessage message) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.im_message_item_content_o2o_prompt, container, false);
        final One2OnePromptInfo info = message.getOne2onePromptInfo();
        ((TextView) view.findViewById(R.id.detail)).setText(info.getContent());
        TextView actionText = view.findViewById(R.id.action);
        actionText.setText(info.getJumpContent());
        actionText.setOnClickListener(v -> onPromptClick(info, v));
        container.addView(view);
    }

    /**
     * Uses the info captured at bind time: opens its jump URL, logs the fixed event id, then
     * reports the click for analytics tracking.
     */
    private void onPromptClick(One2OnePromptInfo info, View v) {
        Router.getInstance().open(itemView.getContext(), info.getJumpUrl());
        EventTracker.logEvent(20017090L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
