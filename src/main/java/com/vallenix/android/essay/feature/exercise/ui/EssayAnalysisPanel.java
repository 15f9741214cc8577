/*
 * Builds a vertical panel of expandable cards from one essay question's analysis data. init
 * inflates the layout and binds the card fields. Callers then call the bind methods; each fills
 * one or two cards with a TextView or a UbbView, or hides them when their data is missing or
 * empty. setUbbHandler must come before any bind that builds a UbbView, because showUbb reads the
 * handler and scroll container when it creates the view. The edit state is shared by
 * bindUserAnswer and bindEditState, so whichever runs last decides whether the answer text is
 * selectable.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswer;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.module.vip.ui.VipVideoView;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.data.shenlun.report.QuestionDiagnose;
import com.vallenix.android.question.common.data.shenlun.report.ScoreAnalysis;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.ExpandableCardView;

import java.util.List;

import unnamed.ShenlunImageProcessor;
import unnamed.StringUtils;
import unnamed.UbbMarkController;

/**
 * The analysis below one essay question of the analysis pager (ShenlunAnalysisPagerAdapter): a card
 * per part (video, my answer, score analysis, the teacher's review, reference answer, diagnosis,
 * source ...). Every card starts hidden and shows once a bind method gives it content.
 * Written from its callers (the pager adapter and EssayAnalysisPanel_ViewBinding); the accessory
 * labels of the question's cards other than "reference" are guesses.
 */
public class EssayAnalysisPanel extends FbLinearLayout {

    @BindView(R.id.question_type_view)
    TextView questionTypeView;
    @BindView(R.id.video_analysis_view)
    ExpandableCardView videoAnalysisView;
    @BindView(R.id.video_analysis_txy_view)
    ExpandableCardView txyVideoView;
    @BindView(R.id.my_answer_view)
    ExpandableCardView myAnswerView;
    @BindView(R.id.score_analysis_view)
    ExpandableCardView scoreAnalysisView;
    @BindView(R.id.my_manual_image_answer_view)
    ExpandableCardView myManualImageAnswerView;
    @BindView(R.id.my_manual_image_review_view)
    ExpandableCardView myManualImageReviewView;
    @BindView(R.id.solution_view)
    ExpandableCardView solutionView;
    @BindView(R.id.demonstrate_view)
    ExpandableCardView demonstrateView;
    @BindView(R.id.diagnose_view)
    ExpandableCardView diagnoseView;
    @BindView(R.id.one2one_view)
    ExpandableCardView one2oneView;
    @BindView(R.id.thought_view)
    ExpandableCardView thoughtView;
    @BindView(R.id.process_view)
    ExpandableCardView processView;
    @BindView(R.id.zstz_view)
    ExpandableCardView zstzView;
    @BindView(R.id.source_view)
    ExpandableCardView sourceView;

    /**
     * Kept from setAnalysis; bindUserAnswer and bindAnalysis read their own analysis argument
     * instead.
     */
    private QuestionAnalysis analysis;
    /**
     * The delegate given to every UbbView this panel builds; it stays null until setUbbHandler is
     * called.
     */
    private UbbMarkController ubbHandler;
    private ViewGroup scrollContainer;
    /**
     * The UbbView from the last bindUserAnswer, kept so bindEditState can change its selection; it
     * is null before that call.
     */
    private UbbView answerUbbView;
    /**
     * Defaults to false; bindUserAnswer applies it to each answer view it builds.
     */
    private boolean editable;
    private long editQuestionId;

    public EssayAnalysisPanel(Context context) {
        super(context);
    }

    public EssayAnalysisPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayAnalysisPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.essay_analysis_panel, this, true);
        // This must follow the inflate, because the @BindView fields look up views inside the
        // inflated layout.
        ButterKnife.bind(this);
    }

    /** The question's analysis from the report (null when the report has none); shows its type. */
    public void setAnalysis(QuestionAnalysis analysis) {
        this.analysis = analysis;
        // Both branches set the visibility, so calling again with null or an empty type hides a
        // type label shown earlier.
        if (analysis != null && !StringUtils.isEmpty(analysis.getType())) {
            questionTypeView.setText(analysis.getType());
            questionTypeView.setVisibility(VISIBLE);
        } else {
            questionTypeView.setVisibility(GONE);
        }
    }

    public void setUbbHandler(UbbMarkController ubbHandler, ViewGroup scrollContainer) {
        this.ubbHandler = ubbHandler;
        this.scrollContainer = scrollContainer;
    }

    /** The question's preferred video (no question id): the second video card. */
    public void bindVideo(VipVideoView.VideoInfo videoInfo) {
        // Fills the second video card (txyVideoView); the other overload fills videoAnalysisView.
        showVideo(txyVideoView, videoInfo);
    }

    /** The question's video analysis. */
    public void bindVideo(long questionId, VipVideoView.VideoInfo videoInfo) {
        showVideo(videoAnalysisView, videoInfo);
    }

    private void showVideo(ExpandableCardView card, VipVideoView.VideoInfo videoInfo) {
        // A missing episode hides the card the same way missing info does, because the title comes
        // from the episode.
        if (videoInfo == null || videoInfo.episode == null) {
            card.setVisibility(GONE);
            return;
        }
        String title = videoInfo.episode.getTitle();
        // The card shows only the episode title as plain text, and falls back to the card's own
        // title when the episode has none.
        showText(card, "视频解析", StringUtils.isEmpty(title) ? "视频解析" : title);
    }

    /** The answer written in the exercise, with the score the analysis gave it. */
    public void bindUserAnswer(int analysisMode, UserAnswer userAnswer, QuestionAnalysis analysis) {
        String text = null;
        if (userAnswer != null && userAnswer.getAnswer() instanceof WritingAnswer) {
            // Only a WritingAnswer carries text here. Any other answer type, or no answer, leaves
            // text null, and the card then shows the no-answer placeholder.
            text = ((WritingAnswer) userAnswer.getAnswer()).getAnswer();
        }
        String title = "我的答案";
        if (analysis != null && analysis.getScoreAnalysis() != null) {
            // Scores go through formatScore; for example, 12.0 of 20.0 prints as 12/20 and 12.5
            // prints as 12.5/20.
            title = String.format("我的答案（得分 %s/%s）", formatScore(analysis.getScoreAnalysis().getScore()),
                    formatScore(analysis.getScoreAnalysis().getFullMark()));
        }
        // showUbb makes the view selectable; the line below replaces that with the stored edit
        // state, so the answer is selectable only when the last edit state set was true.
        answerUbbView = showUbb(myAnswerView, title, StringUtils.isEmpty(text) ? "未作答" : text);
        if (answerUbbView != null) {
            answerUbbView.setSelectable(editable);
        }
    }

    /** The handwritten answer's images of a teacher-reviewed exercise. */
    public void bindManualAnswer(ManualUserAnswer answer) {
        // A null or empty image list hides the card rather than showing a zero image count.
        if (answer == null || answer.getUserAnswers() == null || answer.getUserAnswers().isEmpty()) {
            myManualImageAnswerView.setVisibility(GONE);
            return;
        }
        showText(myManualImageAnswerView, "我的答案", imageLines(answer.getUserAnswers()));
    }

    /** The teacher's review of a teacher-reviewed answer: who reviewed it, the score, the text and marked images. */
    public void bindTeacher(ManualUserAnswer answer, Teacher teacher) {
        // Only a missing answer hides the card. With an answer but no teacher name, the card still
        // shows the score line.
        if (answer == null) {
            myManualImageReviewView.setVisibility(GONE);
            return;
        }
        StringBuilder text = new StringBuilder();
        if (teacher != null && !StringUtils.isEmpty(teacher.getName())) {
            text.append("批改老师：").append(teacher.getName()).append('\n');
        }
        // The score line is always present, e.g. 18.0 prints as 18. The review text, the comments
        // and the marked image URLs follow, each on a new line, only when present.
        text.append("得分：").append(formatScore(answer.getScore()));
        if (!StringUtils.isEmpty(answer.getReviewText())) {
            text.append('\n').append(answer.getReviewText());
        }
        if (!StringUtils.isEmpty(answer.getAnswerComments())) {
            text.append('\n').append(answer.getAnswerComments());
        }
        if (answer.getReviews() != null && !answer.getReviews().isEmpty()) {
            text.append('\n').append(imageLines(answer.getReviews()));
        }
        showText(myManualImageReviewView, "老师批改", text.toString());
    }

    /** The question's reference answer. */
    public void bindQuestion(ShenlunQuestion question) {
        // Only the "reference" label is tried; showAccessory decides whether the card shows or
        // hides.
        showAccessory(solutionView, question, "参考答案", "reference");
    }

    /** The score analysis of the answer: the score, the comment and each scoring point. */
    public void bindAnalysis(QuestionAnalysis analysis, int questionType) {
        // Uses this method's own argument, not the field set by setAnalysis.
        ScoreAnalysis scoreAnalysis = analysis == null ? null : analysis.getScoreAnalysis();
        if (scoreAnalysis == null) {
            scoreAnalysisView.setVisibility(GONE);
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append("得分 ").append(formatScore(scoreAnalysis.getScore())).append('/')
            .append(formatScore(scoreAnalysis.getFullMark()));
        if (!StringUtils.isEmpty(scoreAnalysis.getComment())) {
            text.append('\n').append(scoreAnalysis.getComment());
        }
        if (scoreAnalysis.getChildren() != null) {
            for (ScoreAnalysis child : scoreAnalysis.getChildren()) {
                // Null children are skipped; a child without a name still gets a line, which then
                // starts with a space.
                if (child == null) {
                    continue;
                }
                text.append('\n').append(StringUtils.isEmpty(child.getName()) ? "" : child.getName())
                    .append(' ').append(formatScore(child.getScore())).append('/').append(formatScore(child.getFullMark()));
            }
        }
        showText(scoreAnalysisView, "得分解析", text.toString());
    }

    /** The report's part of the question: its model answer. */
    public void bindReportSection(ShenlunQuestion question) {
        // Labels are tried in order and the first one with non-empty content wins.
        showAccessory(demonstrateView, question, "示范作答", "demonstrate", "demonstration");
    }

    /** The diagnosis of the answer: what went well and what did not. */
    public void bindDiagnose(QuestionDiagnose diagnose) {
        if (diagnose == null) {
            diagnoseView.setVisibility(GONE);
            return;
        }
        StringBuilder text = new StringBuilder();
        // Advantages come first, then issues; each heading appears only when its array has items.
        appendAll(text, "优点：", diagnose.getAdvantages());
        appendAll(text, "问题：", diagnose.getIssues());
        // When both arrays are null or empty, no text is built and the card hides instead of
        // showing an empty body.
        if (text.length() == 0) {
            diagnoseView.setVisibility(GONE);
            return;
        }
        showText(diagnoseView, "作答诊断", text.toString());
    }

    /** The diagnosis part of the question: how to think it through. */
    public void bindDiagnoseSection(ShenlunQuestion question) {
        showAccessory(thoughtView, question, "解题思路", "thought", "idea");
    }

    /** The diagnosis detail of the question: how the answer is worked out. */
    public void bindDiagnoseDetail(ShenlunQuestion question) {
        showAccessory(processView, question, "解题过程", "process");
    }

    /** The question's further parts: the knowledge extension and the one-to-one advice. */
    public void bindExtraSection(ShenlunQuestion question) {
        // Each card is decided on its own, so one can show while the other hides.
        showAccessory(zstzView, question, "知识拓展", "zstz", "extension");
        showAccessory(one2oneView, question, "一对一指导", "one2one");
    }

    /** Whether the answer of the question can be selected (marked); kept for the answer shown. */
    public void bindEditState(boolean editable, long questionId) {
        // Stored so a later bindUserAnswer applies it to the new answer view, and applied at once
        // below if an answer is already shown.
        this.editable = editable;
        this.editQuestionId = questionId;
        if (answerUbbView != null) {
            answerUbbView.setSelectable(editable);
        }
    }

    /** The question's source; the card hides when there is none. */
    public void bindPureSource(String source) {
        if (StringUtils.isEmpty(source)) {
            sourceView.setVisibility(GONE);
            return;
        }
        showText(sourceView, "来源", source);
    }

    /**
     * Tries the labels in order and shows the first accessory with non-empty content as UBB. A
     * null question, no matching label, or only empty contents hide the card. For example, with
     * labels "thought" and "idea" and an empty "thought", the "idea" content is shown.
     */
    private void showAccessory(ExpandableCardView card, ShenlunQuestion question, String title, String... labels) {
        if (question != null) {
            for (String label : labels) {
                LabelContentAccessory accessory = question.getLabelContentAccessory(label);
                if (accessory != null && !StringUtils.isEmpty(accessory.getContent())) {
                    showUbb(card, title, accessory.getContent());
                    return;
                }
            }
        }
        card.setVisibility(GONE);
    }

    private UbbView showUbb(ExpandableCardView card, String title, String ubb) {
        UbbView view = new UbbView(getContext());
        // 18 sp is converted to pixels for this display and truncated to an int before it is
        // passed.
        view.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        view.setImageProcessor(new ShenlunImageProcessor("shenlun"));
        // The handler and scroll container are read now, so a later setUbbHandler does not reach
        // views already built.
        view.setDelegate(ubbHandler);
        view.setScrollView(scrollContainer);
        // Selectable by default; bindUserAnswer overrides this for the answer view with the edit
        // state.
        view.setSelectable(true);
        view.setUbb(ubb);
        card.setTitle(title);
        card.setContent(view);
        card.setVisibility(VISIBLE);
        return view;
    }

    /** Shows the card with the text under its title (the manual review's panel shows its cards this way too). */
    public static void showText(ExpandableCardView card, String title, String text) {
        // The TextView spans the card's width and wraps its height; a new view is built on every
        // call.
        TextView view = new TextView(card.getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        view.setText(text);
        card.setTitle(title);
        card.setContent(view);
        card.setVisibility(View.VISIBLE);
    }

    private static String imageLines(List<ManualUserAnswer.ImageAnswer> images) {
        StringBuilder text = new StringBuilder();
        // The count includes null images and images without a URL, but only images with a URL get
        // their own line. For example, three images with one empty URL give a count of 3 followed
        // by two URL lines.
        text.append(images.size()).append(" 张图片");
        for (ManualUserAnswer.ImageAnswer image : images) {
            if (image != null && !StringUtils.isEmpty(image.getUrl())) {
                text.append('\n').append(image.getUrl());
            }
        }
        return text.toString();
    }

    private static void appendAll(StringBuilder text, String head, String[] items) {
        if (items == null || items.length == 0) {
            return;
        }
        // The newline only separates a second section from the first, so the text never starts
        // with a blank line.
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(head);
        for (String item : items) {
            // Items are appended as given, so a null item prints as "null".
            text.append('\n').append(item);
        }
    }

    public static String formatScore(double score) {
        // Whole numbers print without ".0", e.g. 12.0 gives "12" and 12.5 gives "12.5". Infinity
        // equals its own floor, so the isInfinite check sends it to String.valueOf, which prints
        // "Infinity" instead of casting it to a long. NaN fails the equality test and prints
        // "NaN".
        return score == Math.floor(score) && !Double.isInfinite(score)
                ? String.valueOf((long) score) : String.valueOf(score);
    }
}
