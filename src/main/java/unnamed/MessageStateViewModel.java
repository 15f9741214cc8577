package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The explore replay screen's message state: whether the portrait message panel shows, the bottom
 * bar's message switch and whether the messages are open. All three start on.
 */
public class MessageStateViewModel extends ViewModel {
    private final MutableLiveData<State> state = new MutableLiveData<>(new State(true, true, true));

    public MutableLiveData<State> getState() {
        return state;
    }

    public void setPanelShown(boolean shown) {
        State s = state.getValue();
        state.setValue(new State(shown, s.messageSwitchOn, s.messageOpen));
    }

    /** The switch opens the messages with it and closes them with it. */
    public void setMessageSwitchOn(boolean on) {
        State s = state.getValue();
        state.setValue(new State(s.panelShown, on, on));
    }

    public void setMessageOpen(boolean open) {
        State s = state.getValue();
        state.setValue(new State(s.panelShown, s.messageSwitchOn, open));
    }

    public static class State {
        private final boolean panelShown;
        private final boolean messageSwitchOn;
        private final boolean messageOpen;

        State(boolean panelShown, boolean messageSwitchOn, boolean messageOpen) {
            this.panelShown = panelShown;
            this.messageSwitchOn = messageSwitchOn;
            this.messageOpen = messageOpen;
        }

        public boolean isPanelShown() {
            return panelShown;
        }

        public boolean isMessageSwitchOn() {
            return messageSwitchOn;
        }

        public boolean isMessageOpen() {
            return messageOpen;
        }
    }
}
