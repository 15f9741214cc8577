/*
 * Detail-page variant of the post content view. It inflates the detail layout and, after the
 * shared bind, removes the click listener that runs detailFilter, so taps on the content,
 * including those the text forwards through performClick, no longer run it.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.data.Post;

import unnamed.PostActionFilters;

public class PostContentForDetailView extends PostBaseContentView {
    public PostContentForDetailView(Context context) {
        super(context);
    }

    public PostContentForDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostContentForDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moment_post_detail_content_view;
    }

    @Override
    public void bind(Post post, PostActionFilters actionFilters) {
        super.bind(post, actionFilters);
        // Must come after super.bind, which installs the listener again on every call.
        setOnClickListener(null);
    }
}
