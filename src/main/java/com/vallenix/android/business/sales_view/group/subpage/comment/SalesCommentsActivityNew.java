/*
 * Shows a paged list of sales comments for one typeId and targetId pair. onCreate sets up the list
 * controller on the content view. It then binds the controller to a CommentDataSource and to a
 * CommentAdapter whose load-more callback is the data source's setAutoRefresh. The data source
 * fetches each page through SalesApis.getComments and keeps the nextId from the latest successful
 * response in a field. nextKey returns that field as the key for the following page, and paging
 * stops once a page comes back empty.
 */
package com.vallenix.android.business.sales_view.group.subpage.comment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.sales_view.SalesApis;
import com.vallenix.android.business.sales_view.SalesComment;
import com.vallenix.android.business.sales_view.SalesCommentRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.SalesGroupCommentViewHolder;
import unnamed.DensityUtils2;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.ResultCallback;

public class SalesCommentsActivityNew extends BaseActivity {

    @PathVariable
    private int typeId;

    @PathVariable
    private int targetId;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    /**
     * Typed by comment item, Integer page key and view holder; it is created with the activity and
     * only wired up in onCreate.
     */
    private LoadListController<SalesComment, Integer, SalesGroupCommentViewHolder> listHelper = new LoadListController<>();

    @Override
    public int getLayoutResId() {
        return R.layout.sales_comments_activity_new;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The controller gets its views before bindData hands it the data source and the adapter.
        listHelper.initViews(findViewById(R.id.content));
        CommentDataSource dataSource = new CommentDataSource(typeId, targetId);
        listHelper.bindData(this, dataSource, new CommentAdapter(dataSource::setAutoRefresh));
        // Every item, the first one included, gets a 5.5dp gap above it, converted to pixels for
        // the screen's density.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect,
                                       View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils2.dpToPx(5.5f);
            }
        });
    }

    /**
     * Hands load-more requests to the data source's setAutoRefresh and binds one comment to each
     * holder.
     */
    static class CommentAdapter extends PagingAdapter<SalesComment, SalesGroupCommentViewHolder> {

        public CommentAdapter(LoadMoreCallback loadMoreCallback) {
            super(loadMoreCallback);
        }

        @Override
        protected SalesGroupCommentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new SalesGroupCommentViewHolder(parent);
        }

        @Override
        protected void bindItem(SalesGroupCommentViewHolder holder, int position) {
            holder.bindComment(getItem(position));
        }
    }

    static class CommentDataSource extends PagingViewModel<SalesComment, Integer> {

        private final int typeId;
        private final int targetId;
        /**
         * Written by loadPage on each successful response and read by nextKey; it stays 0 until
         * the first success.
         */
        private int nextId;

        private CommentDataSource(int typeId, int targetId) {
            this.typeId = typeId;
            this.targetId = targetId;
        }

        @Override
        protected void loadPage(Integer key, int num, ResultCallback<SalesComment> callback) {
            // key is the page key, 0 for the first page and then the previous nextId, and num is
            // the page size passed in by the paging base.
            SalesApis.create().getComments(typeId, targetId, key, num).subscribe(new ApiObserver<SalesCommentRsp>() {
                @Override
                public void onData(SalesCommentRsp rsp) {
                    // A response that arrives but reports failure is turned into an ApiException
                    // carrying the server message, so the callback sees one error path for both
                    // server and transport failures.
                    if (rsp.isSuccess()) {
                        // nextId is stored before onSuccess so that any nextKey call made from
                        // within onSuccess already sees the new value.
                        nextId = rsp.getNextId();
                        callback.onSuccess(rsp.getData());
                    } else {
                        callback.onError(new ApiException(rsp.getMsg()));
                    }
                }
                @Override
                public void onApiException(ApiException e) {
                    super.onApiException(e);
                    callback.onError(e);
                }
            });
        }

        // The next page starts at the id returned by the previous response
        @Override
        protected Integer nextKey(Integer key, List<SalesComment> result) {
            // Ignores key and result: if the first response carries nextId 42, the second request
            // is sent with key 42.
            return nextId;
        }

        @Override
        protected Integer initialKey() {
            return 0;
        }

        // Keep loading while the last page returned any comments
        @Override
        public boolean hasMore(List<SalesComment> oldData, List<SalesComment> newData, int pageSize) {
            // A full page followed by an empty one ends paging only after the empty request,
            // whatever pageSize is.
            return !CollectionUtils2.isEmpty(newData);
        }
    }
}
