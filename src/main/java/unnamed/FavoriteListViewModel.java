/*
 * Pages through favorites by score without an owner id, asking only for types 1, 3 and 5, the same
 * types FavoriteListAdapter has holders for.
 */
package unnamed;

import com.vallenix.android.moment.post.homepage.favorite.Favorite;

import java.util.List;
import java.util.Locale;

public class FavoriteListViewModel extends PagingViewModel<Favorite, Long> {
    @Override
    protected Long initialKey() {
        return null;
    }

    @Override
    protected Long nextKey(Long cur, List<Favorite> favorites) {
        // An empty page yields a null key; otherwise the last favorite's score becomes the next
        // cursor.
        return CollectionUtils2.isEmpty(favorites) ? null : favorites.get(favorites.size() - 1).getScore();
    }

    @Override
    protected void loadPage(Long score, int count, ResultCallback<Favorite> callback) {
        ApiHelper.fromSupplier(() -> requestFavorites(count, score))
                .subscribe(new ListResultSubscriber<>(callback));
    }

    private static List<Favorite> requestFavorites(int count, Long score) throws Exception {
        ParamForm paramForm1 = new ParamForm();
        paramForm1.addParam("num", count);
        int[] typeList = {1, 3, 5};
        // The format string wraps the joined type ids in square brackets before they are sent as
        // typeList.
        String typeListStr = String.format(Locale.getDefault(), "[%s]", StringUtils.join(typeList, ','));
        paramForm1.addParam("typeList", typeListStr);
        // Unlike the column list, any non-null score is sent, including Long.MIN_VALUE.
        if (score != null) {
            paramForm1.addParam("score", score);
        }
        return ApiHelper.requestList(HeraUrls.buildWebUrl("/explore/favorite/list"), paramForm1, Favorite.class);
    }

    /**
     * Refreshes only when no results exist or the loaded list is empty.
     */
    public void reloadIfEmpty() {
        if (getResults() != null && getResults().getValue() != null && !CollectionUtils2.isEmpty(getResults().getValue().items)) {
            return;
        }
        refresh();
    }
}
