/*
 * Wires the title bar and the comment list of CommentListActivity by id lookup in the given view,
 * and clears both fields again in unbind.
 */
package com.vallenix.android.module.vip.ebook.comment;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class CommentListActivity_ViewBinding implements Unbinder {
    private CommentListActivity target;

    public CommentListActivity_ViewBinding(CommentListActivity target, View source) {
        this.target = target;

        // A required lookup throws if the id is absent or the view has another type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.commentListView = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'commentListView'", ListViewWithLoadMore.class);
    }

    @Override
    public void unbind() {
        CommentListActivity target = this.target;
        // Unbinding works once; the target is nulled first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.commentListView = null;
    }
}
