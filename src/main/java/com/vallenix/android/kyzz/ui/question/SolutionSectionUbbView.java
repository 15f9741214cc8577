/*
 * A solution section whose content is a UniUbbView. The content value is a Pair of course id and
 * text, unpacked into the view's render call. The scroll container and the font size are passed
 * straight through to the content view.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.ScrollView;

import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.ui.UniUbbView;

public class SolutionSectionUbbView extends SolutionSectionView<UniUbbView, Pair<Integer, String>> implements ITextResizable {

    public SolutionSectionUbbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionSectionUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionUbbView(Context context) {
        super(context);
    }

    public void setScrollView(ScrollView sv) {
        contentView.setScrollView(sv);
    }

    /**
     * Takes its arguments in a different order than the base render: exerciseId, questionId,
     * section, courseId, content. courseId is passed to the base render and also packed as the
     * Pair's first value.
     */
    public void render(int exerciseId, int questionId, String section, int courseId, String content) {
        super.render(courseId, exerciseId, questionId, section, new Pair(courseId, content));
    }
    
    @Override
    protected int getContentLayoutId() {
        return R.layout.view_solution_section_ubb;
    }

    @Override
    protected void renderContent(int courseId, int exerciseId, int questionId, UniUbbView contentView, Pair<Integer, String> content) {
        contentView.render(content.first, content.second);
    }

    @Override
    public void adjustFontSize(int textSize) {
        contentView.adjustFontSize(textSize);
    }

}
