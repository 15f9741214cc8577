/*
 * Wires a live-room message area around one presenter with two listeners: a hint callback that
 * shows the newest message in a single text line, and an input callback that feeds a RecyclerView
 * and offers a send box. The constructor picks LiveMessagePresenter when the engine is a Live,
 * which is also the only case where the input bar is shown and sends reach the presenter. It
 * starts in hint mode; tapping the open view registers the list listener and shows the root, and
 * tapping the root runs showHint, which registers the hint listener and hides the root again. Both
 * modes keep the extra panel hidden.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.engine.IPlayerEngine;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.webrtc.common.MessagePresenter;
import com.vallenix.android.module.video.refact.webrtc.live.LiveMessagePresenter;
import com.vallenix.android.module.video.refact.webrtc.live.MessageInputView;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class LiveMessageView {
    MessagePresenter presenter;
    ViewGroup root;
    View openView;
    View panelView;
    TextView hintView;
    HintCallback hintCallback;
    MessageInputCallback inputCallback;

    /**
     * messagePanel hosts the text input, while messagePanel2 is the panel hidden on each mode
     * switch and shown or hidden again by HintCallback.clearMessages.
     */
    public LiveMessageView(LifecycleOwner lifecycleOwner, IPlayerEngine engine, ViewGroup root,
                           ViewGroup messagePanel, TextView hintView, View openMessage, View messagePanel2) {
        this.root = root;
        this.hintView = hintView;
        this.openView = openMessage;
        this.panelView = messagePanel2;
        if (engine instanceof Live) {
            presenter = new LiveMessagePresenter(lifecycleOwner, (Live) engine);
        } else {
            presenter = new MessagePresenter(lifecycleOwner, engine);
        }
        hintCallback = new HintCallback(hintView, messagePanel2);
        // Passing this::showHint as the root-click action is how the open list returns to hint
        // mode.
        inputCallback = new MessageInputCallback(lifecycleOwner, presenter, root, messagePanel, hintView, this::showHint);

        showHint();
        openView.setOnClickListener(this::onOpenClick);
    }

    private void onOpenClick(View view) {
        showMessages();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Each switch registers the matching callback with the presenter again, so the callback for
     * the current mode receives message updates.
     */
    private void showMessages() {
        presenter.addListenerDeprecated(inputCallback);
        root.setVisibility(View.VISIBLE);
        panelView.setVisibility(View.GONE);
    }

    private void showHint() {
        presenter.addListenerDeprecated(hintCallback);
        root.setVisibility(View.GONE);
        panelView.setVisibility(View.GONE);
    }

    public void onDestroy() {
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {

        public MessageViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.interview_jams_live_message_item, false));
        }

        /**
         * Messages with user type 1 get a fixed examiner label in orange; others get the sender's
         * name in blue, each followed by a full-width colon and then the content in default color.
         */
        public void bind(Message message) {
            TextView textView = (TextView) itemView;
            boolean teacher = message.getUserType() == 1;
            textView.setText(SpanUtils.with(textView)
                    .append((teacher ? "主考官" : message.getUserName()) + "：").setForegroundColor(teacher ? 0xFFFF9812 : 0xFF578FFF)
                    .append(message.getContent())
                    .create());
        }
    }

    /**
     * Holds the list by reference; setMessages does not notify, so the view refreshes only when
     * the owner calls notifyDataSetChanged, as MessageInputCallback.clearMessages does.
     */
    static class MessageAdapter extends RecyclerView.Adapter {
        List<Message> messages;

        public MessageAdapter() {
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
            // A null or empty list yields zero rows, so binding never reads an absent list.
            if (CollectionUtils2.isEmpty(messages)) {
                return 0;
            } else {
                return messages.size();
            }
        }
    }

    /**
     * Hint-mode listener: each new message replaces the hint text, and the latest list from
     * setMessages is kept only to decide the panel's visibility.
     */
    static class HintCallback implements MessageViewContract.MessageView {
        TextView hintView;
        List<Message> messages;
        View panelView;

        public HintCallback(TextView hintView, View messagePanel) {
            this.hintView = hintView;
            this.panelView = messagePanel;
        }

        @Override
        public void onMessageAdded(Message message) {
            hintView.setText(message.getContent());
            hintView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHide() {
            hintView.setVisibility(View.GONE);
        }

        @Override
        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }

        /**
         * Shows the panel when the stored list has items and hides it otherwise; a null list also
         * hides it.
         */
        @Override
        public void clearMessages() {
            ViewUtils.setVisible(panelView, CollectionUtils2.isNotEmpty(messages));
        }

        @Override
        public void setSelected(boolean selected) {
            // Do nothing
        }

        /**
         * Returns null, as MessageInputCallback does too.
         */
        @Override
        public View getView() {
            return null;
        }
    }

    static class MessageInputCallback implements MessageViewContract.MessageView {
        TextView hintView;
        MessageAdapter adapter;
        RecyclerView messageList;
        MessageInputView inputView;
        RoundCornerButton inputBar;

        /**
         * The text input is created only when messagePanel resolves to an Activity, so inputView
         * can stay null and the input bar click then does nothing but tracking. The list layout is
         * inflated into root during construction.
         */
        public MessageInputCallback(LifecycleOwner lifecycleOwner, MessagePresenter presenter, ViewGroup root, ViewGroup messagePanel, TextView hintView, Runnable onHide) {
            this.hintView = hintView;
            boolean canSend = presenter instanceof LiveMessagePresenter;
            Activity activity = ContextUtils2.getActivity(messagePanel);
            if (activity != null) {
                inputView = new MessageInputView(lifecycleOwner, activity.getWindow(), messagePanel, 50);
                inputView.hide();
                inputView.setSendListener((String text) -> {
                    sendMessage(presenter, text);
                });
            }
            ViewUtils.inflateView(root, R.layout.interview_jams_live_message);
            // This listener consumes taps on the message background, so only taps on the
            // surrounding root run the hide action.
            root.findViewById(R.id.message_bg).setOnClickListener(MessageInputCallback::onMessageBgClick);
            root.setOnClickListener(v -> onRootClick(onHide, v));
            inputBar = root.findViewById(R.id.message_input_bar);
            inputBar.setOnClickListener(this::onInputBarClick);
            ViewUtils.setVisible(inputBar, canSend);
            messageList = root.findViewById(R.id.message_recycler);
            messageList.setLayoutManager(new LinearLayoutManager(root.getContext()));
            messageList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adds 6dp below every item, the last one included.
                    outRect.bottom += DimenUtils.dpToPx(6);
                }
            });
            adapter = new MessageAdapter();
            messageList.setAdapter(adapter);
        }

        /**
         * Plain presenters ignore sends, matching the input bar being hidden for them.
         */
        private static void sendMessage(MessagePresenter presenter, String text) {
            if (presenter instanceof LiveMessagePresenter) {
                ((LiveMessagePresenter) presenter).sendMessage(text);
            }
        }

        private static void onMessageBgClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private static void onRootClick(Runnable onHide, View view) {
            if (onHide != null) {
                onHide.run();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onInputBarClick(View view) {
            if (inputView != null) {
                inputView.show();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void onMessageAdded(Message message) {
            hintView.setText(message.getContent());
            hintView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHide() {
            hintView.setVisibility(View.GONE);
        }

        @Override
        public void setMessages(List<Message> messages) {
            adapter.setMessages(messages);
        }

        /**
         * Here clearing means refreshing the whole list and scrolling to its last item so the
         * newest message is in view.
         */
        @Override
        public void clearMessages() {
            adapter.notifyDataSetChanged();
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }

        /**
         * true disables the input bar and shows a muted label; false re-enables it with the input
         * prompt text.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                inputBar.setText("已禁言");
                inputBar.setEnabled(false);
            } else {
                inputBar.setText("输入内容");
                inputBar.setEnabled(true);
            }
        }

        @Override
        public View getView() {
            return null;
        }
    }
}
