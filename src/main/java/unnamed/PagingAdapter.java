/*
 * A RecyclerView adapter that shows a paged list followed by one footer row, which shows a spinner
 * or a hint depending on the current load state. Binding any of the last four rows asks the
 * callback for the next page. setResult swaps in the merged list and animates only the appended
 * page when it can, and setLoadState redraws every row so the footer picks up the new state.
 * Subclasses create and bind the data rows, and item click handling is attached when each data
 * holder is created.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.paging.LoadState;
import com.vallenix.android.paging.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public abstract class PagingAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type reserved for the footer row; subclass view types must not reuse it.
	 */
	private static final int TYPE_SHOW_MORE = -19870812;
	/**
	 * The full merged list from the latest result. When it is null or empty, the adapter shows no
	 * rows at all, not even the footer.
	 */
	private List<T> items;

	private LoadState loadState;

	private final LoadMoreCallback loadMoreCallback;
	private ItemClickListener itemClickListener;

	public PagingAdapter(LoadMoreCallback loadMoreCallback) {
		this.loadMoreCallback = loadMoreCallback;
	}

	public void setLoadState(LoadState loadState) {
		this.loadState = loadState;
		notifyDataSetChanged();
	}

	public void setResult(PagingResult<T> result) {
		items = result.items;

		// A first page (no old items) or an update with no new page redraws everything. Otherwise
		// the new page is taken to be appended after the old items, so 20 old and 20 new items
		// insert positions 20 to 39.
		if (EmptyUtils.isEmpty(result.oldItems) || EmptyUtils.isEmpty(result.newItems)) {
			notifyDataSetChanged();
		} else {
			notifyItemRangeInserted(result.oldItems.size(), result.newItems.size());
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_SHOW_MORE) {
			return createLoadMoreViewHolder(parent, viewType);
		}

		RecyclerView.ViewHolder holder = createItemViewHolder(parent, viewType);
		// The footer holder returns before this line, so it gets no item click handling here.
		bindClickListener(holder);
		return holder;
	}

	private void bindClickListener(RecyclerView.ViewHolder holder) {
		if (holder == null) {
			return;
		}
		View itemView = holder.itemView;
		if (itemView == null) {
			return;
		}

		// The listener is checked when the holder is created, so holders created while no listener
		// is set never become clickable. Set it before the list is first laid out.
		final ItemClickListener listener = getOnItemClickListener();
		if (listener == null) {
			return;
		}

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read again at click time, so a replaced listener takes effect
				// for existing holders.
				ItemClickListener current = getOnItemClickListener();
				if (current != null) {
					current.onItemClick(PagingAdapter.this, v, holder.getLayoutPosition());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	public final ItemClickListener getOnItemClickListener() {
		return itemClickListener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_SHOW_MORE) {
			bindLoadMore(holder, position, loadState);
		} else {
			// bind data items.
			bindItem((VH) holder, position);
		}


		// This runs on every bind near the end, the footer included, so the callback may be asked
		// for the same page several times and must tolerate repeats.
		if (shouldLoadMore(position)) {
			loadMoreCallback.loadNextPage(false);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is always the footer: with 10 items the count is 11, and position 10
		// gets TYPE_SHOW_MORE.
		if (position >= getItemCount() - 1) {
			return TYPE_SHOW_MORE;
		}
		// Data rows get the default type unless a subclass overrides this method.
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		// The footer row is added only when there is at least one item.
		return EmptyUtils.isEmpty(items) ? 0 : items.size() + 1;
	}

	protected int getDataCount() {
		return items == null ? 0 : items.size();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	protected boolean shouldLoadMore(int position) {
		// With 10 items (count 11), binding positions 7 through 10 triggers a load.
		return position > getItemCount() - 5;
	}

	protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

	protected abstract void bindItem(VH vh, int position);

	protected RecyclerView.ViewHolder createLoadMoreViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.paging_load_more_list_item, parent, false);
		return new RecyclerView.ViewHolder(view) {};
	}

	protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState state) {
		// A null state counts as loading, so the footer shows the spinner before any state
		// arrives. Every state other than loading or load-failed shows the no-more-content hint.
		boolean loading = state == null || state == LoadState.LOADING_NEXT;
		boolean loadFailed = state != null && state == LoadState.LOAD_NEXT_FAILED;
		String tips = holder.itemView.getContext().getString(loadFailed ? R.string.click_retry_network_request : R.string.no_more_content);

		ViewBinder2 viewBinder = ViewBinder2.of(holder.itemView);
		viewBinder.setVisibility(R.id.paging_no_more_hint, loading ? View.INVISIBLE : View.VISIBLE)
				.setVisibility(R.id.paging_progress_bar, loading ? View.VISIBLE : View.INVISIBLE)
				.setText2(R.id.paging_no_more_hint, tips)
				.setOnClick(R.id.paging_no_more_hint, loadFailed ? v -> onRetryClick(viewBinder, v) : null);
	}

	private void onRetryClick(ViewBinder2 viewBinder, View v) {
		// The footer switches to the spinner and drops its click handler before retrying, so a
		// second tap can't start a second retry.
		viewBinder
				.setVisibility(R.id.paging_no_more_hint, View.INVISIBLE)
				.setVisibility(R.id.paging_progress_bar, View.VISIBLE)
				.setOnClick(R.id.paging_no_more_hint, null);

		loadMoreCallback.loadNextPage(true);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}



	public interface LoadMoreCallback {
		void loadNextPage(boolean isRetry);
	}

	/**
	 * What a subclass is handed to page with: the load-more callback under the name the adapters
	 * take it by.
	 */
	public interface AdapterConfig extends LoadMoreCallback {
	}

	public interface ItemClickListener {
		void onItemClick(PagingAdapter adapter, View view, int position);
	}
}
