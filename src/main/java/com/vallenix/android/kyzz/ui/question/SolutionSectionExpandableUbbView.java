/*
 * A solution section view whose body is an ExpandableUbbView, which shows UBB markup cut to a set
 * number of lines. The public render call packs its arguments into an ExpandableUbbParam and
 * passes it, with exercise and question ids fixed at 0, to the generic base render. renderContent
 * later unpacks that same param into the content view. Font-size changes go to the inherited
 * contentView.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.ui.ExpandableUbbView;

public class SolutionSectionExpandableUbbView extends SolutionSectionView<ExpandableUbbView, SolutionSectionExpandableUbbView.ExpandableUbbParam>
    implements ITextResizable {

    public SolutionSectionExpandableUbbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionSectionExpandableUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionSectionExpandableUbbView(Context context) {
        super(context);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_solution_section_expandable_ubb;
    }

    /**
     * The action argument becomes the param's ellipsis and indent becomes lastLineIndentAfter, so
     * callers pass what shows after a cut text and the indent used after its last line.
     */
    public void render(String sectionLabel, int course, String ubb, int maxLines, String action, float indent) {
        super.render(course, 0, 0, sectionLabel, new ExpandableUbbParam(course, ubb, maxLines, action, indent));
    }

    /**
     * Only the param's fields reach the content view; the courseId, exerciseId and questionId
     * arguments are ignored. The course used is the one stored in the param, which render fills
     * from the same course value.
     */
    protected void renderContent(int courseId, int exerciseId, int questionId, ExpandableUbbView contentView, SolutionSectionExpandableUbbView.ExpandableUbbParam expandableUbbParam) {
        contentView.render(expandableUbbParam.getCourseId(), expandableUbbParam.getContent(),
                expandableUbbParam.getMaxLines(), expandableUbbParam.getEllipsis(), expandableUbbParam.getLastLineIndentAfter());
    }

    /**
     * Assumes contentView has already been set up by the base class; the flag is passed on
     * unchanged.
     */
    @Override
    public void adjustFontSize(int isLargeText) {
        contentView.adjustFontSize(isLargeText);
    }

    /**
     * Holds the values carried from render to renderContent. The no-argument constructor leaves
     * content and ellipsis null and the numbers at 0, so setters must fill it before use.
     */
    public static class ExpandableUbbParam {
        private int courseId;
        private String content;
        private int maxLines;
        private String ellipsis;
        private float lastLineIndentAfter;

        public ExpandableUbbParam() {

        }

        public ExpandableUbbParam(int courseId, String content, int maxLines, String ellipsis,
                                  float lastLineIndentAfter) {
            this.courseId = courseId;
            this.content = content;
            this.maxLines = maxLines;
            this.ellipsis = ellipsis;
            this.lastLineIndentAfter = lastLineIndentAfter;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getMaxLines() {
            return maxLines;
        }

        public void setMaxLines(int maxLines) {
            this.maxLines = maxLines;
        }

        public String getEllipsis() {
            return ellipsis;
        }

        public void setEllipsis(String ellipsis) {
            this.ellipsis = ellipsis;
        }

        public float getLastLineIndentAfter() {
            return lastLineIndentAfter;
        }

        public void setLastLineIndentAfter(float lastLineIndentAfter) {
            this.lastLineIndentAfter = lastLineIndentAfter;
        }
    }
}
