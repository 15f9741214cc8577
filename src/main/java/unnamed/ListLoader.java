/*
 * Abstract paging view model that adds a range search, a reload, and observable count and total
 * values for subclasses to supply.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
public abstract class ListLoader<T, Key> extends PagingViewModel<T, Key> {

    public abstract void search(String from, String to);

    public abstract MutableLiveData<Integer> observeCount();

    public abstract MutableLiveData<Long> observeTotal();

    public abstract void reload();
}
