/*
 * Callbacks for teacher-mode switches and changes in the online user count.
 */
package unnamed;

public interface ChatStateListener {
    void onTeacherModeChanged(boolean isTeacherMode);

    void onOnlineCountChanged(int onlineCount);
}
