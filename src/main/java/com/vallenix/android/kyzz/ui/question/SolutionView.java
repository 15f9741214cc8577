/*
 * Builds the solution panel shown under a question. render fills answerDescView with an answer
 * description and stacks optional sections into containerContent in a fixed order: rich-text (UBB)
 * sections, audio, keypoint/law/tag flow lists, text sections and a note section that is always
 * added. A SolutionViewDelegate supplies display policies (show user answer, time, source, initial
 * collapse) and receives clicks and expand/collapse events, so setDelegate must be called before
 * render. The collapsed state is not stored separately; it is read from the expand button's
 * visibility and flipped by toggleExpandButton. Every UBB content view that is added is collected
 * in ubbs for callers of getUbbViews.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.font.FontPlugin;
import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import unnamed.ArrayUtils;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import unnamed.SpanUtils2;
import unnamed.StringUtils;
import com.vallenix.android.common.util.TimeUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Answer;
import com.vallenix.android.kyzz.data.BlankFillingAnswer;
import com.vallenix.android.kyzz.data.ChoiceAnswer;
import com.vallenix.android.kyzz.data.Question;
import com.vallenix.android.kyzz.data.RichTextAnswer;
import com.vallenix.android.kyzz.data.Note;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.kyzz.data.LabelContentAccessory;
import com.vallenix.android.kyzz.data.QuestionMeta;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.business.question.data.Law;
import com.vallenix.android.business.question.data.accessory.LawAccessory;
import com.vallenix.android.business.question.data.accessory.MediaAccessory;
import com.vallenix.android.kyzz.logic.QuestionLogic;
import com.vallenix.android.kyzz.service.MediaPlayerControl;
import com.vallenix.android.kyzz.ui.FlowLayout;
import com.vallenix.android.kyzz.ui.UniUbbView;
import com.vallenix.android.kyzz.util.KeypointUtils;
import com.vallenix.android.kyzz.util.QuestionUtils;
import com.vallenix.android.kyzz.util.UniAnswerUtils;

import java.util.LinkedList;
import java.util.List;

public class SolutionView extends FbLinearLayout implements IThemable, ITextResizable {
    /**
     * Separator for blank-filling answers: each blank goes on its own line, and it also precedes
     * the user-answer hint when blanks are wrong.
     */
    private static final String SEPARATOR = "\n";
    /**
     * Passed to UniAnswerUtils.toPresentation so that choice options are joined with nothing
     * between them, for example the options A and C shown as "AC".
     */
    private static final String CHOICE_ANSWER_DELIMITER = "";

    /**
     * Ignores the clicked item and re-reads the LawAccessory from the question stored by render,
     * so the delegate always receives the whole accessory rather than the single law that was
     * shown.
     */
    private FlowLayout.FlowLayoutDelegate<IdName> lawLayoutDelegate = new FlowLayout.FlowLayoutDelegate<IdName>() {
        @Override
        public void onItemClick(IdName item) {
            LawAccessory lawAccessory = QuestionUtils.getAccessory(question.getSolutionAccessories(), LawAccessory.class);
            delegate.onLawClick(lawAccessory);
        }
    };
    /**
     * Forwards the clicked keypoint unchanged to the view's delegate.
     */
    private FlowLayout.FlowLayoutDelegate<IdName> keypointLayoutDelegate = new FlowLayout.FlowLayoutDelegate<IdName>() {
        @Override
        public void onItemClick(IdName item) {
            delegate.onKeypointClick(item);
        }
    };
    /**
     * Forwards the clicked tag unchanged to the view's delegate.
     */
    private FlowLayout.FlowLayoutDelegate<IdName> tagLayoutDelegate = new FlowLayout.FlowLayoutDelegate<IdName>() {
        @Override
        public void onItemClick(IdName tag) {
            delegate.onTagClick(tag);
        }
    };
    /**
     * Bridges the note section to the outer delegate; getCourseId reads the field when called, so
     * it reflects the courseId of the most recent render.
     */
    private SolutionSectionNoteView.SolutionSectionNoteViewDelegate noteViewDelegate = new SolutionSectionNoteView.SolutionSectionNoteViewDelegate() {

        @Override
        public void onEditNoteClick() {
            delegate.onEditNoteClick();
        }

        @Override
        public int getCourseId() {
            return courseId;
        }
    };

    @ViewId(R.id.container_content)
    private ViewGroup containerContent;
    @ViewId(R.id.btn_expand)
    private TextView expandButton;
    @ViewId(R.id.expand_divider)
    private View expandDivider;
    @ViewId(R.id.text_answer_desc)
    private TextView answerDescView;
    /**
     * Created lazily by addToUbbs, so it stays null when no UBB section was added and getUbbViews
     * can then return null.
     */
    private List<UniUbbView> ubbs;

    /**
     * Set only when the question has a MediaAccessory; every method that uses it checks for null
     * first.
     */
    private SolutionAudioView audioView;
    private SolutionViewDelegate delegate;
    private SolutionSectionNoteView noteView;

    /**
     * exerciseId is copied from the question in render and passed to each section so it can
     * identify its question.
     */
    private int exerciseId;
    private int courseId;
    private QuestionWithSolution question;

    public SolutionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_solution, this);
        Injector.inject(this, this);
        setOrientation(LinearLayout.VERTICAL);

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandButton();
            }
        });
    }
    
    /**
     * Reaches only the UBB sections already present in containerContent, so it has an effect only
     * after render has added them.
     */
    public void setScrollView(ScrollView scrollView) {
        for (int i = 0; i < containerContent.getChildCount(); i++) {
            View v = containerContent.getChildAt(i);
            if (v instanceof SolutionSectionUbbView) {
                ((SolutionSectionUbbView) v).setScrollView(scrollView);
            }
        }
    }

    /**
     * Requires a delegate, since showQuestionSource, isSolutionCollapse and others are called
     * unconditionally. Answerable questions get their answer as text in answerDescView; other
     * questions get a rich-text answer section instead. Each further section is added only when
     * its content exists and, for text content, is not blank, so their order in containerContent
     * is the order of the blocks below.
     */
    public void render(int courseId, QuestionWithSolution question) {
        this.courseId = courseId;
        this.question = question;
        this.exerciseId = question.getExerciseId();
        boolean isAnswerable = QuestionUtils.isAnswerable(question.getType());
        if (isAnswerable) {
            renderAnswerDesc(courseId, question);
        }
        if (!isAnswerable) {//展示简答题的答案
            renderSolutionAnswer(courseId, question);
        }
        LabelContentAccessory accessory;
        SolutionSectionUbbView solutionView;
        // The same accessory and solutionView variables are reused for every LabelContentAccessory
        // section below; each block creates a new view before rendering.
        accessory = QuestionUtils.getTranslateAccessory(question.getSolutionAccessories());
        if (accessory != null && StringUtils.isNotBlank(accessory.getContent())) {
            solutionView = new SolutionSectionUbbView(getContext());
            solutionView.render(exerciseId, question.getId(), "翻译", courseId, accessory.getContent());
            addToUbbs(solutionView.getContentView());
            containerContent.addView(solutionView);
        }

        if (!StringUtils.isBlank(question.getSolution())) {
            solutionView = new SolutionSectionUbbView(getContext());
            solutionView.render(exerciseId, question.getId(), "解析", courseId, question.getSolution());
            addToUbbs(solutionView.getContentView());
            containerContent.addView(solutionView);
        }

        // The audio section gets a fixed id so that setMediaPlayerControl can find it later with
        // findViewById and hide it. The audio view asks the delegate through checkState before
        // playing, and the control from the delegate is applied at once, which also sets the
        // section's visibility.
        MediaAccessory mediaAccessory = QuestionUtils.getAccessory(question.getSolutionAccessories(),
                MediaAccessory.class);
        if (mediaAccessory != null) {
            SolutionSectionAudioView solutionAudioView = new SolutionSectionAudioView(getContext());
            solutionAudioView.setId(R.id.view_solution_section_audio);
            audioView = solutionAudioView.getAudioView();
            audioView.setDelegate(new SolutionAudioView.SolutionAudioViewDelegate() {

                @Override
                public boolean checkState() {
                    return delegate.checkMediaPlayState();
                }
            });
            solutionAudioView.render(courseId, "音频解析", mediaAccessory);
            containerContent.addView(solutionAudioView);

            setMediaPlayerControl(delegate.getMediaPlayerControl());
        }

        accessory = QuestionUtils.getExplainAccessory(question.getSolutionAccessories());
        if (accessory != null && StringUtils.isNotBlank(accessory.getContent())) {
            solutionView = new SolutionSectionUbbView(getContext());
            solutionView.render(exerciseId, question.getId(), "解读", courseId, accessory.getContent());
            addToUbbs(solutionView.getContentView());
            containerContent.addView(solutionView);
        }

        accessory = QuestionUtils.getExpandAccessory(question.getSolutionAccessories());
        if (accessory != null && StringUtils.isNotBlank(accessory.getContent())) {
            solutionView = new SolutionSectionUbbView(getContext());
            solutionView.render(exerciseId, question.getId(), "拓展", courseId, accessory.getContent());
            addToUbbs(solutionView.getContentView());
            containerContent.addView(solutionView);
        }

        accessory = QuestionUtils.getQuickSolutionAccessory(question.getSolutionAccessories());
        if (accessory != null && StringUtils.isNotBlank(accessory.getContent())) {
            solutionView = new SolutionSectionUbbView(getContext());
            solutionView.render(exerciseId, question.getId(), "速解", courseId, accessory.getContent());
            addToUbbs(solutionView.getContentView());
            containerContent.addView(solutionView);
        }

        // The keypoint section's title comes from KeypointUtils.filterKeypointName applied to the
        // keypoint string resource, and clicks go through keypointLayoutDelegate.
        if (!ArrayUtils.isEmpty(question.getKeypoints())) {
            SolutionSectionIdNameFlowView solutionSectionIdNameFlowView =
                    new SolutionSectionIdNameFlowView(getContext());
            solutionSectionIdNameFlowView.setDelegate(keypointLayoutDelegate);
            solutionSectionIdNameFlowView.render(courseId, exerciseId, question.getId(),
                    KeypointUtils.filterKeypointName(getContext(), R.string.keypoint), question.getKeypoints());
            containerContent.addView(solutionSectionIdNameFlowView);
        }

        // Only the first primary law is shown, and only when its description is not blank; it is
        // wrapped in a one-element IdName array so the same flow view used for keypoints and tags
        // can render it.
        LawAccessory lawAccessory = QuestionUtils.getAccessory(question.getSolutionAccessories(), LawAccessory.class);
        if (lawAccessory != null) {
            Law[] primary = lawAccessory.getPrimary();
            if (!ArrayUtils.isEmpty(primary) && StringUtils.isNotBlank(primary[0].getDesc())) {
                SolutionSectionIdNameFlowView solutionSectionIdNameFlowView =
                        new SolutionSectionIdNameFlowView(getContext());
                solutionSectionIdNameFlowView.setDelegate(lawLayoutDelegate);
                IdName law = new IdName(primary[0].getId(), primary[0].getDesc());
                solutionSectionIdNameFlowView.render(courseId, exerciseId, question.getId(), "法条", new IdName[] { law });

                containerContent.addView(solutionSectionIdNameFlowView);
            }
        }

        if (!ArrayUtils.isEmpty(question.getTags())) {
            SolutionSectionIdNameFlowView solutionSectionIdNameFlowView =
                    new SolutionSectionIdNameFlowView(getContext());
            solutionSectionIdNameFlowView.setDelegate(tagLayoutDelegate);
            solutionSectionIdNameFlowView.render(courseId, exerciseId, question.getId(), "标签", question.getTags());
            containerContent.addView(solutionSectionIdNameFlowView);
        }

        // All flags are collapsed into one string by QuestionUtils.getFlagString and shown as one
        // plain text section.
        if (!ArrayUtils.isEmpty(question.getFlags())) {
            SolutionSectionTextView solutionSectionView = new SolutionSectionTextView(getContext());
            solutionSectionView.render(courseId, exerciseId, question.getId(), "说明",
                    QuestionUtils.getFlagString(question.getFlags()));
            containerContent.addView(solutionSectionView);
        }

        accessory = QuestionUtils.getTrickAccessory(question.getSolutionAccessories());
        if (accessory != null && StringUtils.isNotBlank(accessory.getContent())) {
            solutionView = new SolutionSectionUbbView(getContext());
            solutionView.render(exerciseId, question.getId(), "秒杀计", courseId, accessory.getContent());
            addToUbbs(solutionView.getContentView());
            containerContent.addView(solutionView);
        }

        // The source section depends on both the delegate's policy and a non-blank source.
        String source = question.getSource();
        if (delegate.showQuestionSource() && !StringUtils.isBlank(source)) {
            SolutionSectionTextView solutionSectionView = new SolutionSectionTextView(getContext());
            solutionSectionView.render(courseId, exerciseId, question.getId(), "来源", source);
            containerContent.addView(solutionSectionView);
        }
        // The note section is always added and starts with the note held locally for this course
        // and question; renderNote can replace its content later without a new render.
        noteView = new SolutionSectionNoteView(getContext(), noteViewDelegate);
        noteView.render(QuestionLogic.getInstance().getNoteFromLocal(courseId, question.getId()));
        containerContent.addView(noteView);

        L.d(this, "is solution collapse ? " + delegate.isSolutionCollapse() + " " + isCollapse());
        // Syncs the collapse state with the delegate's wish. Toggling only on a mismatch keeps the
        // view as it is when they already agree, and each toggle reports onExpand or onCollapse
        // back to the delegate.
        if (delegate.isSolutionCollapse() != isCollapse()) {
            toggleExpandButton();
        }
        // Runs last so that every section added above gets the current font size.
        adjustFontSize(FontPlugin.getInstance().getSize());
    }

    /**
     * Does nothing before render has created the note section.
     */
    public void renderNote(Note note) {
        if (noteView != null) {
            noteView.render(note);
        }
    }

    /**
     * Skips when no audio section exists or no control is given. The audio section is shown only
     * while the control reports its libraries ready and is hidden with GONE otherwise.
     */
    public void setMediaPlayerControl(MediaPlayerControl control) {
        if (audioView != null && control != null) {
            audioView.setMediaPlayControl(control);
            // 判断库是否加载成功
            findViewById(R.id.view_solution_section_audio).setVisibility(
                    control.isLibsReady() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Forwarded to the audio view only when an audio section exists; otherwise a no-op.
     */
    public void onRollIn() {
        if (audioView != null) {
            audioView.onRollIn();
        }
    }

    /**
     * Starts playback in the audio section; a no-op for questions without media.
     */
    public void doPlayMedia() {
        if (audioView != null) {
            audioView.doPlay();
        }
    }

    /**
     * Null views are ignored. The list is created when ubbs is empty, which also covers the null
     * state before the first add.
     */
    private void addToUbbs(UniUbbView ubb) {
        if (ubb != null) {
            if (CollectionUtils.isEmpty(ubbs)) {
                ubbs = new LinkedList<UniUbbView>();
            }
            ubbs.add(ubb);
        }
    }

    /**
     * Expanding shows the divider and content and hides the button; collapsing does the reverse.
     * Since isCollapse reads the button's visibility, these visibility changes are themselves the
     * new state, and the delegate is told of each change.
     */
    private void toggleExpandButton() {
        if (isCollapse()) {
            expandDivider.setVisibility(View.VISIBLE);
            expandButton.setVisibility(View.GONE);
            containerContent.setVisibility(View.VISIBLE);
            delegate.onExpand();
        } else {
            expandDivider.setVisibility(View.GONE);
            expandButton.setVisibility(View.VISIBLE);
            containerContent.setVisibility(View.GONE);
            delegate.onCollapse();
        }
    }

    /**
     * A visible expand button means the content is collapsed.
     */
    private boolean isCollapse() {
        return expandButton.getVisibility() == View.VISIBLE;
    }

    /**
     * Colours are resolved through ThemeUtils each time they are used, so spans built after a
     * theme change use the new theme's colours.
     */
    private int colorCorrect() {
        return ThemeUtils.processColor(getContext(), R.color.text_answer_correct);
    }

    private int colorWrong() {
        return ThemeUtils.processColor(getContext(), R.color.text_answer_wrong);
    }

    private int colorUser() {
        return ThemeUtils.processColor(getContext(), R.color.text_answer_user);
    }

    public List<UniUbbView> getUbbViews() {
        return ubbs;
    }

    public void setDelegate(SolutionViewDelegate solutionViewDelegate) {
        delegate = solutionViewDelegate;
    }

    /**
     * Chooses choice or blank-filling rendering by the correct answer's type; any other type gets
     * no answer text. renderQuestionMeta appends, so it has to run after the answer text has been
     * set.
     */
    public void renderAnswerDesc(int courseId, QuestionWithSolution question) {
        Answer correctAnswer = question.getCorrectAnswer();
        int answerType = correctAnswer.getType();
        if (UniAnswerUtils.isChoiceType(answerType)) {
            renderChoiceAnswerDesc(question);
        } else if (UniAnswerUtils.isBlankFillingType(answerType)) {
            renderBlankFillingAnswerDesc(question);
        }
        renderQuestionMeta(courseId, question);
    }

    /**
     * userTime stays -1 when there is no user answer, which later suppresses the time text.
     * userText is filled only for a finished user answer, otherwise it stays empty. Both answers
     * are wrapped in one-element arrays, and the full-width comma becomes the separator before the
     * user-answer hint.
     */
    private void renderChoiceAnswerDesc(QuestionWithSolution question) {
        ChoiceAnswer correctAnswer = (ChoiceAnswer) question.getCorrectAnswer();
        String correctText = UniAnswerUtils.toPresentation(question.getType(), correctAnswer, CHOICE_ANSWER_DELIMITER);
        // 用户作答时间
        int userTime = -1;
        if (question.getUserAnswer() != null)
            userTime = question.getUserAnswer().getTime();

        String userText = "";
        if (question.getUserAnswer() != null && question.getUserAnswer().isDone()) {
            ChoiceAnswer userAnswer = (ChoiceAnswer) question.getUserAnswer().getAnswer();
            userText = UniAnswerUtils.toPresentation(question.getType(), userAnswer, CHOICE_ANSWER_DELIMITER);
        }
        if (delegate.showUserAnswer()) {
            renderAnswerDesc(new String[] { correctText }, new String[] { userText }, userTime, "，");
        } else {
            renderTextAnswerDescNeutrally(correctText, R.string.solution_answer_neutral);
        }
    }

    /**
     * userAnswers stays null unless QuestionUtils.isUserAnswered accepts the user's answer;
     * renderAnswerDesc then treats the question as unanswered through QuestionUtils.isAnswered.
     */
    private void renderBlankFillingAnswerDesc(QuestionWithSolution question) {
        BlankFillingAnswer correctAnswer = (BlankFillingAnswer) question.getCorrectAnswer();
        String[] correctAnswers = correctAnswer.getBlanks();
        String userAnswers[] = null;

        // 用户作答时间
        int userTime = -1;
        if (question.getUserAnswer() != null)
            userTime = question.getUserAnswer().getTime();

        if (QuestionUtils.isUserAnswered(question.getUserAnswer())) {
            userAnswers = ((BlankFillingAnswer) question.getUserAnswer().getAnswer()).getBlanks();
        }
        if (delegate.showUserAnswer()) {
            renderAnswerDesc(correctAnswers, userAnswers, userTime, SEPARATOR);
        } else {
            renderTextAnswerDescNeutrally(generateTextFromAnswers(correctAnswers, SEPARATOR),
                    R.string.solution_answer_neutral);
        }
    }

    /**
     * Expects at least one answer. With several, the separator is also put in front: ["a","b"]
     * with "\n" gives "\na\nb", so the list starts on the line below its label; a single answer
     * ["a"] gives just "a".
     */
    private String generateTextFromAnswers(String[] answers, String separator) {
        return answers.length > 1 ? separator + CollectionUtils.join(answers, separator) : answers[0];
    }

    /**
     * Makes the description visible and shows only the correct answer, without any user answer or
     * statistics of its own.
     */
    private void renderTextAnswerDescNeutrally(String correctAnswer, int descId) {
        UIUtils.showView(answerDescView);
        renderCorrectAnswer(correctAnswer, descId);
    }

    /**
     * The string resource formats the answer into its text, and the colour span is placed at the
     * first occurrence of the answer found by indexOf, covering exactly the answer's length.
     */
    private void renderCorrectAnswer(String correctAnswer, int descId) {
        // 正确答案
        String text = getContext().getString(descId, correctAnswer);
        SpannableString ss = new SpannableString(text);
        int start = text.indexOf(correctAnswer);
        ss.setSpan(new ForegroundColorSpan(colorCorrect()), start, correctAnswer.length() + start,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        answerDescView.setText(ss);
    }

    /**
     * Builds the full description when the user answered: the answer hint plus the correct answer
     * in the correct colour, then either the correct hint or the user's answer with the wrong
     * hint, then time or a full stop. An unanswered question shows the correct answer through the
     * not-answered resource, plus the time when allowed.
     */
    private void renderAnswerDesc(String[] correctAnswers, String[] userAnswers, int userTime, String separator) {
        UIUtils.showView(answerDescView);
        String answerString = getContext().getString(R.string.solution_answer_answer_hint);
        String userString = getContext().getString(R.string.solution_answer_user_hint);
        String correctString = getContext().getString(R.string.solution_answer_correct_hint);
        String wrongString = getContext().getString(R.string.solution_answer_wrong_hint);

        String correctText = generateTextFromAnswers(correctAnswers, separator);

        // 用户已经回答
        if (QuestionUtils.isAnswered(userAnswers)) {
            // 正确答案
            String text = answerString + correctText;
            // The coloured range starts right after the hint, since text is answerString followed
            // by correctText; for a hint of length 3 and answer "AC" the span covers 3 to 5.
            SpannableString ss = new SpannableString(text);
            int start = answerString.length();
            int end = start + correctText.length();
            ss.setSpan(new ForegroundColorSpan(colorCorrect()), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            answerDescView.setText(ss);

            // 正误
            if (question.isCorrect()) {
                answerDescView.append(correctString);
            }
            else {
                // For choice answers the separator is the full-width comma and the user hint stays
                // on the same line; for blanks it is a newline.
                answerDescView.append(separator + userString);
                SpannableString answerSpan;
                // Choice answers are not compared character by character; the whole user answer is
                // coloured wrong.
                if (UniAnswerUtils.isChoiceType(question.getCorrectAnswer().getType())) {
                    String userAnswer = generateTextFromAnswers(userAnswers, separator);
                    answerSpan = SpanUtils2.buildForegroundSpanWithColor(getContext(), userAnswer, colorWrong());
                    answerDescView.append(answerSpan);
                } else if (correctAnswers.length > 1) {
                    for (int i = 0; i < correctAnswers.length; i++) {
                        String correctAnswer = correctAnswers[i];
                        String userAnswer = null;
                        if (userAnswers.length > i) {
                            userAnswer = userAnswers[i];
                        }
                        if (StringUtils.isNotEmpty(userAnswer)) {
                            answerDescView.append("\n");
                            answerSpan = generateWrongUserAnswerSpan(correctAnswer, userAnswer);
                            answerDescView.append(answerSpan);
                        }
                    }
                } else {
                    // A single blank compares the first correct answer with the first user answer.
                    answerSpan = generateWrongUserAnswerSpan(correctAnswers[0], userAnswers[0]);
                    answerDescView.append(answerSpan);
                }
                answerDescView.append(wrongString);
            }

            // 作答时间
            if (delegate.showUserTime() && userTime >= 0) {
                String userTimeStr = String.format("，作答用时%s。", TimeUtils.formatDurationForAnswerDesc(userTime));
                answerDescView.append(userTimeStr);
            } else {
                answerDescView.append("。");
            }
        }
        // 用户没有回答
        else {
            renderCorrectAnswer(correctText, R.string.solution_answer_not_answer);
            if (delegate.showUserTime() && userTime >= 0) {
                String userTimeStr = String.format("用时%s。", TimeUtils.formatDurationForAnswerDesc(userTime));
                answerDescView.append(userTimeStr);
            }
        }
    }

    /**
     * When the lengths differ the whole user answer is coloured wrong. When they match,
     * consecutive runs of equal characters get the user colour and runs of differing characters
     * get the wrong colour. Example: correct "abcd" and user "abxd" give 0 to 2 in the user
     * colour, 2 to 3 wrong and 3 to 4 in the user colour. Each inner loop advances end by at least
     * one, so the outer loop always finishes.
     */
    private SpannableString generateWrongUserAnswerSpan(String correctAnswer, String userAnswer) {
        SpannableString ss = new SpannableString(userAnswer);
        if (userAnswer.length() != correctAnswer.length()) {
            ss = SpanUtils2.buildForegroundSpanWithColor(getContext(), userAnswer, colorWrong());
        } else {
            int start = 0;
            while(start < userAnswer.length()){
                if (userAnswer.charAt(start) == correctAnswer.charAt(start)) {
                    int end = start + 1;
                    while(end < userAnswer.length() && userAnswer.charAt(end) == correctAnswer.charAt(end)) {
                        end++;
                    }
                    ss.setSpan(new ForegroundColorSpan(colorUser()), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    start = end;
                } else {
                    int end = start + 1;
                    while(end < userAnswer.length() && userAnswer.charAt(end) != correctAnswer.charAt(end)) {
                        end++;
                    }
                    ss.setSpan(new ForegroundColorSpan(colorWrong()), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    start = end;
                }
            }
        }
        return ss;
    }

    /**
     * Only a rich-text correct answer with non-empty UBB content becomes an answer section; other
     * answer types and a null answer add nothing.
     */
    private void renderSolutionAnswer(int courseId, QuestionWithSolution question) {
        Answer correctAnswer = question.getCorrectAnswer();
        if (correctAnswer != null) {
            int answerType = correctAnswer.getType();
            if (UniAnswerUtils.isRichTextType(answerType)) {
                SolutionSectionUbbView answerView = new SolutionSectionUbbView(getContext());
                String ubb = ((RichTextAnswer) question.getCorrectAnswer()).getAnswer();
                if (!TextUtils.isEmpty(ubb)) {
                    answerView.render(exerciseId, question.getId(), "答案", courseId, ubb);
                    addToUbbs(answerView.getContentView());
                    containerContent.addView(answerView);
                }
            }
        }
    }

    /**
     * Appends statistics held by QuestionLogic for this course and question; with no meta nothing
     * is appended. The personal answer/wrong count line appears only when answerCount is above 1.
     */
    private void renderQuestionMeta(int courseId, Question question) {
        QuestionMeta meta = QuestionLogic.getInstance().getQuestionMeta(courseId, question.getId());
        StringBuilder sb = new StringBuilder();
        if (meta != null) {
            sb.append("\n");
            int answerCount = meta.getAnswerCount();
            int wrongCount = meta.getWrongCount();
            if (answerCount > 1) {
                sb.append(getResources().getString(R.string.solution_answer_stat, answerCount, wrongCount));
                sb.append("\n");
            }
            int totalCount = meta.getTotalCount();
            // The ratio is rounded to a whole percent, so 66.6 is shown as 67. A negative result
            // skips both the ratio and the most-wrong option.
            int correctRatio = (int) Math.round(meta.getCorrectRatio());
            Answer mostWrongAnswer = meta.getMostWrongAnswer();

            sb.append(String.format("本题共被作答%d次", totalCount));
            if (correctRatio >= 0) {
                sb.append(String.format("，正确率为%d%%", correctRatio));
                // The most frequent wrong answer is shown only for choice questions whose stored
                // answer is a ChoiceAnswer, presented with the same empty delimiter as the correct
                // answer.
                if (mostWrongAnswer != null && mostWrongAnswer instanceof ChoiceAnswer && QuestionUtils.isChoiceType(question.getType())) {
                    String answer = UniAnswerUtils.toPresentation(question.getType(), mostWrongAnswer,
                            CHOICE_ANSWER_DELIMITER);
                    sb.append("，易错项为").append(answer);
                }
            }
            sb.append("。");
            answerDescView.append(sb.toString());
        }
    }

    /**
     * Callers subclass this to give SolutionView its policies and callbacks; delegate() is a
     * shortcut that registers the instance on the given view.
     */
    public abstract static class SolutionViewDelegate {
        public void delegate(SolutionView solutionView) {
            solutionView.setDelegate(this);
        }

        public abstract void onLawClick(LawAccessory lawAccessory);

        public abstract void onCollapse();

        public abstract void onExpand();

        public abstract boolean showUserAnswer();

        public abstract boolean showUserTime();

        public abstract boolean showQuestionSource();

        public abstract void onKeypointClick(IdName keypoint);

        public abstract void onTagClick(IdName tag);

        /**
         * Read by render to decide the initial collapsed state.
         */
        public abstract boolean isSolutionCollapse();

        /**
         * Supplied to the audio section right after it is created in render.
         */
        public abstract MediaPlayerControl getMediaPlayerControl();

        /**
         * Queried by the audio view through its own delegate before it plays.
         */
        public abstract boolean checkMediaPlayState();

        public abstract void onEditNoteClick();
    }

    /**
     * Applies theme colours to the container, description and expand button. The answer
     * description is rebuilt for answerable questions because its spans hold colours resolved when
     * they were built, so they would otherwise keep the old theme's colours.
     */
    @Override
    public void applyTheme() {
        getThemePlugin().applyBackgroundColor(containerContent, R.color.bg_solution);

        getThemePlugin().applyTextColor(answerDescView, R.color.text_content);
        getThemePlugin().applyTextColor(expandButton, R.color.text_emph)
                .applyTextRightDrawable(expandButton, R.drawable.selector_icon_arrow_down);

        if (question != null && QuestionUtils.isAnswerable(question.getType())) {
            renderAnswerDesc(this.courseId, this.question);
        }
    }

    /**
     * Resizes only direct children of containerContent that implement ITextResizable, then sets
     * answerDescView's text size in sp.
     */
    @Override
    public void adjustFontSize(int size) {
        for (int i = 0; i < containerContent.getChildCount(); i++) {
            View child = containerContent.getChildAt(i);
            if (child instanceof ITextResizable) {
                ((ITextResizable) child).adjustFontSize(size);
            }
        }
        UIUtils.setTextSizeBySp(answerDescView, size);
    }
}
