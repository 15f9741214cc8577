/*
 * A linear-layout container that inflates moment_post_tag_group into itself and binds that
 * layout's SelectableGroup of PostTag items by id. init runs the parent setup, then inflation,
 * then ButterKnife.bind, and selectableGroup can only be used after that sequence.
 */
package com.vallenix.android.moment.post.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.data.PostTag;
import com.vallenix.android.ui.selectable.SelectableGroup;

class PostTagSelectableGroup extends FbLinearLayout {

    @BindView(R.id.selectable_group)
    SelectableGroup<PostTag> selectableGroup;

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.moment_post_tag_group, this);
        // Binding has to come after inflation, because the selectable_group view exists only once
        // the layout has been attached to this container.
        ButterKnife.bind(this);
    }

    protected PostTagSelectableGroup() {
        super(null);
    }

    public PostTagSelectableGroup(Context context) {
        super(context);
    }

    public PostTagSelectableGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
