/*
 * Declares two single-method callbacks: one for a generic action with no arguments and one for a
 * complaint.
 */
package unnamed;

public interface VideoActionCallbacks {
    public interface ActionCallback2 {
        void onAction();
    }

    public interface ComplainCallback {
        void complain();
    }
}
