/*
 * Feed variant of the post content view: it only supplies the feed item layout and keeps the
 * shared bind, including the tap that runs detailFilter for the post.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.moment.R;

public class PostContentView extends PostBaseContentView {
    public PostContentView(Context context) {
        super(context);
    }

    public PostContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moment_post_item_content_view;
    }
}
