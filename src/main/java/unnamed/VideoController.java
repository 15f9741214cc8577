package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.refact.webrtc.explore.common.BasePlayerView;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.ExploreMessageView;
import com.vallenix.android.module.video.refact.webrtc.live.LivePlayerPresenter;

/**
 * The explore live screen's player: the shared explore player view with the live room's chat,
 * teacher video, pinned message and the weak-network tip. Chat is typed through the screen's own
 * input (the delegate's onInputClick), not through sendCallback.
 */
public class VideoController extends BasePlayerView implements LivePlayerPresenter.LiveView {
    private final TextView networkTip;

    public VideoController(LifecycleOwner owner, ViewGroup videoArea, TextView networkTip,
                           Consumer<String> sendCallback, ExploreMessageView.ExploreMessageDelegate delegate) {
        super(owner, videoArea);
        this.networkTip = networkTip;
        messageView.setDelegate(delegate);
    }

    public void bindPlayer(LivePlayerPresenter presenter) {
        setPlayerPresenter(presenter);
    }

    public void setTeacherVideoVisible(boolean visible) {
        viewModel.setVideoAvailable(visible);
    }

    public void disableChat() {
        enterBanMode();
    }

    public void enableChat() {
        refreshMessageMode();
    }

    public void renderYuv(FrameData.YuvPlanes planes) {
        onFrame(planes);
    }

    public void onChatMessage(Message message) {
        addMessage(message);
    }

    public void showTopMessage(Message message) {
        onMessage(message);
    }

    public void clearAtMe() {
        hideAtMe();
    }

    /** The message input bar over the video; it gives way to the control bars. */
    public void setPanelVisible(boolean visible) {
        setInputBarVisible(visible);
    }

    public int getCurrentPage() {
        return getCurrentPageIndex();
    }

    @Override
    public void setPoorNetwork(boolean poorNetwork) {
        networkTip.setVisibility(poorNetwork ? View.VISIBLE : View.GONE);
    }
}
