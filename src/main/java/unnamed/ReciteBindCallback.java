/*
 * Binds key-point holders for the adapter; interception defaults to false.
 */
package unnamed;

public interface ReciteBindCallback {
    void bindHolder(ReciteKeyPointHolder holder, int position);

    default boolean interceptPosition(int position) {
        return false;
    }
}
