package unnamed;

import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.refact.webrtc.explore.common.BasePlayerView;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.ExploreMessageView;

/**
 * The explore replay screen's player: the shared explore player view with the replayed chat,
 * teacher video and pinned message. It hears the player presenter's events.
 */
public class ChatPanel extends BasePlayerView {

    public ChatPanel(LifecycleOwner owner, ViewGroup videoArea, ExploreMessageView.ExploreMessageDelegate delegate) {
        super(owner, videoArea);
        messageView.setDelegate(delegate);
    }

    public void showTeacherVideo(boolean visible) {
        viewModel.setVideoAvailable(visible);
    }

    public void disableChat() {
        enterBanMode();
    }

    public void enableChat() {
        refreshMessageMode();
    }

    public void renderFrame(FrameData.YuvPlanes planes) {
        onFrame(planes);
    }

    public void setTopMessage(Message message) {
        onMessage(message);
    }

    /** The banner was answered in the portrait list; the player's own banner goes too. */
    public void scrollToAtMe() {
        hideAtMe();
    }

    /** The message input bar over the video; it gives way to the control bars. */
    public void setChatVisible(boolean visible) {
        setInputBarVisible(visible);
    }

    public int getCurrentIndex() {
        return getCurrentPageIndex();
    }
}
