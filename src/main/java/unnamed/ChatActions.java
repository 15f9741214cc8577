/*
 * Builds the chat views for a replay's video chat panel, choosing the landscape or portrait
 * message view for each request.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.module.video.refact.webrtc.common.MessageBaseView;
import com.vallenix.android.module.video.refact.webrtc.common.MessagePresenter;

/**
 * Chat views of a replay: messages can be read but not sent.
 */
public class ChatActions {

    /**
     * Holds the context, presenter and room id that every created view shares; each createChatView
     * call returns a new view and keeps no reference to it.
     */
    public static class Factory implements VideoChatPanel.ChatViewFactory {
        private final Context context;
        private final MessagePresenter presenter;
        private final long roomId;

        public Factory(Context context, MessagePresenter presenter, long roomId) {
            this.context = context;
            this.presenter = presenter;
            this.roomId = roomId;
        }

        @Override
        public MessageViewContract.MessageView createChatView(boolean isLand) {
            // The listener's only action clears the presenter's at-me state when the user taps the
            // mention prompt.
            MessageBaseView.ActionListener listener = new MessageBaseView.ActionListener() {
                @Override
                public void onAtMeClick() {
                    presenter.clearAtMe();
                }
            };
            // Both branches pass the same room id, false flag and listener; only the view class
            // differs.
            if (isLand) {
                return new LandMessageView(context, roomId, false, listener);
            } else {
                return new PortMessageView(context, roomId, false, listener);
            }
        }
    }
}
