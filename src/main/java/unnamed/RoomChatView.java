/*
 * Drives a slide-in chat panel made of a message list fed by the presenter, an input box with a
 * live length counter, and close handling through a button, a backdrop tap or the back key. The
 * constructor wires the views and registers this view with the presenter. show animates the panel
 * in and hooks the activity's back press; hide reverses this and runs the stored action that
 * removes the hook. Messages reach the list through setMessages, which creates the adapter on
 * first use, and long presses on a message go back out through ChatActionListener.
 */
package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.PortMessageViewHolder;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.gridroom.chat.RoomMessagePresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class RoomChatView implements MessageViewContract.MessageView {
    private final RoomMessagePresenter presenter;
    private final ViewGroup rootView;
    private final RecyclerView messageList;
    private ChatActionListener actionListener;
    private Runnable hideAction;
    private Fragment fragment;

    public interface ChatActionListener {
        void onDismiss();
        void onMessageLongClick(com.vallenix.android.module.video.data.Message message);
    }

    public RoomChatView(RoomMessagePresenter presenter, ViewGroup rootView, ChatActionListener listener) {
        this.presenter = presenter;
        this.rootView = rootView;
        this.actionListener = listener;
        messageList = rootView.findViewById(R.id.chat_recycler_view);
        // With no item animator, list changes are applied without animation.
        messageList.setItemAnimator(null);
        EditText inputEdit = rootView.findViewById(R.id.input_edit);
        TextView inputSize = rootView.findViewById(R.id.input_size);
        // The counter uses the limit from the field's own LengthFilter, showing for example
        // "0/140" when none is found.
        int maxLength = getMaxLength(inputEdit);
        inputSize.setText(String.format("%s/%s", 0, maxLength));
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputSize.setText(String.format("%s/%s", s.length(), maxLength));
                // A trailing newline also sends, covering an Enter that reaches the field as text
                // instead of through onInputKey; the newline stays in the content that is sent.
                if (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
                    sendMessage(inputEdit);
                }
            }
        });
        inputEdit.setOnKeyListener((v, keyCode, event) -> onInputKey(inputEdit, v, keyCode, event));
        View.OnClickListener closeListner = v -> onCloseClick(listener, v);
        rootView.findViewById(R.id.close_btn).setOnClickListener(closeListner);
        // The same listener on the root view makes a tap on the panel's backdrop close it just
        // like the close button.
        rootView.setOnClickListener(closeListner);
        presenter.addListenerDeprecated(this);
    }

    private boolean onInputKey(EditText inputEdit, View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter sends and is consumed, so one press sends once; other
        // keys fall through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            sendMessage(inputEdit);
            return true;
        }
        return false;
    }

    private void onCloseClick(ChatActionListener listener, View v) {
        if (listener != null) {
            listener.onDismiss();
        }
        hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void sendMessage(EditText editText) {
        String content = editText.getText().toString();
        // Empty or blank input shows a toast and keeps the text; the field is cleared only after a
        // send.
        if (TextUtils.isEmpty(content) || StringHelper.isBlank(content)) {
            ToastUtils.showShort("发送的消息不能为空");
            return;
        }
        presenter.sendChat(content);
        editText.setText(null);
    }

    public void show(FbActivity activity, Fragment fragment) {
        this.fragment = fragment;
        // The backdrop stays transparent while the panel slides in and is dimmed only after the
        // 300 ms transition ends.
        rootView.setBackgroundColor(Color.TRANSPARENT);
        Slide transition = new Slide();
        transition.setDuration(300);
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                rootView.setBackgroundColor(0x60000000);
            }
        });
        TransitionManagerHelper.beginWith((ViewGroup) rootView.getParent(), transition);
        rootView.setVisibility(View.VISIBLE);
        // The back listener returns true, so back presses are consumed while the panel is open;
        // hideAction keeps this activity and listener so hide removes exactly this registration.
        FbActivity.BackPressListener backPressListener = this::onBack;
        activity.addBackPressListener(backPressListener);
        hideAction = () -> unregisterBack(activity, backPressListener);
    }

    private boolean onBack() {
        if (this.actionListener != null) {
            this.actionListener.onDismiss();
        }
        hide();
        return true;
    }

    private static void unregisterBack(FbActivity activity, FbActivity.BackPressListener backPressListener) {
        activity.removeBackPressListener(backPressListener);
    }

    public void hide() {
        // Hiding clears the dim before sliding out, closes the keyboard and then drops the
        // back-press hook; if show never ran, hideAction is null and only the view is hidden.
        rootView.setBackgroundColor(Color.TRANSPARENT);
        Slide transition = new Slide();
        transition.setDuration(300);
        TransitionManagerHelper.beginWith((ViewGroup) rootView.getParent(), transition);
        rootView.setVisibility(View.GONE);
        KeyboardUtils.hide(rootView);
        if (hideAction != null) {
            hideAction.run();
        }
    }

    private static int getMaxLength(EditText inputEdit) {
        // Defaults to 140; filters are read only on API 21 and later, where LengthFilter.getMax
        // exists, and the last LengthFilter found wins.
        int maxLength = 140;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (InputFilter filter : inputEdit.getFilters()) {
                if (filter instanceof InputFilter.LengthFilter) {
                    maxLength = ((InputFilter.LengthFilter) filter).getMax();
                }
            }
        }
        return maxLength;
    }

    /**
     * Binds each Message with PortMessageViewHolder and keeps it as the row's tag, so the one
     * long-click listener shared by all rows can tell which message was pressed.
     */
    static class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnLongClickListener {

        private List<com.vallenix.android.module.video.data.Message> messages;
        private ChatActionListener listener;

        public ChatMessageAdapter(ChatActionListener chatActionListener) {

            listener = chatActionListener;
        }

        public void setMessages(List<com.vallenix.android.module.video.data.Message> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PortMessageViewHolder holder = new PortMessageViewHolder(parent);
            holder.itemView.setOnLongClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((PortMessageViewHolder) holder).bind(messages.get(position));
            holder.itemView.setTag(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return CollectionUtils2.isEmpty(messages) ? 0 : messages.size();
        }

        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Message && listener != null) {
                listener.onMessageLongClick((Message) tag);
            }
            // Long presses are always consumed, even when the tag is not a Message or no listener
            // is set.
            return true;
        }
    }

    @Override
    public void setMessages(List<Message> messages) {
        // The adapter is created on the first call and reused afterwards, built with the
        // ChatActionListener given to the constructor.
        ChatMessageAdapter adapter = (ChatMessageAdapter) messageList.getAdapter();
        if (adapter == null) {
            adapter = new ChatMessageAdapter(this.actionListener);
            messageList.setAdapter(adapter);
        }
        adapter.setMessages(messages);
        if (messageList.getAdapter() == null) {

        }
    }

    @Override
    public void clearMessages() {
        ChatMessageAdapter adapter = (ChatMessageAdapter) messageList.getAdapter();
        if (adapter == null) {
            return;
        }
        // Only rebinds the adapter's current list and scrolls to its last index; the list itself
        // is not emptied here.
        adapter.notifyDataSetChanged();
        messageList.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setSelected(boolean select) {

    }
}
