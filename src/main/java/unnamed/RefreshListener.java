/*
 * Callback for a refresh request, plus an optional no-op detach hook.
 */
package unnamed;

public interface RefreshListener {


    void refresh();

    default void onDetached() {
    }
}
