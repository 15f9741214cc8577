/*
 * Shows the user's books in a paged grid and reloads it once the pen has sent points while this
 * screen was away. The constructor registers a pen delegate that only sets hasPendingPoints. A
 * lifecycle observer refreshes listController on resume when that flag is set, and unregisters the
 * delegate on destroy. List setup is posted to root, so root's measured width is available when
 * ItemSpacing derives the column count. BookListLoader fetches cursor-keyed pages, BookListAdapter
 * binds them to BookItemViewHolder rows, and BookListStatusHolder drives the loading and empty
 * views.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrilor.bpen.model.PointData;
import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.smartpen.SmartpenApi;
import com.vallenix.android.smartpen.book.R;
import com.vallenix.android.smartpen.data.Book;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class BookListView {

    Context context;

    public LoadListController<Book, Long, BookItemViewHolder> listController;

    LifecycleOwner lifecycleOwner;

    /**
     * Set by either pen callback for any incoming batch and cleared only once a refresh has been
     * issued on resume, so any amount of writing while the screen is hidden causes a single reload
     * when it returns.
     */
    public boolean hasPendingPoints;

    public BookListView(Context context, LifecycleOwner lifecycleOwner, ViewGroup root) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        BlueDelegateAdapter delegate = new BlueDelegateAdapter() {
            @Override
            public void notifyRealTimePointData(List<PointData> pointDataList) {
                hasPendingPoints = true;
            }

            @Override
            public void notifyBatchPointData(List<PointData> pointDataList) {
                hasPendingPoints = true;

            }
        };

        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                // If a resume comes before setupList has run, listController is still null and the
                // flag is kept, so a later resume does the refresh instead.
                if (hasPendingPoints) {
                    if (listController != null) {
                        listController.refresh();
                        hasPendingPoints = false;
                    }
                }
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                // Pairs with the addDelegate call below, so the delegate does not stay registered
                // with PenManager after the owner is destroyed.
                PenManager.getInstance().removeDelegate(delegate);
            }
        });
        PenManager.getInstance().addDelegate(delegate);

        // Deferring setupList to a posted runnable lets root be measured first; ItemSpacing reads
        // root.getMeasuredWidth(), which is 0 before the first measure pass.
        root.post(() -> setupList(lifecycleOwner, root, context));
    }

    private void setupList(LifecycleOwner lifecycleOwner, ViewGroup root, Context context) {
        BookListLoader bookLoader = new BookListLoader(lifecycleOwner);
        PagingAdapter adapter = new BookListAdapter(bookLoader::setAutoRefresh);
        // itemSpacing.count is computed from the measured root width and the book item width
        // dimension, and it becomes the grid's span count below.
        ItemSpacing itemSpacing = new ItemSpacing(root.getMeasuredWidth(),
                root.getResources().getDimensionPixelSize(R.dimen.smartpen_book_item_width),
                DimenUtils.dpToPx(0),
                DimenUtils.dpToPx(10),
                DimenUtils.dpToPx(10));

        listController = new LoadListController<Book, Long, BookItemViewHolder>() {
            @Override
            protected void setupLayoutManager(RecyclerView recyclerView) {
                GridLayoutManager layoutManager = new GridLayoutManager(context, itemSpacing.count);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    // Book items take one span each, while the item whose view type equals the
                    // marker value takes every span, e.g. with 3 columns it returns 3 and so sits
                    // alone on its row.
                    @Override
                    public int getSpanSize(int position) {
                        // 底部加载状态项占满整行
                        if (-19870812 == adapter.getItemViewType(position)) {
                            return itemSpacing.count;
                        } else {
                            return 1;
                        }
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
            }
        };
        View contentView = listController.createView(LayoutInflater.from(context),
                root, R.layout.smartpen_load_list_view);
        ViewUtils.addViewMatchParent(root, contentView);
        RecyclerView recyclerView = contentView.findViewById(R.id.list_view);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Created once per decoration: 20dp of top gap between grid rows.
            int offset = DimenUtils.dpToPx(20);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Positions accepted by itemSpacing.isWithinCount get no top gap, and every other
                // item has offset added to outRect.top. The left inset then comes from the item's
                // column, so the horizontal spacing depends only on the column index.
                if (itemSpacing.isWithinCount(position)) {
                    outRect.top = 0;
                } else {
                    outRect.top += offset;
                }
                itemSpacing.applyLeft(outRect, itemSpacing.getColumn(position));
            }
        });
        // The state listener and the loader/adapter binding are set before refresh() starts the
        // first page load.
        listController.setStateListener(new BookListStatusHolder(contentView));
        listController.bindData(lifecycleOwner, bookLoader, adapter);
        listController.refresh();
    }

    /**
     * Hands the controller's states to the pull-refresh container, loading view and hint view
     * found in the inflated list layout. It replaces the empty-state hint with a two-line styled
     * message built with SpanUtils.
     */
    public static class BookListStatusHolder extends EmptyStateController {

        public BookListStatusHolder(View contentView) {
            super(contentView.findViewById(R.id.pull_refresh_container),
                    contentView.findViewById(R.id.loading),
                    contentView.findViewById(R.id.hint));
        }

        @Override
        protected void showEmptyView(View view) {
            super.showEmptyView(view);
            final TextView hintText = view.findViewById(R.id.hint_tip_text);

            hintText.setText(SpanUtils.with(hintText)
                    .append("添加智慧笔后，用笔在").append("「青禾定制书本」").appendLine()
                    .append("上书写就能同步笔记啦！")
                    .create());
        }
    }

    static class BookItemViewHolder extends RecyclerView.ViewHolder {
        public BookItemViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.smartpen_book_item, false));
        }

        public void bind(Book book) {
            ViewBinder.with(itemView)
                    .setText(R.id.book_name, book.title)
                    .setText(R.id.book_page_num, String.format("共%s页", book.totalPage))
                    .setImage(R.id.book_cover, book.coverUrl);
            // The listener is replaced on every bind, so a recycled holder opens the book it
            // currently shows, not an earlier one.
            itemView.setOnClickListener(view -> onBookClicked(book, view));
        }

        private void onBookClicked(Book book, View view) {
            // Opens the book view route with book.id placed in the path, then reports the click to
            // analytics tracking.
            Router.getInstance().open(itemView.getContext(), String.format("/smartpen/book/view/%s", book.id));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    static class BookListAdapter extends PagingAdapter {

        public BookListAdapter(@NonNull PagingAdapter.LoadMoreCallback loadMoreCallback) {
            super(loadMoreCallback);
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createBookHolder(parent, viewType);
        }

        @Override
        protected void bindItem(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindBook((BookItemViewHolder) viewHolder, position);
        }

        @NonNull
        protected BookItemViewHolder createBookHolder(@NonNull ViewGroup parent, int viewType) {
            return new BookItemViewHolder(parent);
        }

        protected void bindBook(@NonNull BookItemViewHolder holder, int position) {
            holder.bind((Book) getItem(position));
        }

        @Override
        protected void bindLoadMore(@NonNull RecyclerView.ViewHolder holder, int viewType, LoadState viewState) {
            super.bindLoadMore(holder, viewType, viewState);
            // A null state counts as loading. Only when the footer is neither loading nor failed
            // is the no-more hint hidden, so in those other states the list ends without that
            // label.
            boolean isLoading = viewState == null || LoadState.LOADING_NEXT == viewState;
            boolean isLoadError = viewState != null && LoadState.LOAD_NEXT_FAILED == viewState;
            if (!isLoadError && !isLoading) {
                View currentHint = holder.itemView.findViewById(R.id.paging_no_more_hint);
                currentHint.setVisibility(View.GONE);
            }
        }
    }

    public static class BookListLoader extends PagingViewModel<Book, Long> {

        LifecycleOwner lifecycleOwner;

        public BookListLoader(LifecycleOwner lifecycleOwner) {
            super(200);
            this.lifecycleOwner = lifecycleOwner;
        }

        /**
         * A response whose isSuccess() is false is routed into handleError as an
         * ApiRspContentException carrying the server code and message. Both failure paths
         * therefore run the base observer's error handling and then callback.onError.
         */
        protected void loadPage(Long cursor, int size, ResultCallback<Book> callback) {
            SmartpenApi.getInstance().bookList(cursor, size).subscribe(new ApiObserverNew<BaseRsp<List<Book>>>(lifecycleOwner) {
                @Override
                public void onData(BaseRsp<List<Book>> listBaseRsp) {
                    if (!listBaseRsp.isSuccess()) {
                        handleError(new ApiRspContentException(listBaseRsp.getCode(), listBaseRsp.getMessage()));
                        return;
                    }
                    callback.onSuccess(listBaseRsp.getData());
                }

                @Override
                public void handleError(Throwable e) {
                    super.handleError(e);
                    callback.onError(e);
                }
            });
        }

        @Override
        protected Long nextKey(Long aLong, List<Book> bookData) {
            if (bookData.isEmpty()) {
                return Long.MAX_VALUE;
            }
            return bookData.get(bookData.size() - 1).bookNoteUpdateTime;
        }

        @Override
        protected Long initialKey() {
            return Long.MAX_VALUE;
        }
    }
}
