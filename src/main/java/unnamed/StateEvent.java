/*
 * Carries one AppForegroundState value; the field has no getter.
 */
package unnamed;

public class StateEvent {

    StateEvent(){}

    private int state;

    public StateEvent(int state) {
        this.state = state;
    }
}
