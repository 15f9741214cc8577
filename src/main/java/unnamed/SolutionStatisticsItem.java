/*
 * Shows answer statistics for one solution as a chained render step. createView starts
 * renderContent and returns the statistics view, and the outcome is reported through
 * notifyRenderEnd: either the view, or null when there is nothing to show. Question metadata comes
 * from a cache keyed by question id. A cache hit binds at once; a miss observes the cache's
 * LiveData and then requests a prefetch. For choice, judge and blank types the view also gets a
 * callback that fills a summary comparing the correct answer with the user's, with per-blank
 * coloring for commutative fill-in answers.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.FillingCommutativeAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.solution.SolutionAnswerStatisticsView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

public class SolutionStatisticsItem extends ChainedRender {
    Context context;
    LifecycleOwner lifecycleOwner;
    String label;
    String statsLabel;
    Solution solution;
    UserAnswer userAnswer;
    CachedDataViewModel<Long, QuestionMeta> metaCache;
    /**
     * Created once in the constructor, so every render binds into this same instance.
     */
    private SolutionAnswerStatisticsView statisticsView;

    public SolutionStatisticsItem(FragmentActivity activity, LifecycleOwner lifecycleOwner, String label, Solution solution, UserAnswer userAnswer) {
        // Passes no cache, so one is taken from the activity's ViewModels only when the activity
        // is an ExerciseHost.
        this(activity, lifecycleOwner, null, label, solution, userAnswer, "全站正确率");
    }
    public SolutionStatisticsItem(FragmentActivity activity, LifecycleOwner lifecycleOwner, CachedDataViewModel<Long, QuestionMeta> metaCache, String label, Solution solution, UserAnswer userAnswer, String statsLabel) {
        this.context = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.label = label;
        this.solution = solution;
        this.userAnswer = userAnswer;
        this.statsLabel = statsLabel;

        this.statisticsView = new SolutionAnswerStatisticsView(context);

        this.metaCache = metaCache;
        // The default cache and host setup below apply only when the activity is an ExerciseHost.
        if (!(activity instanceof ExerciseHost)) {
            return;
        }

        if (metaCache == null) {
            // Scoped to the activity, so all items in that activity share one statistics cache.
            this.metaCache = ViewModelProviders.of(activity).get(SolutionStatisticsCache.class);
        }
        ExerciseHost exerciseHost = (ExerciseHost) activity;
        // Sets the cache's API prefix from the host tag and its key list from the host's question
        // ids, before any lookup in renderContent.
        this.metaCache.setApiPrefix(exerciseHost.getTag());
        this.metaCache.setKeys(exerciseHost.getQuestionIdList());
    }

    @Override
    public void renderContent() {
        long questionId = solution.getId();
        QuestionMeta meta = metaCache.getValue(questionId);
        if (meta != null) {
            showStatistics(userAnswer, meta);
        }
        else {
            // The observer is registered before the prefetch is requested, so bindMeta receives
            // the metadata through the LiveData once it loads.
            metaCache.getLiveData(questionId).observe(lifecycleOwner, this::bindMeta);
            metaCache.prefetch(questionId);
        }
    }

    private void bindMeta(QuestionMeta meta) {
        showStatistics(userAnswer, meta);
    }

    private void showStatistics(UserAnswer userAnswer, QuestionMeta meta) {
        boolean needShow = isSummaryType(solution.getType());
        // Summary types are always bound, even without statistics. Other types with no statistics
        // report null and leave the view unbound.
        if (!SolutionAnswerStatisticsView.hasStatistics(meta, solution.getType(), userAnswer) && !needShow) {
            notifyRenderEnd(null);
            return;
        }
        if (needShow) {
            statisticsView.applyTo(view -> onStatisticsClick(userAnswer, view));
        }
        statisticsView.bindData(meta, solution.getType(), userAnswer, statsLabel);
        notifyRenderEnd(statisticsView);
    }

    private void onStatisticsClick(UserAnswer myAnswer, View anchorView) {
        Answer answer = myAnswer != null ? myAnswer.getAnswer() : null;
        fillSummaryViews(anchorView, solution, answer);
    }

    @Override
    public View createView() {
        renderContent();
        return statisticsView;
    }

    public static boolean isSummaryType(int questionType) {
        return QuestionTypes.isChoiceType(questionType)
                || QuestionTypes.isJudgeType(questionType)
                || QuestionTypes.isBlankType(questionType);
    }

    private static void fillSummaryViews(View resultView, Solution solution, Answer answer) {
        ViewBinder binder = new ViewBinder(resultView);
        Flow container = resultView.findViewById(R.id.answer_summary);
        // Blank types stack the correct-answer and user-answer rows vertically; other types lay
        // them side by side.
        container.setOrientation(QuestionTypes.isBlankType(solution.getType()) ?
                Flow.VERTICAL : Flow.HORIZONTAL);
        container.setVisibility(View.VISIBLE);
        // An answer counts as correct only when it is present, answered and matches the correct
        // answer. A missing answer is treated as blank.
        boolean blank = answer == null || !answer.isAnswered();
        boolean correct = !blank && answer.isCorrect(solution.correctAnswer);
        binder.setText(R.id.correct_answers, buildCorrectAnswerText(solution));
        CharSequence text = buildUserAnswerText(solution, answer);
        // The user's row is shown only for a wrong or unanswered response with non-empty text;
        // otherwise it is hidden with GONE.
        if (CollectionUtils2.isNotEmpty(text) && !correct) {
            binder.setText(R.id.user_answers, text);
        }
        else {
            binder.setVisibility(R.id.user_answers, View.GONE);
        }
        if (QuestionTypes.isBlankType(solution.getType())) {
            // Posted so it runs after a layout pass, when both rows have measured heights.
            container.post(() -> adjustFlowHeight(resultView, container));
        }
    }

    private static void adjustFlowHeight(View resultView, Flow container) {
        View correctAnswer = resultView.findViewById(R.id.correct_answers);
        View userAnswer = resultView.findViewById(R.id.user_answers);
        if (correctAnswer != null && userAnswer != null) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // Sets the Flow's height to the two rows plus its vertical padding. For example, rows
            // of 40 and 40 px with 8 px padding each give 96 px.
            params.height = correctAnswer.getMeasuredHeight() + userAnswer.getMeasuredHeight() +
                    container.getPaddingTop() + container.getPaddingBottom();
        }
        resultView.requestLayout();
    }

    private static CharSequence buildCorrectAnswerText(Solution solution) {
        String correctAnswer = AnswerFormatter.getAnswerText(solution.getType(),
                solution.getCorrectAnswer(), getSeparator(solution.getType()));
        // The correct answer follows its label, scaled by 8/7, bold and drawn in the correct
        // color.
        return new SpanUtils().append("正确答案：").append(correctAnswer).setFontProportion(8f / 7).setBold()
                .setForegroundColor(ColorResolver.getColor(R.color.option_solution_bg_correct)).create();
    }

    public static CharSequence buildUserAnswerText(Solution solution, Answer answer) {
        SpanUtils userAnswerSpan = new SpanUtils().append("你的答案：");
        if (answer instanceof FillingCommutativeAnswer) {
            FillingCommutativeAnswer commutativeAnswer = (FillingCommutativeAnswer) answer;
            if (CollectionUtils2.isEmpty(commutativeAnswer.getBlanks())) {
                return userAnswerSpan.append("未作答").setFontProportion(8f / 7).setBold()
                        .setForegroundColor(ColorResolver.getColor(R.color.option_solution_bg_incorrect)).create();
            }
            // Shows as many slots as the larger of the expected blank count and the user's
            // entries, so missing trailing blanks still appear. Example: with 3 expected, user
            // blanks a and empty, and results [1], the output is a in the correct color, then two
            // not-answered markers, joined by separators.
            int blankCount = 0;
            if (solution.correctAnswer instanceof BlankFillingAnswer) {
                blankCount = ((BlankFillingAnswer) solution.correctAnswer).getBlankCount();
            }
            blankCount = Math.max(blankCount, commutativeAnswer.getBlanks().length);
            for (int i = 0; i < blankCount; i++) {
                String userText = i < commutativeAnswer.getBlanks().length ?
                        commutativeAnswer.getBlanks()[i] : null;
                if (CollectionUtils2.isEmpty(userText)) {
                    userAnswerSpan.append("未作答").setFontProportion(8f / 7).setBold().setForegroundColor(ColorResolver.getColor(R.color.option_solution_bg_incorrect));
                }
                else {
                    // A blank is colored correct only when results has an entry at i equal to 1. A
                    // shorter or empty results array colors it incorrect.
                    boolean correct = CollectionUtils2.isNotEmpty(commutativeAnswer.getResults()) &&
                            commutativeAnswer.getResults().length > i && commutativeAnswer.getResults()[i] == 1;
                    userAnswerSpan.append(userText).setFontProportion(8f / 7).setBold().setForegroundColor(ColorResolver.getColor(correct ?
                            R.color.option_solution_bg_correct : R.color.option_solution_bg_incorrect));
                }
                // Separators go between slots only, never after the last one.
                if (i < blankCount - 1) {
                    userAnswerSpan.append(getSeparator(solution.getType())).setFontProportion(8f / 7);
                }
            }
            return userAnswerSpan.create();
        }
        else {
            // Other answers are shown whole in the incorrect color. An empty formatted text
            // returns null, which hides the user row.
            String usedAnswer = AnswerFormatter.getAnswerText(solution.getType(), answer, getSeparator(solution.getType()));
            if (CollectionUtils2.isEmpty(usedAnswer)) {
                return null;
            }
            return userAnswerSpan.append(usedAnswer).setFontProportion(8f / 7).setBold()
                    .setForegroundColor(ColorResolver.getColor(R.color.option_solution_bg_incorrect))
                    .create();
        }
    }

    private static String getSeparator(int questionType) {
        // Blank types join the parts with a full-width comma; other types join them with nothing
        // between.
        return (QuestionTypes.isBlankType(questionType)) ? "，" : "";
    }
}
