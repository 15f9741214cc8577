/*
 * Exposes a paged list and its load state as LiveData by wrapping a PagedLoader whose hooks
 * forward to this class's abstract methods. Subclasses supply the first key, how to derive the
 * next key, and how to fetch a page. The loader's data and state changes are posted to the
 * LiveData, so observers receive them on the main thread even when a page arrives on another
 * thread.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.paging.LoadState;

import java.util.List;

public abstract class PagingViewModel<T, Key> extends BaseViewModel {

  private MutableLiveData<LoadState> stateLiveData = new MutableLiveData<>();
  private MutableLiveData<PagingResult<T>> resultLiveData = new MutableLiveData<>();

  private final PagedLoader<T, Key> pager;

  public LiveData<PagingResult<T>> getResults() {
    return resultLiveData;
  }

  public LiveData<LoadState> getLoadState() {
    return stateLiveData;
  }


  public PagingViewModel() {
    // The default page size is 20 items.
    this(20);
  }

  public PagingViewModel(int pageSize) {
    // initialKey is called here, during construction and before any subclass field initialisers
    // run, so it must not depend on subclass fields.
    pager = new PagedLoader<T, Key>(initialKey(), pageSize) {
      @Override
      protected void fetchPage(Key key, int size, ResultCallback<T> callback) {
        loadPage(key, size, callback);
      }

      @Override
      protected Key computeNextKey(Key tKey, List<T> items) {
        return nextKey(tKey, items);
      }

      @Override
      protected void onDataChanged(PagingResult<T> data) {
        resultLiveData.postValue(data);
      }

      @Override
      public void setLoadState(LoadState state) {
        // The loader's own state is updated first, then the same state is posted to observers.
        super.setLoadState(state);
        stateLiveData.postValue(state);
      }

      @Override
      protected boolean isFullPage(List<T> previous, List<T> currentPage, int pageSize) {
        return hasMore(previous, currentPage, pageSize);
      }
    };
  }

  public void refresh() {
    pager.loadInitial();
  }

  public void retry() {
    pager.reset();
  }

  public void setFilter(T t) {
    pager.removeItem(t);
  }

  public void setAutoRefresh(boolean autoRefresh) {
    pager.loadNext(autoRefresh);
  }

  protected abstract Key nextKey(Key currentKey, List<T> previous);

  protected abstract void loadPage(Key pageKey, int pageSize, ResultCallback<T> callback);

  /**
   * 是否要继续请求下一页数据。
   *
   * @param pageSize 单页要求的数据量
   */
  protected boolean hasMore(List<T> previous, List<T> currentPage, int pageSize) {
    // A page counts as full, and more is requested, when it has at least pageSize items. With
    // pageSize 20, a page of 20 continues and a page of 13 stops.
    return currentPage.size() >= pageSize;
  }

  protected abstract Key initialKey();

}
