/*
 * Callback for a new selected index and for a reset of the selection.
 */
package unnamed;

public interface PageSelectionListener {
    void onIndexChanged(int index);

    void onReset();
}
