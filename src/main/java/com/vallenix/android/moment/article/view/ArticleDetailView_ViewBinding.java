/*
 * Fills ArticleDetailView's six view fields from a root view by id and clears them on unbind.
 * ButterKnife.bind in ArticleDetailView.init constructs this class. The constructor assigns each
 * field with a required lookup that fails when an id is absent or has the wrong type. unbind nulls
 * the target reference and every field, and throws if it is called again.
 */
package com.vallenix.android.moment.article.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.likedusers.LikedUsersView;
import com.vallenix.android.webview.FbWebView;

import butterknife.internal.Utils;

public class ArticleDetailView_ViewBinding implements Unbinder {
    private ArticleDetailView target;

    public ArticleDetailView_ViewBinding(ArticleDetailView articleDetailView, View view) {
        this.target = articleDetailView;
        articleDetailView.webView = Utils.findRequiredViewAsType(view, R.id.web_view, "field 'webView'", FbWebView.class);
        articleDetailView.likedUsersView = Utils.findRequiredViewAsType(view, R.id.liked_users_view, "field 'likedUsersView'", LikedUsersView.class);
        articleDetailView.relatedObjectContainer = Utils.findRequiredViewAsType(view, R.id.related_object_container, "field 'relatedObjectContainer'", ViewGroup.class);
        articleDetailView.relatedObjectContent = Utils.findRequiredViewAsType(view, R.id.related_object_content, "field 'relatedObjectContent'", ViewGroup.class);
        articleDetailView.noCommentView = Utils.findRequiredViewAsType(view, R.id.no_comment, "field 'noCommentView'", TextView.class);
        // The field is a plain View, so it uses a lookup without a type check.
        articleDetailView.commentTitleView = Utils.findRequiredView(view, R.id.comment_title, "field 'commentTitleView'");
    }

    public void unbind() {
        ArticleDetailView articleDetailView = this.target;
        // target doubles as the bound flag: it is non-null only between construction and the first
        // unbind.
        if (articleDetailView != null) {
            this.target = null;
            articleDetailView.webView = null;
            articleDetailView.likedUsersView = null;
            articleDetailView.relatedObjectContainer = null;
            articleDetailView.relatedObjectContent = null;
            articleDetailView.noCommentView = null;
            articleDetailView.commentTitleView = null;
            return;
        }
        // Thrown on a second unbind, because target was nulled by the first.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
