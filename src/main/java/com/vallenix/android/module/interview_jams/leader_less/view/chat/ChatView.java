/*
 * Builds its layout in code: a message list that takes the free height, above a fixed input line.
 * bind registers an EngineCallback on the engine, and each reported message is appended to the
 * adapter's list, notified as a single insert and scrolled into view. Binding again moves the
 * callback to the new engine but keeps the messages already shown, since nothing here clears the
 * list.
 */
package com.vallenix.android.module.interview_jams.leader_less.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.EngineCallback;

import java.util.ArrayList;
import java.util.List;

import unnamed.MessageTextUtils;

/**
 * The group room's chat panel: the chat messages the room's engine reports, newest last, and (in
 * the live room only) an input line that hands the tap to the screen, which opens its input bar.
 */
public class ChatView extends LinearLayout {

    public interface InputClickListener {
        void onInputClick();
    }

    private final RecyclerView messageList;
    private final TextView inputView;
    /**
     * The adapter's list is the only store of messages; it only grows.
     */
    private final MessageAdapter adapter = new MessageAdapter();
    private BaseEngine engine;
    private final EngineCallback engineCallback = new EngineCallback() {
        @Override
        public void onChatMessagedReceived(Message message) {
            addMessage(message);
        }
    };

    public ChatView(Context context) {
        this(context, null);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        messageList = new RecyclerView(context);
        messageList.setLayoutManager(new LinearLayoutManager(context));
        messageList.setAdapter(adapter);
        // A height of 0 with weight 1 lets the list fill whatever the input line leaves.
        addView(messageList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        inputView = new TextView(context);
        inputView.setText(R.string.leader_less_chat_say_something);
        inputView.setTextColor(0xFF8A8F99);
        inputView.setBackgroundColor(0xFF2B2E33);
        // 10dp in pixels, for example 20px at density 2.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        inputView.setPadding(padding, padding, padding, padding);
        addView(inputView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the engine's chat from now on. With no listener (a replay) there is no input line.
     */
    public void bind(BaseEngine engine, InputClickListener listener) {
        // Unregisters from the old engine so messages stop arriving from it; rows already shown
        // stay.
        if (this.engine != null) {
            this.engine.removeEngineCallback(engineCallback);
        }
        this.engine = engine;
        if (engine != null) {
            engine.addEngineCallback(engineCallback);
        }
        inputView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        // Clears the click listener when there is no listener, as well as hiding the line.
        inputView.setOnClickListener(listener == null ? null : v -> listener.onInputClick());
    }

    private void addMessage(Message message) {
        // Null messages are dropped before they reach the list.
        if (message == null) {
            return;
        }
        adapter.messages.add(message);
        // Notifies only the new last row and scrolls to it. For example, the third message goes in
        // and is shown at position 2.
        adapter.notifyItemInserted(adapter.messages.size() - 1);
        messageList.scrollToPosition(adapter.messages.size() - 1);
    }

    /**
     * ChatView writes to its messages list directly and then notifies it.
     */
    private static class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<Message> messages = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setTextColor(0xFFFFFFFF);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The row text is the sender's name, a full-width colon and the text that
            // MessageTextUtils gives for the message.
            Message message = messages.get(position);
            ((TextView) holder.itemView).setText(message.getUserName() + "：" + MessageTextUtils.getText(message));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
