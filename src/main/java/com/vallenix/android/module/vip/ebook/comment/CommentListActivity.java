/*
 * Shows a paged list of comments on one book, headed by a view with the book's score stats and the
 * current user's own rating. onCreate installs an empty adapter and sends two separate requests:
 * the first page of comments and the user's own comment, whose reply rebuilds the header. Each
 * page of up to 50 comments has the user's comment moved to its front. The page then replaces the
 * list at offset 0 or is appended otherwise, and nextOffset becomes the adapter's item count so
 * the load-more listener asks for the next page. When the screen opened from the header returns
 * with request code 100 and RESULT_OK, both requests run again and the result is passed up to this
 * activity's caller.
 */
package com.vallenix.android.module.vip.ebook.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.VipEBookCommentApis;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.EBookComment;
import unnamed.HeaderFooterAdapter;
import unnamed.UserSession;

// ebook评论列表页
public class CommentListActivity extends BaseActivity {
    /**
     * Identifies the book in both API calls and is handed to the header, which forwards it when
     * the user picks a score.
     */
    @PathVariable
    int bookId;
    @RequestParam
    String bookTitle;
    @RequestParam
    boolean hasCommentRight;
    /**
     * Starts as the stats passed in with the request and is replaced by the stats inside the
     * user's own comment when that comment carries them; CommentStatView reads its counts
     * directly, so it must be non-null when the header is bound.
     */
    @RequestParam
    EBookItemBean.EBookScoreStatsBean scoreStats;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.comment_list)
    ListViewWithLoadMore commentListView;
    private CommentListAdapter adapter;
    /**
     * Offset for the next page; after each successful load it equals the adapter's item count.
     */
    private int nextOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitleRes(R.string.vip_comment);
        adapter = new CommentListAdapter(getBaseContext());
        // An empty list gives the adapter items before any reply arrives, so the header and
        // load-more can work on an empty screen.
        adapter.setItems(new ArrayList<>());
        commentListView.setAdapter(adapter);
        commentListView.setOnLoadMoreListener(this::loadNextPage);
        // Both requests go out together and their replies may arrive in either order; one touches
        // only the list items, the other only the header, so neither overwrites the other.
        loadComments(0);
        loadMyComment();
    }

    private void loadNextPage() {
        loadComments(nextOffset);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code handed to bindStats below; other codes or a cancelled result
        // leave the list as it is.
        if (100 == requestCode && RESULT_OK == resultCode) {
            loadMyComment();
            // 重新load列表
            loadComments(0);
            // 通知更新上层
            setResult(resultCode, data);
        }
    }

    private void loadMyComment() {
        VipEBookCommentApis.create().myComment(bookId).subscribe(new ApiObserverNew<BaseRsp<EBookComment>>(this) {
            @Override
            public void onData(BaseRsp<EBookComment> data) {
                // A null comment is passed on unchanged; showCommentStat then keeps the
                // request-supplied stats and offers the rating bar for picking a score.
                EBookComment myComment = data.getData();
                showCommentStat(myComment);
            }
        });
    }

    private void loadComments(final int offset) {
        // A page shorter than the limit is the last one: 50 items leaves load-more on, 37 items
        // calls resetLoadMore.
        int limit = 50;
        commentListView.setLoading(true);
        VipEBookCommentApis.create().commentList(bookId, limit, offset)
                .subscribe(new ApiObserverNew<BaseRsp<List<EBookComment>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<EBookComment>> data) {
                        commentListView.setLoading(false);
                        // On a failed or empty-data reply the loading flag is still cleared, but
                        // the list and nextOffset stay as they were, so the same offset is asked
                        // for again on the next load-more.
                        if (!data.isSuccess() || data.getData() == null) {
                            return;
                        }
                        if (data.getData().size() < limit) {
                            // 没有更多了
                            commentListView.resetLoadMore();
                        }
                        List<EBookComment> shouldDisplayList = data.getData();
                        // Reordering is done per page, so on later pages the user's comment moves
                        // to the top of that page's block, not of the whole list.
                        moveMyCommentToTop(shouldDisplayList);
                        if (offset == 0) {
                            adapter.setItems(shouldDisplayList);
                        } else {
                            adapter.addItems(shouldDisplayList);
                        }
                        adapter.notifyDataSetChanged();
                        // For example, if the adapter reports 50 items after the first page, the
                        // next load-more requests offset 50.
                        nextOffset = adapter.getItemCount();
                    }

                    @Override
                    public void handleError(Throwable error) {
                        super.handleError(error);
                        // Clearing the flag here too lets the list trigger load-more again after a
                        // failed request.
                        commentListView.setLoading(false);
                    }
                });
    }

    /**
     * Finds the first comment whose userId equals the session user's id and moves it to index 0 of
     * the given list in place, e.g. [A, B, Me, C] becomes [Me, A, B, C]; a list without such a
     * comment is left unchanged.
     */
    private void moveMyCommentToTop(List<EBookComment> shouldDisplayList) {
        // 把我的评论放到第一条展示
        int myUserId = UserSession.getInstance().getUserId();
        EBookComment myComment = null;
        for (EBookComment comment : shouldDisplayList) {
            if (comment.userId == myUserId) {
                myComment = comment;
                break;
            }
        }
        if (myComment != null) {
            shouldDisplayList.remove(myComment);
            shouldDisplayList.add(0, myComment);
        }
    }

    private void showCommentStat(EBookComment myComment) {
        if (myComment != null && myComment.scoreStats != null) {
            scoreStats = myComment.scoreStats;
        }
        // A fresh header is built on each call, and clearHeaders before adding at index 0 keeps
        // exactly one header however often this runs.
        CommentStatView commentStatView = new CommentStatView(this);
        commentStatView.bindStats(bookId, bookTitle, scoreStats, myComment, hasCommentRight, 100);
        adapter.clearHeaders();
        adapter.addHeaderView(0, commentStatView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.vip_comment_list_activity;
    }

    public class CommentListAdapter extends HeaderFooterAdapter<EBookComment> {
        public CommentListAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Every row is a CommentItemView, which the cast in bindItemView relies on.
            return new CommentItemView(CommentListActivity.this.getBaseContext());
        }

        @Override
        public void bindItemView(int position, View convertView) {
            ((CommentItemView) convertView).bindComment(getItem(position));
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.vip_ebook_comment_item;
        }
    }
}
