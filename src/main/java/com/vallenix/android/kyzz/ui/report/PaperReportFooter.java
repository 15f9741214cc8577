/*
 * Footer of a paper report, inflated from view_paper_report_footer with 15 dip of top padding,
 * that stacks a capacity panel and a chapter answer card. render passes the report's keypoints to
 * the CapacityPanel and registers the caller's delegate on the ChapterAnswerCard. Only then does
 * it render the card with the chapter count and five columns.
 */
package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.ExerciseReport;
import com.vallenix.android.kyzz.ui.question.ChapterAnswerCard;

public class PaperReportFooter extends FbLinearLayout implements
        IThemable
{
    private static final int NUM_ANSWER_CARD_COLUMNS = 5;

    @ViewId(R.id.label_answer_card)
    private TextView answerCardLabel;

    @ViewId(R.id.chapter_answer_card)
    private ChapterAnswerCard answerCard;

    @ViewId(R.id.capacity_panel)
    private CapacityPanel capacityPanel;
    
    public PaperReportFooter(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public PaperReportFooter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PaperReportFooter(Context context)
    {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.init(context, inflater, attrs);
        this.setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_paper_report_footer, this);

        setPadding(0, UIUtils.dip2pix(15), 0, 0);
        Injector.inject(this, this);
    }

    public void render(ExerciseReport report, int chapterCount,
            ChapterAnswerCard.ChapterAnswerCardDelegate answerCardDelegate)
    {
        // When no keypoint changed, the capacity panel hides itself and only the answer card stays
        // visible.
        capacityPanel.render(report.getKeypoints());
        // The delegate is registered before render, so it is already in place when the card is
        // rendered.
        answerCardDelegate.delegate(answerCard);
        // Five columns, the same count AnswerCardQuick uses.
        answerCard.render(chapterCount, NUM_ANSWER_CARD_COLUMNS);
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().applyTextColor(answerCardLabel,
                R.color.text_report_section_title);
        // The answer card takes its background color from the theme, so a theme switch repaints it
        // as well.
        getThemePlugin().applyBackgroundColor(answerCard, R.color.bg_paper_report_answer_card);
    }
}
