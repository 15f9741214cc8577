/*
 * Connects TopicViewHolder's annotated fields to views in its inflated layout and later releases
 * them. ButterKnife.bind finds this class by name and calls its constructor, which looks up each
 * id under source. findRequiredView throws an exception naming the field if an id is absent.
 * unbind nulls the fields and the stored target, so it can run only once per binding.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class TopicViewHolder_ViewBinding implements Unbinder {
    private TopicViewHolder target;

    public TopicViewHolder_ViewBinding(TopicViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.top = Utils.findRequiredView(source, R.id.top, "field 'top'");
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
        target.titleNoSub = Utils.findRequiredViewAsType(source, R.id.title_no_sub, "field 'titleNoSub'", TextView.class);
        target.readNum = Utils.findRequiredViewAsType(source, R.id.read_num, "field 'readNum'", TextView.class);
        target.discussNum = Utils.findRequiredViewAsType(source, R.id.discuss_num, "field 'discussNum'", TextView.class);
        target.seeAll = Utils.findRequiredView(source, R.id.see_all, "field 'seeAll'");
        target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
        target.addPost = Utils.findRequiredView(source, R.id.add_post, "field 'addPost'");
    }

    @Override
    public void unbind() {
        TopicViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.top = null;
        target.subTitle = null;
        target.titleNoSub = null;
        target.readNum = null;
        target.discussNum = null;
        target.seeAll = null;
        target.bg = null;
        target.addPost = null;
    }
}
