/*
 * Builds a room's chat panel inside a container: a vertical message list, a tip view that opens
 * the input box, and an input view whose text is sent through Live. A MessagePresenter tied to the
 * lifecycle owner pushes messages and the ban state back through an anonymous view contract. That
 * contract swaps the adapter's list, refreshes and scrolls it, and enables or disables the tip.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.webrtc.common.MessagePresenter;
import com.vallenix.android.module.video.refact.webrtc.live.MessageInputView;
import com.vallenix.android.zixi.bszx.R;
import com.vallenix.android.zixi.bszx.room.RoomPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.LifecycleOwner;

public class RoomMessageController {
    public RoomMessageController(LifecycleOwner lifecycleOwner, Activity activity, RoomPresenter roomPresenter, ViewGroup messageContainer, ViewGroup inputViewParent) {
        // Inflated into the container first, because the list and tip views are looked up from it.
        ViewUtils.inflateView(messageContainer, R.layout.bszx_room_message_view);
        RecyclerView messageRecyclerView = messageContainer.findViewById(R.id.room_message_list);
        TextView inputTipView = messageContainer.findViewById(R.id.room_message_input_tip);
        // Stays disabled until the presenter reports through setSelected that the user is not
        // banned.
        inputTipView.setEnabled(false);
        Live live = roomPresenter.getLive();
        MessageAdapter messageAdapter = new MessageAdapter(new ArrayList<>());
        messageRecyclerView.setLayoutManager(
                new LinearLayoutManager(messageContainer.getContext(), LinearLayoutManager.VERTICAL, false));
        messageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            //两条消息直接的上下间距
            int spacing = DimenUtils.toPx(6);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item except position 0 gets a 6 dp top gap, so three messages get offsets
                // of 0, 6 dp and 6 dp.
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.top += spacing;
                }
            }
        });
        messageRecyclerView.setAdapter(messageAdapter);
        MessageInputView messageInputView = new MessageInputView(lifecycleOwner, activity.getWindow(), inputViewParent, 50);
        // Shown once at start; tapping the tip shows it again.
        messageInputView.show();
        messageInputView.setSendListener((input) -> sendChatMessage(live, input));
        inputTipView.setOnClickListener((view) -> onTipClick(messageInputView, view));
        new MessagePresenter(lifecycleOwner, live).addListenerDeprecated(new MessageViewContract.MessageView() {
            @Override
            public void setMessages(List<Message> messages) {
                // Only replaces the list reference. Nothing is redrawn until clearMessages calls
                // notifyDataSetChanged.
                messageAdapter.setMessages(messages);
            }

            @Override
            public void clearMessages() {
                // Redraws everything. If there is at least one message it scrolls to the last one,
                // so 5 messages scroll to index 4.
                messageAdapter.notifyDataSetChanged();
                if (messageAdapter.getItemCount() > 0) {
                    messageRecyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void setSelected(boolean banned) {
                // A banned user gets a disabled tip with the banned text; otherwise the tip is
                // enabled and shows the prompt text.
                inputTipView.setEnabled(!banned);
                inputTipView.setText(banned ? "已禁言" : "说点什么…");
            }

            @Override
            public View getView() {
                return null;
            }
        });
    }

    private static void sendChatMessage(Live live, String input) {
        // The input is wrapped by ChatMessages.createSystemMessageText before it goes to the
        // engine.
        live.sendChatMessage(ChatMessages.createSystemMessageText(input));
    }

    private static void onTipClick(MessageInputView messageInputView, View tip) {
        messageInputView.show();
        // The click is also reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(tip);
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {

        public MessageViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent.getContext(), R.layout.bszx_room_message_item_view));
        }

        public void bind(Message message) {
            // The root of the inflated item layout is used as the TextView, so it must be one.
            TextView text = (TextView) itemView;
            // Only the name-and-colon segment gets the color, chosen by whether the user type is
            // 2. The content keeps the default color.
            text.setText(SpanUtils.with(text).append(message.getUserName() + "：")
                    .setForegroundColor(message.getUserType() == 2 ? 0xFF75A3FF : 0xFFFCD900)
                    .append(message.getContent())
                    .create());
        }
    }

    static class MessageAdapter extends RecyclerView.Adapter {

        List<Message> messages;

        public MessageAdapter(List<Message> messages) {
            this.messages = messages;
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            messageViewHolder.bind(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
