/*
 * Fills UserPostsViewHolder's twelve view fields from the row view by id and nulls them on unbind.
 * Plain View fields use findRequiredView. Typed fields use findRequiredViewAsType with the class
 * to cast to. Each lookup is labelled with the quoted field name. A binding can be unbound once;
 * after that its target is null and another call throws.
 */
package com.vallenix.android.moment.post.homepage.post;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.viewholder.PostActionsView;
import com.vallenix.android.moment.home.feed.viewholder.PostContentView;

import butterknife.internal.Utils;

public class UserPostsViewHolder_ViewBinding implements Unbinder {
    private UserPostsViewHolder target;

    public UserPostsViewHolder_ViewBinding(UserPostsViewHolder target, View source) {
        this.target = target;

        // Views used only for visibility or clicks need no cast, so they take the untyped lookup.
        target.topContainer = Utils.findRequiredView(source, R.id.top_container,
                "field 'topContainer'");
        target.topDot = Utils.findRequiredView(source, R.id.top_dot, "field 'topDot'");
        target.topFirst = Utils.findRequiredView(source, R.id.top_first, "field 'topFirst'");
        target.dayOfMonth = Utils.findRequiredViewAsType(source, R.id.day_of_month,
                "field 'dayOfMonth'", TextView.class);
        target.month = Utils.findRequiredViewAsType(source, R.id.month,
                "field 'month'", TextView.class);
        target.feedbackView = Utils.findRequiredView(source, R.id.feedback, "field 'feedbackView'");
        target.momentPostItemPanel = Utils.findRequiredView(source, R.id.moment_post_item_panel,
                "field 'momentPostItemPanel'");
        target.viewCount = Utils.findRequiredViewAsType(source, R.id.view_count,
                "field 'viewCount'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider,
                "field 'divider'");
        target.space = Utils.findRequiredView(source, R.id.space,
                "field 'space'");

        // The custom content and action views are cast to their own types, since the holder calls
        // bind on them.
        target.postContentView = Utils.findRequiredViewAsType(source, R.id.post_content_view,
                "field 'postContentView'", PostContentView.class);
        target.postActionsView = Utils.findRequiredViewAsType(source, R.id.post_actions_view,
                "field 'postActionsView'", PostActionsView.class);
    }

    @Override
    public void unbind() {
        UserPostsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes the null check above reject a second unbind.
        this.target = null;

        target.topContainer = null;
        target.topDot = null;
        target.topFirst = null;
        target.dayOfMonth = null;
        target.month = null;
        target.feedbackView = null;
        target.momentPostItemPanel = null;
        target.viewCount = null;
        target.divider = null;
        target.space = null;

        target.postContentView = null;
        target.postActionsView = null;
    }
}
