/*
 * Callbacks that a screen holding a ListView provides: show and hide a loading state, report
 * whether the list is empty, and expose the list itself.
 */
package unnamed;

import android.widget.ListView;

public interface ListHost {
    void showLoading();

    void hideLoading();

    boolean isEmpty();

    ListView getListView();
}
