package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.refact.webrtc.common.PlayerPresenter;
import com.vallenix.android.module.video.refact.webrtc.offline.OfflineBottomBar;
import com.vallenix.android.module.video.refact.webrtc.offline.OfflinePlayerPresenter;

/**
 * The explore replay screen's bottom bar: the replay bar (play, progress, speed, orientation) whose
 * panel switch shows or hides the portrait message panel; the switch shows the message switch's
 * state.
 */
public class BottomBarController extends OfflineBottomBar {

    public BottomBarController(ViewGroup parent, PlayerPresenter.PlayerViewCallback host, ValueConsumer<Boolean> listener) {
        super(parent, parent.getRootView().findViewById(R.id.port_explore_message_view), host, listener);
    }

    public void bindPresenters(OfflinePlayerPresenter playerPresenter, OfflineController controller) {
        bindPresenter(playerPresenter, controller);
    }

    public int getMaxProgress() {
        return getMax();
    }

    public void setProgress(int progress, int max) {
        renderProgress(progress, max);
    }

    public void setMessageSwitchChecked(boolean checked) {
        VideoControlPanel.OrientationIcons.setAreaCollapseIcon(fullScreenSwitchView, !checked);
    }
}
