/*
 * Adapts the feed's exam article card for the related-object list. After the parent's setup it
 * clears the container background and swaps the follow button background for a gray variant.
 */
package com.vallenix.android.moment.relatedobject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.examexperience.ExamArticleView;

public class RelatedExamArticleView extends ExamArticleView {

    public RelatedExamArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelatedExamArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelatedExamArticleView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // The parent setup runs first, so the two calls below replace its defaults instead of
        // being overwritten by them.
        super.init(context, inflater, attrs);
        setContainerBackground(null);
        setFollowBackgroundResource(R.drawable.moment_follow_for_gray_40);
    }
}
