/*
 * Builds the chat message view for the live room, in a landscape or a portrait version.
 * MessageViewCreator keeps the context, room id, presenter and input component. Each
 * createChatView call makes a new listener that links the view's actions to them. An input tap
 * opens the input box and sends what is typed through the presenter, and an at-me tap clears that
 * state in the presenter.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.module.video.components.InputComponent;
import com.vallenix.android.module.video.refact.webrtc.common.MessageBaseView;
import com.vallenix.android.module.video.refact.webrtc.live.LiveMessagePresenter;

public class MessageViewFactory {
    public static class MessageViewCreator implements VideoChatPanel.ChatViewFactory {

        private LiveMessagePresenter presenter;
        private Context context;
        private long roomId;
        private InputComponent inputComponent;

        public MessageViewCreator(Context context, LiveMessagePresenter presenter, long roomId, InputComponent inputComponent) {
            this.context = context;
            this.presenter = presenter;
            this.roomId = roomId;
            this.inputComponent = inputComponent;
        }

        @Override
        public MessageViewContract.MessageView createChatView(boolean isLand) {
            MessageBaseView.ActionListener listener = new MessageBaseView.ActionListener() {
                private void sendMessage(String content){
                    presenter.sendMessage(content);
                }

                @Override
                public void onInputClick() {
                    // showWithLimit gets a limit of 140 and the private sendMessage as its
                    // callback, so the entered text goes to presenter.sendMessage.
                    inputComponent.showWithLimit(140, this::sendMessage);
                }

                @Override
                public void onAtMeClick() {
                    presenter.clearAtMe();

                }
            };

            // Both views get the same room id, flag and listener; only the class depends on
            // isLand.
            if (isLand) {
                return new LandMessageView(context, roomId, true, listener);
            } else {
                return new PortMessageView(context, roomId, true, listener);
            }
        }
    }

}
