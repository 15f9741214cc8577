/*
 * Shows a preview list of articles with pull-to-refresh turned off. onCreate connects a
 * LoadListController to the container view, with an ArticlePreviewViewModel as the data source and
 * an ArticleFeedAdapter for the rows. The adapter's detail action routes the article's content
 * URL, with common parameters appended, to the in-app browser route.
 */
package com.vallenix.android.moment.article.review;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.viewholder.ArticleViewHolder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.ArticleActions;
import unnamed.ArticleFeedAdapter;
import unnamed.ArticlePreviewViewModel;
import unnamed.CommonUrlHelper;
import unnamed.LoadListController;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * 文章预览.
 */
public class ArticleReviewActivity extends BaseActivity {

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    /**
     * Despite its name, this field holds the list controller that owns the views and loading,
     * while presenter holds the feed adapter.
     */
    private LoadListController<Article, Integer, ArticleViewHolder> adapter
            = new LoadListController<>();
    private ArticlePreviewViewModel dataLoader = new ArticlePreviewViewModel();
    private ArticleFeedAdapter presenter;

    @Override
    public int getLayoutResId() {
        return R.layout.moment_article_review_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup containerView = findViewById(R.id.container);
        // Views are set up on the container before bindData connects the loader and the feed
        // adapter to them.
        adapter.initViews(containerView);
        ArticleActions actions = new ArticleActions.Builder()
                .setOnDetail(this::openBrowser)
                .buildForActivity(getSelf());
        // The feed adapter gets dataLoader::setAutoRefresh as a callback, so it can switch the
        // loader's automatic refresh on or off.
        presenter = new ArticleFeedAdapter(dataLoader::setAutoRefresh, actions);
        adapter.bindData(getSelf(), dataLoader, presenter);
        // Turned off after binding, so the preview list cannot be pulled to refresh.
        ptrFrameLayout.setEnabled(false);
    }

    /**
     * Its Boolean result is whatever Router.open returns, and that becomes the result of the
     * detail action. The URL gets the common query parameters appended before routing.
     */
    private Boolean openBrowser(Article article) {
        String contentURL = article.getContentURL();
        contentURL = CommonUrlHelper.appendCommonParams(contentURL);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/browser")
                .putParam("title", "")
                .putParam("url", contentURL)
                .build();
        return Router.getInstance().open(getSelf(), request);
    }
}
