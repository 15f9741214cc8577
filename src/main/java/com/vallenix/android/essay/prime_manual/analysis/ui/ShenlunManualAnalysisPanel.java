/*
 * Builds the analysis of one reviewed essay question as a column of expandable cards inflated from
 * one layout. Each card is filled by its own bind method and hidden when it has nothing to show.
 * Plain text goes through the shared showText helper. Ubb content goes through showUbb, which
 * makes a selectable UbbView wired to the handler and scroll container stored by setUbbHandler.
 * The analysis kept by setAnalysis supplies the score card's full mark, so setAnalysis and
 * setUbbHandler belong before the binds. bindQuestion has to run before bindAnswerComments,
 * because the comments hide the question card and a later bindQuestion would show it again.
 */
package com.vallenix.android.essay.prime_manual.analysis.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.prime_manual.report.PrimeManualUserAnswer;
import com.vallenix.android.module.vip.ui.VipVideoView;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.ExpandableCardView;

import unnamed.ShenlunImageProcessor;
import unnamed.StringUtils;
import unnamed.UbbMarkController;

import static com.vallenix.android.essay.feature.exercise.ui.EssayAnalysisPanel.formatScore;
import static com.vallenix.android.essay.feature.exercise.ui.EssayAnalysisPanel.showText;

/**
 * The analysis below one question of a prime (teacher) reviewed essay in the analysis pager
 * (ShenlunAnalysisPagerAdapter): my answer, the teacher's score, review, answer details, the
 * reviewed content and comments, the question, its reference answer and source, each in a card
 * that shows once a bind method gives it content. Written from the pager adapter, its only caller.
 */
public class ShenlunManualAnalysisPanel extends FbLinearLayout {

    /**
     * Found by id in init from the inflated layout; every bind method writes to these cards, so
     * init has to have run before any bind.
     */
    TextView questionTypeView;
    ExpandableCardView videoView;
    ExpandableCardView myAnswerView;
    ExpandableCardView scoreView;
    ExpandableCardView reviewView;
    ExpandableCardView infoView;
    ExpandableCardView contentView;
    ExpandableCardView commentsView;
    ExpandableCardView questionView;
    ExpandableCardView solutionView;
    ExpandableCardView sourceView;

    /**
     * Kept from setAnalysis only for bindAnswerScore's full mark; while it is null the score shows
     * without a total.
     */
    private QuestionAnalysis analysis;
    /**
     * Read when showUbb creates a view, so views made before setUbbHandler keep whatever handler
     * and container were set at that time.
     */
    private UbbMarkController ubbHandler;
    private ViewGroup scrollContainer;

    public ShenlunManualAnalysisPanel(Context context) {
        super(context);
    }

    public ShenlunManualAnalysisPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShenlunManualAnalysisPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.shenlun_manual_analysis_panel, this, true);
        questionTypeView = findViewById(R.id.question_type_view);
        videoView = findViewById(R.id.video_analysis_view);
        myAnswerView = findViewById(R.id.my_answer_view);
        scoreView = findViewById(R.id.answer_score_view);
        reviewView = findViewById(R.id.answer_review_view);
        infoView = findViewById(R.id.answer_info_view);
        contentView = findViewById(R.id.answer_content_view);
        commentsView = findViewById(R.id.answer_comments_view);
        questionView = findViewById(R.id.manual_question_view);
        solutionView = findViewById(R.id.solution_view);
        sourceView = findViewById(R.id.source_view);
    }

    /** The question's analysis from the report (null when there is none); shows its type. */
    public void setAnalysis(QuestionAnalysis analysis) {
        this.analysis = analysis;
        // A null analysis or an empty type clears the text and hides the type line, so a reused
        // panel shows no stale type.
        boolean hasType = analysis != null && !StringUtils.isEmpty(analysis.getType());
        questionTypeView.setText(hasType ? analysis.getType() : "");
        questionTypeView.setVisibility(hasType ? VISIBLE : GONE);
    }

    public void setUbbHandler(UbbMarkController ubbHandler, ViewGroup scrollContainer) {
        this.ubbHandler = ubbHandler;
        this.scrollContainer = scrollContainer;
    }

    /** The question's video analysis. */
    public void bindVideo(long questionId, VipVideoView.VideoInfo videoInfo) {
        // No video or no episode hides the card; a video with an empty title still shows, and its
        // heading doubles as the text.
        if (videoInfo == null || videoInfo.episode == null) {
            videoView.setVisibility(GONE);
            return;
        }
        String title = videoInfo.episode.getTitle();
        showText(videoView, "视频解析", StringUtils.isEmpty(title) ? "视频解析" : title);
    }

    /** The answer handed in for the review (its text). */
    public void bindUserAnswer(PrimeManualUserAnswer answer, QuestionAnalysis analysis) {
        // A missing answer or empty text shows the "未作答" placeholder instead of hiding the card.
        String text = answer == null ? null : answer.getAnswer();
        showUbb(myAnswerView, "我的答案", StringUtils.isEmpty(text) ? "未作答" : text);
    }

    /** The teacher's score (only once reviewed). */
    public void bindAnswerScore(PrimeManualUserAnswer answer) {
        // Until the answer is marked reviewed, the card shows "老师批改中" in place of a score.
        if (answer == null || !answer.isReview()) {
            showText(scoreView, "老师评分", "老师批改中");
            return;
        }
        // The total is appended only when the stored analysis has a score analysis. With score 18
        // and full mark 25 the text is "得分 " + formatScore(18) + "/" + formatScore(25); without a
        // score analysis it stops after the score.
        String text = "得分 " + formatScore(answer.getScore());
        if (analysis != null && analysis.getScoreAnalysis() != null) {
            text += "/" + formatScore(analysis.getScoreAnalysis().getFullMark());
        }
        showText(scoreView, "老师评分", text);
    }

    /** The teacher's review text, with the answer's strong and weak points. */
    public void bindAnswerReview(PrimeManualUserAnswer answer) {
        if (answer == null) {
            reviewView.setVisibility(GONE);
            return;
        }
        // The review comes first, then the strong and weak points with their prefixes, one per
        // line. For example, review "A", no advantage and disadvantage "B" give "A\n不足：B".
        StringBuilder text = new StringBuilder();
        append(text, null, answer.getReview());
        append(text, "优点：", answer.getAdvantage());
        append(text, "不足：", answer.getDisadvantage());
        // All three parts empty: the card is hidden rather than shown empty.
        if (text.length() == 0) {
            reviewView.setVisibility(GONE);
            return;
        }
        showText(reviewView, "老师点评", text.toString());
    }

    /** The analyses the teacher wrote: of the question and of the whole answer. */
    public void bindAnswerInfo(PrimeManualUserAnswer answer) {
        if (answer == null) {
            infoView.setVisibility(GONE);
            return;
        }
        StringBuilder text = new StringBuilder();
        append(text, "题目分析：", answer.getQuestionAnalysis());
        append(text, "整体分析：", answer.getGlobalAnalysis());
        // Neither analysis present: the card is hidden.
        if (text.length() == 0) {
            infoView.setVisibility(GONE);
            return;
        }
        showText(infoView, "批改分析", text.toString());
    }

    /** The marked answer's images (the pure answer and the teacher's marks). */
    public void bindAnswerContent(PrimeManualUserAnswer answer) {
        // Hidden only when both image URLs are empty; with one URL the text has a single line, and
        // with both the marked image comes first.
        if (answer == null || (StringUtils.isEmpty(answer.markAnswerImageUrl) && StringUtils.isEmpty(answer.pureAnswerImageUrl))) {
            contentView.setVisibility(GONE);
            return;
        }
        StringBuilder text = new StringBuilder();
        append(text, "批改图：", answer.markAnswerImageUrl);
        append(text, "原图：", answer.pureAnswerImageUrl);
        showText(contentView, "批改内容", text.toString());
    }

    /** The teacher's comments on the answer (ubb), shown instead of the question. */
    public void bindAnswerComments(PrimeManualUserAnswer answer, QuestionAnalysis analysis) {
        if (answer == null || StringUtils.isEmpty(answer.getAnswerComments())) {
            commentsView.setVisibility(GONE);
            return;
        }
        showUbb(commentsView, "老师批注", answer.getAnswerComments());
        // Comments replace the question here, so bindQuestion has to run before this or it would
        // show the question card again.
        questionView.setVisibility(GONE);
    }

    /** The question itself, shown when the answer has no comments. */
    public void bindQuestion(ShenlunQuestion question) {
        // A missing question or empty content hides the card.
        if (question == null || StringUtils.isEmpty(question.getContent())) {
            questionView.setVisibility(GONE);
            return;
        }
        showUbb(questionView, "题目", question.getContent());
    }

    /** The question's reference answer. */
    public void bindSolution(ShenlunQuestion question) {
        // The reference answer is the accessory labelled "reference"; a missing question, a
        // missing accessory or empty content hides the card.
        LabelContentAccessory accessory = question == null ? null : question.getLabelContentAccessory("reference");
        if (accessory == null || StringUtils.isEmpty(accessory.getContent())) {
            solutionView.setVisibility(GONE);
            return;
        }
        showUbb(solutionView, "参考答案", accessory.getContent());
    }

    /** The question's source; the card hides when there is none. */
    public void bindPureSource(String source) {
        // An empty source hides the card.
        if (StringUtils.isEmpty(source)) {
            sourceView.setVisibility(GONE);
            return;
        }
        showText(sourceView, "来源", source);
    }

    private void showUbb(ExpandableCardView card, String title, String ubb) {
        // Each call makes a new UbbView for the card; its images go through ShenlunImageProcessor
        // with "shenlun", and its delegate and scroll container come from setUbbHandler.
        UbbView view = new UbbView(getContext());
        view.setImageProcessor(new ShenlunImageProcessor("shenlun"));
        view.setDelegate(ubbHandler);
        view.setScrollView(scrollContainer);
        view.setSelectable(true);
        view.setUbb(ubb);
        card.setTitle(title);
        card.setContent(view);
        // Set visible here, so a card hidden by an earlier bind comes back when it gets content.
        card.setVisibility(VISIBLE);
    }

    /**
     * Empty values are skipped entirely, heading included. The newline is added only between
     * entries, so the text never starts or ends with one; a null heading appends the bare value.
     */
    private static void append(StringBuilder text, String head, String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        if (head != null) {
            text.append(head);
        }
        text.append(value);
    }
}
