package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The explore player view's state, scoped to the screen: orientation, whether the teacher's video
 * is on air (available), whether the user keeps it open, and whether messages show over the slides.
 */
public class PlayerViewModel extends ViewModel {
    private final MutableLiveData<PlayerState> state = new MutableLiveData<>(new PlayerState(true, false, true, true));

    public MutableLiveData<PlayerState> getState() {
        return state;
    }

    public void setLandscape(boolean landscape) {
        PlayerState s = state.getValue();
        state.setValue(new PlayerState(landscape, s.videoAvailable, s.videoOpened, s.messageEnabled));
    }

    public void setVideoAvailable(boolean available) {
        PlayerState s = state.getValue();
        state.setValue(new PlayerState(s.landscape, available, s.videoOpened, s.messageEnabled));
    }

    public void setVideoEnabled(boolean opened) {
        PlayerState s = state.getValue();
        state.setValue(new PlayerState(s.landscape, s.videoAvailable, opened, s.messageEnabled));
    }

    public void setMessageEnabled(boolean enabled) {
        PlayerState s = state.getValue();
        state.setValue(new PlayerState(s.landscape, s.videoAvailable, s.videoOpened, enabled));
    }

    /**
     * The player view's layout: 1 portrait (slides only), 5 no video on air (audio), 2 video with
     * messages, 3 messages over the slides with the video closed, 4 slides with the video and no
     * messages.
     */
    public int resolveState(PlayerState state) {
        if (!state.isLandscape()) {
            return 1;
        }
        if (!state.isVideoAvailable()) {
            return 5;
        }
        if (!state.isMessageEnabled()) {
            return 4;
        }
        return state.isVideoOpened() ? 2 : 3;
    }

    public static class PlayerState {
        private final boolean landscape;
        private final boolean videoAvailable;
        private final boolean videoOpened;
        private final boolean messageEnabled;

        PlayerState(boolean landscape, boolean videoAvailable, boolean videoOpened, boolean messageEnabled) {
            this.landscape = landscape;
            this.videoAvailable = videoAvailable;
            this.videoOpened = videoOpened;
            this.messageEnabled = messageEnabled;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public boolean isVideoAvailable() {
            return videoAvailable;
        }

        public boolean isVideoOpened() {
            return videoOpened;
        }

        /** Nothing hides the video but the user's switch. */
        public boolean isVideoSuppressed() {
            return false;
        }

        public boolean isMessageEnabled() {
            return messageEnabled;
        }
    }
}
