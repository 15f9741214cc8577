package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The explore live screen's state, shared by the screen and its bottom bar: orientation, full
 * screen and whether the chat is open. It starts in landscape, not full screen, chat open.
 */
public class LiveViewModel extends ViewModel {
    private final MutableLiveData<State> state = new MutableLiveData<>(new State(true, false, true));

    public MutableLiveData<State> getState() {
        return state;
    }

    public void setLandscape(boolean landscape) {
        State s = state.getValue();
        state.setValue(new State(landscape, s.fullScreen, s.chatEnabled));
    }

    public void setFullScreen(boolean fullScreen) {
        State s = state.getValue();
        state.setValue(new State(s.landscape, fullScreen, s.chatEnabled));
    }

    /** The message switch: the chat opens when the switch reports it closed, and closes otherwise. */
    public void setTeacherOnly(boolean chatClosed) {
        State s = state.getValue();
        state.setValue(new State(s.landscape, s.fullScreen, chatClosed));
    }

    public static class State {
        private final boolean landscape;
        private final boolean fullScreen;
        private final boolean chatEnabled;

        State(boolean landscape, boolean fullScreen, boolean chatEnabled) {
            this.landscape = landscape;
            this.fullScreen = fullScreen;
            this.chatEnabled = chatEnabled;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public boolean isFullScreen() {
            return fullScreen;
        }

        public boolean isChatEnabled() {
            return chatEnabled;
        }
    }
}
