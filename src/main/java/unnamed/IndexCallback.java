/*
 * Receives the new integer index whenever a position changes.
 */
package unnamed;

public interface IndexCallback {
    void onPositionChange(int index);
}
