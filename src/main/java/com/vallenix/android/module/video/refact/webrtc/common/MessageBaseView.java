/*
 * Builds a chat message panel from one inflated layout holding a message list, an empty
 * placeholder, a new-message tip, a mention banner and an input button. Contract methods not
 * defined here are left to subclasses. The presenter hands list references in through setMessages
 * and then calls clearMessages, which redraws the list and decides whether to follow the newest
 * item. That decision reads atBottom, which the scroll listener and the tip click keep up to date.
 * Each row is a TextView, and a quick double tap on it opens a copy or report bottom sheet.
 */
package com.vallenix.android.module.video.refact.webrtc.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.BottomSheet;
import unnamed.ChatMessages;
import unnamed.ContextUtils2;
import unnamed.EmptyUtils;
import unnamed.MessageViewContract;
import unnamed.RecyclerViewUtils;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SingleToast;
import unnamed.StringUtils;

public abstract class MessageBaseView implements MessageViewContract.MessageView {
    /**
     * True while the list cannot scroll further down. It starts true so the first filled list
     * jumps to its end instead of showing the new-message tip.
     */
    protected boolean atBottom = true;
    @BindView(R.id.video_chat_msg_recycler_view)
    protected RecyclerView msgRecyclerView;
    @BindView(R.id.chat_msg_empty)
    protected View emptyView;
    @BindView(R.id.video_chat_msg_new_tip)
    protected View newMsgTipView;
    @BindView(R.id.video_port_chat_msg_top_bg)
    protected View portTopMsgContainer;
    @BindView(R.id.video_port_chat_msg_top)
    protected TextView portTopMsgView;
    @BindView(R.id.at_me_container)
    protected View atMeContainer;
    @BindView(R.id.at_me)
    protected TextView atMeView;
    protected View rootView;
    /**
     * Latest message that mentions the current user. onMessageUpdated sets it, onShow clears it,
     * and the banner click scrolls to it.
     */
    private Message atMeMessage;
    protected MessageAdapter adapter;
    @BindView(R.id.video_chat_msg_input_btn)
    RoundCornerButton msgInputBtn;

    /**
     * The layout is inflated with a null parent, so the caller must attach getView() itself.
     * ButterKnife.bind must run before any bound field is touched, or those fields are still null.
     * roomId only reaches the adapter for report ids, and isLandScape only toggles the input bar
     * background.
     */
    public MessageBaseView(Context context, long roomId, boolean isLandScape, ActionListener listener) {
        rootView = LayoutInflater.from(context).inflate(R.layout.video_chat_message_view, null);
        ButterKnife.bind(this, rootView);

        adapter = new MessageAdapter(roomId);
        msgRecyclerView.setAdapter(adapter);
        msgRecyclerView.setLayoutManager(new LinearLayoutManager(msgRecyclerView.getContext()));
        msgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) turns false once the last item is fully shown, so every
                // scroll resets the flag from the real position.
                atBottom = !msgRecyclerView.canScrollVertically(1);
            }
        });
        newMsgTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before scrolling so the next clearMessages keeps following new
                // items even if no scroll event arrives.
                atBottom = true;
                msgRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                newMsgTipView.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        atMeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list scrolls only when a mention is held, but the listener is told either
                // way.
                if (atMeMessage != null) {
                    scrollToMessage(atMeMessage);
                }
                if(listener != null) {
                    listener.onAtMeClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        msgInputBtn.setOnClickListener(v -> onInputClick(listener, v));
        rootView.findViewById(R.id.video_chat_input_bar_bg).setVisibility(isLandScape ? View.VISIBLE : View.GONE);
    }

    private static void onInputClick(ActionListener listener, View v) {
        if (null != listener) {
            listener.onInputClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void scrollToMessage(Message message) {
        // Matching is by message id, so a message in a replaced list still resolves. A result of
        // -1, for a message no longer in the list, skips the scroll.
        int i = adapter.indexOfMessage(message);
        if (i >= 0) {
            msgRecyclerView.smoothScrollToPosition(i);
        }
    }

    @Override
    public void onMessageUpdated(Message message) {
        // Only the newest mention is kept, and it replaces any earlier scroll target.
        atMeMessage = message;
        atMeContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShow() {
        atMeMessage = null;
        atMeContainer.setVisibility(View.GONE);
    }

    @Override
    public void setMessages(List<Message> messages) {
        // Only the list reference is stored, with no notify. Callers follow with clearMessages,
        // which triggers the redraw.
        adapter.setMessages(messages);
    }

    @Override
    public void clearMessages() {
        // This keeps the data and redraws the whole list, then shows or hides the empty
        // placeholder from the resulting count.
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // The list auto-scrolls only if the user was at the bottom; otherwise the tip is shown and
        // the position is left alone. Example: the user scrolls up 20 rows and a batch arrives, so
        // atBottom is false and the tip appears.
        if (atBottom) {
            msgRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
            newMsgTipView.setVisibility(View.GONE);
        } else {
            newMsgTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // true disables the button and gives it a bold label on grey, for a ban on this user's
        // chat. false restores the enabled prompt style.
        if (selected) {
            msgInputBtn.setEnabled(false);
            msgInputBtn.setText("禁止聊天");
            msgInputBtn.setTypeface(Typeface.DEFAULT_BOLD);
            msgInputBtn.withBackgroundColor(0XFFD5D8DB).setTextColor(0XFFFFFFFF);
        } else {
            msgInputBtn.setEnabled(true);
            msgInputBtn.setText("输入内容 ~");
            msgInputBtn.setTypeface(Typeface.DEFAULT);
            msgInputBtn.withBackgroundColor(0XFFF5F7FA).setTextColor(0XFFC0C5D3);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    static class MessageAdapter extends RecyclerView.Adapter<MessageItemHolder> {
        /**
         * Set from outside through setMessages. It is null until then, and getItemCount reports 0
         * in that case.
         */
        List<Message> messages;
        long roomId;

        public MessageAdapter(long roomId) {
            this.roomId = roomId;
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }

        @NonNull
        @Override
        public MessageItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageItemHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull MessageItemHolder holder, int position) {
            // roomId is passed down so the row's report action can build its id.
            holder.bind(messages.get(position), roomId);
        }

        public int indexOfMessage(Message message) {
            // This is a linear scan where the first match wins, comparing getId() values with ==.
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getId() == message.getId()) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            return messages == null ? 0 : messages.size();
        }
    }

    static class MessageItemHolder extends RecyclerView.ViewHolder {
        public MessageItemHolder(@NonNull ViewGroup parent) {
            super(RecyclerViewUtils.inflate2(parent, R.layout.video_message_item_view));
        }

        public void bind(Message message, long roomId) {
            // The row layout's root must be a TextView for this cast to succeed.
            TextView textView = (TextView) itemView;
            textView.setText(ChatMessages.formatMessage(textView, message));
            // A new listener is created on each bind, so a recycled row starts with no pending
            // click.
            itemView.setOnClickListener(new View.OnClickListener() {
                // Time of the previous unpaired click on this row, in milliseconds; 0 means none
                // is pending.
                private long lastClickTime;

                @Override
                public void onClick(View v) {
                    long now = System.currentTimeMillis();
                    // a second click within 300 ms opens the menu
                    if (now - lastClickTime < 300) {
                        // The reset makes a third quick click start a new pair instead of opening
                        // a second sheet.
                        lastClickTime = 0;
                        showContextMenu(message, roomId, itemView);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    } else {
                        lastClickTime = now;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
            });
        }

        private void showContextMenu(Message message, long roomId, View anchor) {
            // Item indices follow the addItem order, with 0 for copy and 1 for report, and
            // onMenuItemSelected relies on that order.
            new BottomSheet()
                    .addItem("复制")
                    .addItem("举报")
                    .setCancelText("取消")
                    .setItemClickListener((index, item) -> onMenuItemSelected(message, roomId, index, item))
                    .show(anchor);
        }

        private void onMenuItemSelected(Message message, long roomId, int which, BottomSheet.BottomSheetItem item) {
            // Any other index takes no action.
            switch (which) {
                case 0:
                    copyMessage(itemView.getContext(), message);
                    break;
                case 1:
                    String userId;
                    // The report shows the user name when one is present, else the numeric user
                    // id.
                    if (EmptyUtils.isNotEmpty(message.getUserName())) {
                        userId = message.getUserName();
                    } else {
                        userId = "" + message.getUserId();
                    }
                    String content = String.format("%s: %s", userId, message.getContent());
                    // Example: with roomId 12, user id 34 and message id 56, the id parameter is
                    // "12_34_56" and the comment reads "name: text".
                    RouteRequest request = new RouteRequest.Builder()
                            .setUrl("/ke/complain/comment")
                            .putParam("comment", content)
                            .putParam("type", 2)
                            .putParam("id", String.format("%s_%s_%s", roomId, message.getUserId(), message.getId()))
                            .setRequestCode(602).build();
                    // The route is opened from the activity that hosts this row, with request code
                    // 602.
                    Router.getInstance().open(ContextUtils2.getActivity(itemView), request);
                    break;
            }
        }

        private void copyMessage(Context context, Message message) {
            // A null message or empty content copies nothing and shows no toast.
            String content = message != null ? message.getContent() : "";
            if (StringUtils.isEmpty(content)) {
                return;
            }
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("", content));
            SingleToast.show(context, context.getString(R.string.play_message_copy), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both callbacks default to no-ops, so implementers override only what they need; the view
     * also accepts a null listener.
     */
    public interface ActionListener {
        default void onInputClick(){}

        default void onAtMeClick(){}
    }
}
