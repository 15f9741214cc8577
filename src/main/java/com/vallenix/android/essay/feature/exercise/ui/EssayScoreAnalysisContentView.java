/*
 * Row that shows an analysis text with an optional score, arrow and score graphic, laid out either
 * in one line or stacked. setScoreData stores the values and sets visibility, padding, background
 * and texts. On the first global layout, layoutViews runs once. It estimates the width the row
 * needs from text measurements plus the width of each part shown. If that is more than the view's
 * width, it puts the score and arrow below the text instead of beside it.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.ui.question.BananaScoreView;

import java.text.DecimalFormat;

import unnamed.DensityUtils;

/**
 * 申论得分分析选项。
 */
public class EssayScoreAnalysisContentView extends FbLinearLayout {
    @BindView(R.id.text_view)
    TextView textView;
    @BindView(R.id.score_container)
    ViewGroup scoreContainer;
    @BindView(R.id.score_view)
    TextView scoreView;
    @BindView(R.id.total_score_view)
    TextView totalScoreView;
    @BindView(R.id.arrow_view)
    ImageView arrowView;
    @BindView(R.id.banana_score_view)
    BananaScoreView bananaScoreView;
    @BindView(R.id.content_container)
    ViewGroup contentContainer;
    @BindView(R.id.padding_container)
    ViewGroup paddingContainer;
    /**
     * Taken from the bound text views, so measurements use their real fonts. Setting fake bold on
     * textPaint changes both the drawn text and the later width estimate.
     */
    private Paint textPaint;
    private Paint scorePaint;
    private String content;
    private double score;
    private double totalScore;
    private boolean showScore;
    private boolean showArrow;
    private boolean showBanana;
    /**
     * Set by the first layoutViews call. Later layout passes and later setScoreData calls do not
     * redo the arrangement.
     */
    private boolean measured = false;

    /**
     * 12dp converted to pixels when the field is initialized. It is the inner padding when the
     * arrow is shown, and it is counted twice in every width estimate.
     */
    private int contentPadding = DensityUtils.dp2px(12f);

    public EssayScoreAnalysisContentView(final Context context) {
        super(context);
    }

    public EssayScoreAnalysisContentView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayScoreAnalysisContentView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);
        inflater.inflate(R.layout.essay_score_analysis_content_view, this, true);
        ButterKnife.bind(this);
        this.textPaint = textView.getPaint();
        this.scorePaint = scoreView.getPaint();
        // The arrangement waits for a layout pass because it needs getWidth() and the arrow and
        // graphic widths, which are 0 before layout.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(() -> layoutIfNeeded());
    }

    private void layoutIfNeeded() {
        if (!measured) {
            layoutViews();
        }
    }

    public void setScoreData(String text, double score, double totalScore, boolean boldText,
                             boolean showScore,
                             boolean showArrow, boolean showBanana) {
        this.content = text;
        this.score = score;
        this.totalScore = totalScore;
        this.showScore = showScore;
        this.showArrow = showArrow;
        this.showBanana = showBanana;
        if (boldText) {
            this.textPaint.setFakeBoldText(true);
        } else {
            this.textPaint.setFakeBoldText(false);
        }
        if (showScore) {
            scoreContainer.setVisibility(VISIBLE);
        } else {
            scoreContainer.setVisibility(GONE);
        }
        // With the arrow, the content gets 12dp padding and a drawable background; without it,
        // there is no padding and a plain colour.
        if (showArrow) {
            arrowView.setVisibility(VISIBLE);
            contentContainer.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
            contentContainer.setBackground(getResources().getDrawable(R.drawable.shape_score_analysis_text_blue));
        } else {
            arrowView.setVisibility(GONE);
            contentContainer.setPadding(0, 0, 0, 0);
            contentContainer.setBackgroundColor(getResources().getColor(R.color.white_default));
        }
        if (this.showBanana) {
            // Passes the score as a fraction of the total, e.g. 7.5 of 10 gives 0.75. A total of 0
            // gives Infinity, or NaN when the score is also 0.
            bananaScoreView.setScore(score / totalScore);
            bananaScoreView.setVisibility(VISIBLE);
        } else {
            bananaScoreView.setVisibility(GONE);
        }
        textView.setText(this.content);
        scoreView.setText(formatScore(score));
        totalScoreView.setText("/" + formatScore(totalScore));
    }

    private void layoutViews() {
        this.measured = true;
        // The estimate adds the one-line text width, twice contentPadding, and, for each part
        // shown, its width plus a 10dp gap. Example with only the score shown: text 200px, padding
        // 24px, score text 30px and gap 20px give 200 + 48 + 30 + 20 = 298px.
        float contentWidth = this.textPaint.measureText(this.content) + contentPadding * 2;
        int horGap = DensityUtils.dp2px(10f);
        if (showScore) {
            contentWidth += this.scorePaint.measureText(formatScore(this.score) + "/" + formatScore(this.totalScore)) + horGap;
        }
        if (showArrow) {
            contentWidth += arrowView.getWidth() + horGap;
        }
        if (showBanana) {
            contentWidth += bananaScoreView.getWidth() + horGap;
            // The right padding reserves space for the graphic, and the negative left margin pulls
            // the graphic back into that space.
            paddingContainer.setPadding(0, 0, bananaScoreView.getWidth() + horGap, 0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bananaScoreView.getLayoutParams();
            lp.leftMargin = -bananaScoreView.getWidth();
        }

        // A row needing more than this view's width switches to stacked, e.g. 298px needed in a
        // 280px view.
        boolean isVertical = contentWidth > getWidth();
        ConstraintLayout.LayoutParams textViewLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        ConstraintLayout.LayoutParams scoreLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        ConstraintLayout.LayoutParams arrowLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Stacked: the text spans the container above the score container. The score sits at the
        // left and the arrow at the right, both one gap below the text, with the arrow 2dp lower
        // still.
        if (isVertical) {
            textViewLayoutParams.leftToLeft = contentContainer.getId();
            textViewLayoutParams.rightToRight = contentContainer.getId();
            textViewLayoutParams.topToTop = contentContainer.getId();
            textViewLayoutParams.bottomToTop = scoreContainer.getId();
            scoreLayoutParams.leftToLeft = contentContainer.getId();
            scoreLayoutParams.topToBottom = textView.getId();
            scoreLayoutParams.bottomToBottom = contentContainer.getId();
            scoreLayoutParams.topMargin = horGap;
            arrowLayoutParams.rightToRight = contentContainer.getId();
            arrowLayoutParams.topToBottom = textView.getId();
            arrowLayoutParams.bottomToBottom = contentContainer.getId();
            arrowLayoutParams.topMargin = horGap + DensityUtils.dp2px(2f);
        } else {
            // One line: the text, score container and arrow are chained left to right with gaps,
            // and each is centred vertically by top and bottom constraints to the container.
            textViewLayoutParams.leftToLeft = contentContainer.getId();
            textViewLayoutParams.rightToLeft = scoreContainer.getId();
            textViewLayoutParams.topToTop = contentContainer.getId();
            textViewLayoutParams.bottomToBottom = contentContainer.getId();
            scoreLayoutParams.leftToRight = textView.getId();
            scoreLayoutParams.rightToLeft = arrowView.getId();
            scoreLayoutParams.topToTop = contentContainer.getId();
            scoreLayoutParams.bottomToBottom = contentContainer.getId();
            scoreLayoutParams.leftMargin = horGap;
            arrowLayoutParams.leftToRight = scoreContainer.getId();
            arrowLayoutParams.rightToRight = contentContainer.getId();
            arrowLayoutParams.topToTop = contentContainer.getId();
            arrowLayoutParams.bottomToBottom = contentContainer.getId();
            arrowLayoutParams.leftMargin = horGap;
            arrowLayoutParams.topMargin = DensityUtils.dp2px(2f);
        }
        // These are new params objects, so any constraints the layout file set on these three
        // views are replaced.
        textView.setLayoutParams(textViewLayoutParams);
        scoreContainer.setLayoutParams(scoreLayoutParams);
        arrowView.setLayoutParams(arrowLayoutParams);
    }

    private String formatScore(final double score) {
        // One optional decimal with DecimalFormat's default half-even rounding: 7.0 shows as "7",
        // 7.25 as "7.2", 7.26 as "7.3".
        return new DecimalFormat("#.#").format(score);
    }
}
