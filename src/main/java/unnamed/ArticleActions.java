/*
 * Bundles the five per-article callbacks (share, like, comment, detail, column list) that the
 * article adapters pass to their view holders. Instances are made only through the nested Builder.
 * When the builder is given an Activity or Fragment host, it fills an unset detail or column-list
 * callback with a default that opens the matching page through the Router. Share, like and comment
 * are never filled in. build() passes a null host, so it adds no defaults and unset callbacks stay
 * null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.vallenix.android.moment.article.model.Article;

import java.util.Locale;

/**
 * 文章列表动作
 */
public class ArticleActions {
    public final Callback2<Article, Boolean> onShare;
    public final Callback2<Article, Boolean> onLike;
    public final Callback2<Article, Boolean> onComment;
    /** 文章详情 */
    public final Callback2<Article, Boolean> onDetail;
    /** 专栏文章列表 */
    public final Callback2<Article, Boolean> onColumnList;

    /**
     * Private, so the Builder is the only way to create instances; the fields are final, so the
     * callbacks cannot change after building.
     */
    private ArticleActions(Callback2<Article, Boolean> onShare, Callback2<Article, Boolean> onLike,
                           Callback2<Article, Boolean> onComment,
                           Callback2<Article, Boolean> onDetail,
                           Callback2<Article, Boolean> onColumnList) {
        this.onShare = onShare;
        this.onLike = onLike;
        this.onComment = onComment;
        this.onDetail = onDetail;
        this.onColumnList = onColumnList;
    }

    public static class Builder {
        private Callback2<Article, Boolean> onShare;
        private Callback2<Article, Boolean> onLike;
        private Callback2<Article, Boolean> onComment;
        private Callback2<Article, Boolean> onDetail;
        private Callback2<Article, Boolean> onColumnList;

        public Builder setOnShare(Callback2<Article, Boolean> onShare) {
            this.onShare = onShare;
            return this;
        }

        public Builder setOnLike(Callback2<Article, Boolean> onLike) {
            this.onLike = onLike;
            return this;
        }

        public Builder setOnComment(Callback2<Article, Boolean> onComment) {
            this.onComment = onComment;
            return this;
        }

        public Builder setOnDetail(Callback2<Article, Boolean> onDetail) {
            this.onDetail = onDetail;
            return this;
        }

        public Builder setOnColumnList(Callback2<Article, Boolean> onColumnList) {
            this.onColumnList = onColumnList;
            return this;
        }

        public ArticleActions build() {
            return buildForFragment(null);
        }

        public ArticleActions buildForActivity(Activity activity) {
            return buildFor(activity);
        }

        public ArticleActions buildForFragment(Fragment fragment) {
            return buildFor(fragment);
        }

        /**
         * Defaults are written into the builder's own fields, not into locals. A second build on
         * the same builder therefore keeps the lambdas bound to the first host. The null check on
         * host means a null host never gets defaults.
         */
        private ArticleActions buildFor(Object host) {
            if (host != null && onDetail == null) {
                onDetail = article -> openDetail(host, article);
            }
            if (host != null && onColumnList == null) {
                onColumnList = article -> openColumnList(host, article);
            }
            return new ArticleActions(onShare, onLike, onComment, onDetail, onColumnList);
        }

        /**
         * The article id is formatted into the path with %s, so id 42 gives
         * "/moment/article/detail/42". The request code is attached, and the router's boolean
         * result is returned.
         */
        private Boolean openDetail(Object host, Article article) {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl(String.format(Locale.getDefault(), "/moment/article/detail/%s", article.getId()))
                    .setRequestCode(1991)
                    .build();
            return dispatch(host, request);
        }

        /**
         * The column is chosen by the article's source id, passed as the sourceId parameter, so
         * getSourceInfo() must not return null.
         */
        private Boolean openColumnList(Object host, Article article) {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/moment/column/article_list/page")
                    .putParam("sourceId", article.getSourceInfo().getId())
                    .setRequestCode(2001)
                    .build();
            return dispatch(host, request);
        }

        /**
         * Activity is tested first and opened through the Context overload; a Fragment goes
         * through the Fragment overload. Any other host gets false and nothing is opened.
         */
        private boolean dispatch(Object host, RouteRequest request) {
            if (host instanceof Activity) {
                return Router.getInstance().open((Context) host, request);
            }
            if (host instanceof Fragment) {
                return Router.getInstance().open((Fragment) host, request);
            }
            return false;
        }
    }
}
