/*
 * Adapts the feed's exam post card for the related-object list. After the parent's setup it clears
 * the container background, uses the gray follow button background, limits the content to two
 * lines, dims the content text colour and hides the time view.
 */
package com.vallenix.android.moment.relatedobject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.examexperience.ExamPostView;

public class RelatedExamPostView extends ExamPostView {

    public RelatedExamPostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelatedExamPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelatedExamPostView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Everything below overrides values the parent may set, so it has to come after
        // super.init.
        super.init(context, inflater, attrs);
        setContainerBackground(null);
        setFollowBackgroundResource(R.drawable.moment_follow_for_gray_40);
        setMaxContentLines(2);
        setContentTextColor(getResources().getColor(R.color.moment_8a9095));
        // GONE removes the time view from layout as well as hiding it, so it takes no space in the
        // card.
        setTimeVisibility(View.GONE);
    }
}
