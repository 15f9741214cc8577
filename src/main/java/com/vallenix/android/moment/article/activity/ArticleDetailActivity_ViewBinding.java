/*
 * Binds the article detail screen's view fields. The constructor finds six required views by id in
 * the given root and stores each one, cast to its field's type, on the activity. Unbind clears
 * them again and may run only once.
 */
package com.vallenix.android.moment.article.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.moment.auido.FloatingAudioView;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.comment.CommentActionsView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null marks the bindings as cleared.
     */
    private ArticleDetailActivity target;

    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws if source has no view with that id or if the view has a different
        // type. The quoted field name goes into that error message.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
        target.commentActionsView = Utils.findRequiredViewAsType(source, R.id.comment_actions_view, "field 'commentActionsView'", CommentActionsView.class);
        target.floatingAudioView = Utils.findRequiredViewAsType(source, R.id.floating_audio_view, "field 'floatingAudioView'", FloatingAudioView.class);
    }

    @Override
    public void unbind() {
        ArticleDetailActivity target = this.target;
        // A second unbind call fails here instead of clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these lines the activity no longer holds references to the bound views.
        target.titleBar = null;
        target.contentContainer = null;
        target.ptrFrameLayout = null;
        target.recyclerView = null;
        target.commentActionsView = null;
        target.floatingAudioView = null;
    }
}
