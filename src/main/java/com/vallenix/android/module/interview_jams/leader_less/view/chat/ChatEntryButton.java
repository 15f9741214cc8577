/*
 * Counts through an EngineCallback that is registered on whichever engine is bound. The counting
 * flag and the button's visibility change together in enableCounting and disableCounting. Turning
 * counting off does not clear the count; only resetUnreadCount does. Each change to the count
 * refreshes the label through showCount.
 */
package com.vallenix.android.module.interview_jams.leader_less.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.engine.EngineCallback;

/**
 * The button that opens the group room's chat. While the chat is closed it counts the chat
 * messages the engine reports and shows how many are unread.
 */
public class ChatEntryButton extends AppCompatTextView {
    private int unreadCount;
    /**
     * Starts true, so messages count even before enableCounting is first called.
     */
    private boolean counting = true;
    private BaseEngine engine;
    private final EngineCallback engineCallback = new EngineCallback() {
        @Override
        public void onChatMessagedReceived(Message message) {
            if (counting && message != null) {
                unreadCount++;
                showCount();
            }
        }
    };

    public ChatEntryButton(Context context) {
        this(context, null);
    }

    public ChatEntryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // With a count of 0, the label starts as the plain entry text.
        showCount();
    }

    public void bindEngine(BaseEngine engine) {
        // Detaches from the previous engine first, so the callback is never registered on two
        // engines at once; passing null only detaches.
        if (this.engine != null) {
            this.engine.removeEngineCallback(engineCallback);
        }
        this.engine = engine;
        if (engine != null) {
            engine.addEngineCallback(engineCallback);
        }
    }

    public void resetUnreadCount() {
        unreadCount = 0;
        showCount();
    }

    public void enableCounting() {
        counting = true;
        setVisibility(View.VISIBLE);
    }

    /**
     * Stops counting while the chat is open, and steps aside for it.
     */
    public void disableCounting() {
        counting = false;
        setVisibility(View.GONE);
    }

    /**
     * Same as enableCounting.
     */
    public void show() {
        enableCounting();
    }

    private void showCount() {
        setText(unreadCount > 0
                ? getResources().getString(R.string.leader_less_chat_entry_unread, unreadCount)
                : getResources().getString(R.string.leader_less_chat_entry));
    }
}
