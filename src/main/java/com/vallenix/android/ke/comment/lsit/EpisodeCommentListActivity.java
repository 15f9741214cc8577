/*
 * onCreate reads the annotated route and request fields to set the title and show or hide the
 * input bar. It also builds a CommentPager for the episode. The pager is bound to a CommentAdapter
 * through LoadListController over the list container. Opening the editor uses REQUEST_COMMENT, and
 * only a successful return with data updates the adapter and reloads.
 */
package com.vallenix.android.ke.comment.lsit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.EpisodeComment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.CommentAdapter;
import unnamed.CommentPager;
import unnamed.LoadListController;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * An episode's comments: its score summary, then the comments page by page. Where the opener lets
 * the user comment, the input bar opens the comment editor; a posted comment joins the summary
 * and the list is loaded again.
 */
public class EpisodeCommentListActivity extends BaseActivity {
    /**
     * Ties the editor's result to onActivityResult; any other request code is ignored there.
     */
    private static final int REQUEST_COMMENT = 1201;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.comment_input)
    LinearLayout commentInput;
    @BindView(R.id.list_container)
    View listContainer;

    @PathVariable
    private String kePrefix;
    @PathVariable
    private long episodeId;
    @RequestParam
    private BaseEpisode baseEpisode;
    @RequestParam
    private boolean canComment;
    @RequestParam
    private int bizType;
    @RequestParam
    private int bizId;

    private final LoadListController<EpisodeComment, Integer, RecyclerView.ViewHolder> listController
            = new LoadListController<>();
    private CommentAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.ke_episode_comment_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing episode gives an empty title rather than a crash.
        titleBar.setTitle(baseEpisode != null ? baseEpisode.getTitle() : "");
        commentInput.setVisibility(canComment ? View.VISIBLE : View.GONE);
        commentInput.setOnClickListener(v -> openCommentEditor());

        CommentPager pager = new CommentPager(kePrefix, episodeId, null);
        // The adapter is handed the pager's setAutoRefresh method as a callback.
        adapter = new CommentAdapter(pager::setAutoRefresh, kePrefix, baseEpisode);
        // Views are initialised before data is bound, both on the same container.
        listController.initViews(listContainer);
        listController.bindData(this, pager, adapter);
    }

    private void openCommentEditor() {
        // Passes on the episode and the two biz values this screen received.
        Router.getInstance().open(this, new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/episode/comment/edit/%s", kePrefix, episodeId))
                .putParam("baseEpisode", baseEpisode)
                .putParam("bizType", bizType)
                .putParam("bizId", bizId)
                .setRequestCode(REQUEST_COMMENT)
                .build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or a result without data changes nothing.
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK && data != null) {
            // The returned comment is added to the adapter first; refresh then reloads the list
            // from the pager.
            adapter.addComment(data.getParcelableExtra("comment"));
            listController.refresh();
        }
    }
}
