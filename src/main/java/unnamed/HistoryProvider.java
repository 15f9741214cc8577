package unnamed;

import com.vallenix.android.common.activity.FbActivity;

import java.util.List;

import io.reactivex.Observable;

/**
 * The user's own items a sale centre lists behind its history icon ({@code getHistoryAction}):
 * the list, each row's title, what a tap opens, and the list's title.
 */
public interface HistoryProvider<T> {
    Observable<List<T>> loadItems();

    String getItemTitle(T item);

    void onItemClick(FbActivity activity, T item);

    String getPageTitle();
}
