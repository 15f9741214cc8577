/*
 * Shows a paged list of sales comments for a type id and a target id taken from the route path.
 * onCreate wires a LoadListController to a CommentPageLoader, which fetches each page through
 * SalesApis.getComments, and to a CommentListAdapter whose load-more hook is the loader's
 * setAutoRefresh, then adds an inset divider between the items. The loader keeps the server's next
 * id from one page to the next: the first key is 0, each successful response stores its next id,
 * and nextKey hands that id back. Paging stops once a page comes back empty.
 */
package com.vallenix.android.business.sales_view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.List;

import unnamed.SalesCommentViewHolder;
import unnamed.DensityUtils2;
import unnamed.CollectionUtils2;
import unnamed.LoadListController;
import unnamed.OffsetItemDecoration;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.ResultCallback;

public class SalesCommentsActivity extends BaseActivity {

    @PathVariable
    private int typeId;
    @PathVariable
    private int targetId;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    private LoadListController<SalesComment, Integer, SalesCommentViewHolder> listController =
            new LoadListController<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listController.initViews(findViewById(R.id.content));
        CommentPageLoader loader = new CommentPageLoader(typeId, targetId);
        listController.bindData(this,
                loader,
                new CommentListAdapter(loader::setAutoRefresh));

        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(0xFFF2F2F5);
        // The divider is 1 pixel high, and a width of -1 gives it no fixed width.
        drawable1.setSize(-1, 1);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{drawable1});
        // A left inset of 61dp makes each divider start 61dp from the left edge of the item.
        drawable.setLayerInset(0, DensityUtils2.dp2px(61), 0, 0, 0);
        recyclerView.addItemDecoration(new OffsetItemDecoration(this, drawable, false));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.sales_comments_activity;
    }

    static class CommentListAdapter extends PagingAdapter<SalesComment, SalesCommentViewHolder> {

        public CommentListAdapter(LoadMoreCallback loadMoreCallback) {
            super(loadMoreCallback);
        }

        @Override
        protected SalesCommentViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
            // Every item gets a white background and 15dp of padding on all four sides.
            SalesCommentViewHolder vh = new SalesCommentViewHolder(viewGroup);
            vh.itemView.setBackgroundColor(Color.WHITE);
            vh.itemView.setPadding(DensityUtils2.dp2px(15),
                    DensityUtils2.dp2px(15),
                    DensityUtils2.dp2px(15),
                    DensityUtils2.dp2px(15));
            return vh;
        }

        @Override
        protected void bindItem(SalesCommentViewHolder commentViewHolder, int position) {
            commentViewHolder.bindComment(getItem(position));
        }
    }

    static class CommentPageLoader extends PagingViewModel<SalesComment, Integer> {

        /**
         * State shared between loadPage and nextKey. Only a successful response writes it, so
         * after a failure it still holds the id of the last good page.
         */
        private int nextId;

        private final int typeId;
        private final int targetId;

        private CommentPageLoader(int typeId, int targetId) {
            this.typeId = typeId;
            this.targetId = targetId;
        }

        @Override
        protected void loadPage(Integer cursor, int length, ResultCallback<SalesComment> callback) {
            SalesApis.create()
                    .getComments(typeId, targetId, cursor, length)
                    .subscribe(new ApiObserver<SalesCommentRsp>() {
                        @Override
                        public void onData(SalesCommentRsp rsp) {
                            // Only a successful response updates nextId and reaches onSuccess.
                            // Otherwise onError runs for this page.
                            if (rsp.isSuccess()) {
                                nextId = rsp.getNextId();
                                callback.onSuccess(rsp.getData());
                            } else {
                                callback.onError(new ApiException(rsp.getMsg()));
                            }
                        }

                        @Override
                        public void onApiException(ApiException e) {
                            // The base handling runs before the paging callback is told of the
                            // error.
                            super.onApiException(e);
                            callback.onError(e);
                        }
                    });
        }

        @Override
        protected Integer nextKey(Integer currentCursor, List<SalesComment> loadedData) {
            return nextId;
        }

        @Override
        protected Integer initialKey() {
            // The first request sends next_id as 0.
            return 0;
        }

        @Override
        public boolean hasMore(List<SalesComment> oldData, List<SalesComment> newData, int cursor) {
            // More pages are requested whenever the last page held at least one item; a page of 20
            // or even of 3 leads to another request, and only an empty page stops paging.
            return !CollectionUtils2.isEmpty(newData);
        }
    }
}
