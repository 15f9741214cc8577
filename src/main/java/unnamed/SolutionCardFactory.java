/*
 * Builds ordered card lists for one question's page: buildQuestionCards yields the stem, the
 * options and at most one answer or score area, and buildSolutionCards yields translation, video,
 * explanation, labelled accessory and note cards. Each entry is a SolutionItem that creates its
 * view later, so list order is display order. Text blocks get a UbbMarkController whose storage
 * key joins the question id with a section suffix, keeping underlines separate per question and
 * section. Video renders go into the caller's pausables list so the caller can pause them.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.WritingAnalysis;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.accessory.TranslationAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.RichTextAnswer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.module.kaoyan.english.exercise.solution.render.EnglishWritingAnswerView;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.render.MemberVideoRender;
import com.vallenix.android.question.common.render.SectionRender;
import com.vallenix.android.question.common.ui.shenlun.my_answer.ShenlunMyAnswerView;
import com.vallenix.android.question.common.view.solution.NoteView;

import java.util.LinkedList;
import java.util.List;

public class SolutionCardFactory {

    /**
     * 构建题干的卡片
     *
     * @param userAnswer 我的答案
     */
    public static List<SolutionItem> buildQuestionCards(final FbActivity activity,
                                                        final Solution question,
                                                        Object analysis,
                                                        ScrollView scrollView,
                                                        final Answer userAnswer,
                                                        final ValueMapper<Question, Boolean> showQuestion,
                                                        final ValueMapper<Question, Boolean> showWritingAnswer) {
        // A LinkedList keeps insertion order, which becomes the on-screen order.
        List<SolutionItem> items = new LinkedList<>();

        DensityUtils2.dp2px(5.0F);
        // 小的内边距
        int TOP_PADDING_SMALL = DensityUtils2.dp2px(10.0F);
        // 大的内边距
        int TOP_PADDING_LARGE = DensityUtils2.dp2px(25.0F);
        // 普通的内边距
        int TOP_PADDING_NORMAL = DensityUtils2.dp2px(15.0F);

        // getDimension returns pixels as a float; the cast truncates it.
        final int textSize = (int) activity.getResources().getDimension(R.dimen.kyyy_exercise_question_text_size);
        // A null showQuestion means the stem is always shown.
        if (showQuestion == null || showQuestion.apply(question)) {
            QuestionDescRender desc = new QuestionDescRender(activity, question, userAnswer, scrollView);
            items.add(desc.setTextSize(textSize).setUseSolution(false));
        }
        // The options block is added for every question, right after the stem, with a 15dp
        // decorator on top, left and right.
        ChoiceOptionViewProvider option = new ChoiceOptionViewProvider(activity,
                question,
                question.type,
                question.accessories,
                userAnswer,
                question.correctAnswer);
        items.add(option.setDecorator((e) -> applyTopLeftRightPadding(TOP_PADDING_NORMAL, e)));

        // 作文类型题答案解析区域
        boolean isWritingQuestion = QuestionTypes2.isEssayType(question.type) || QuestionTypes2.isWritingType(question.type);
        // Only a QuestionAnalysis enables the expandable my-answer card and the score card; a
        // WritingAnalysis is used only by the writing answer view below.
        QuestionAnalysis questionAnalysis = null;
        if (analysis != null && analysis instanceof QuestionAnalysis) {
            questionAnalysis = (QuestionAnalysis) analysis;
        }
        // At most one area is added, tried in order: writing question with a report analysis,
        // other writing question the caller allows, finished correct answer of type 203 or 204,
        // answered question with a report analysis. A writing question the caller hides and with
        // no QuestionAnalysis falls through to the later checks.
        if (isWritingQuestion && questionAnalysis != null) {
            // Copied to a final local because the anonymous item reads it only when its view is
            // created.
            final QuestionAnalysis fQuestionAnalysis = questionAnalysis;
            items.add(new ExpandableSolutionCard(activity, false, "我的答案", new ContentItem() {
                @Override
                public View createView() {
                    ShenlunMyAnswerView shenlunMyAnswerView = new ShenlunMyAnswerView(activity);
                    shenlunMyAnswerView.setAnalysis(fQuestionAnalysis);
                    return shenlunMyAnswerView;
                }
            }, null).setDecorator((e) -> applyTopPadding(TOP_PADDING_LARGE, e)));
        } else if (isWritingQuestion && (showWritingAnswer == null || showWritingAnswer.apply(question))) {
            // userAnswer is cast to WritingAnswer when the view is created, so for writing
            // questions it must be a WritingAnswer or null.
            final WritingAnalysis writingAnalysis = analysis != null && analysis instanceof WritingAnalysis ? (WritingAnalysis) analysis : null;
            items.add(new ContentItem() {
                @Override
                public View createView() {
                    EnglishWritingAnswerView englishWritingAnswerView = new EnglishWritingAnswerView(activity);
                    englishWritingAnswerView.showAnswer(question, (WritingAnswer) userAnswer, writingAnalysis);
                    return englishWritingAnswerView;
                }
            });
        } else if (question.correctAnswer != null && question.correctAnswer.isDone() &&
                (203 == question.correctAnswer.getType()
                        || 204 == question.correctAnswer.getType())) {
            // Only rich-text and writing answers supply text here; any other answer class leaves
            // answer null.
            String answer = null;
            if (question.correctAnswer instanceof RichTextAnswer) {
                answer = ((RichTextAnswer) question.correctAnswer).getAnswer();
            } else if (question.correctAnswer instanceof WritingAnswer) {
                answer = ((WritingAnswer) question.correctAnswer).getAnswer();
            }
            if (!Solution.isEmptyUbb(answer)) {
                // Marks on this answer are stored under the key "<question id>_answer".
                UbbMarkController answerSelectionListener = new UbbMarkController(activity,
                        new UbbMarkController.StoredMarkSource(
                                String.format("%s_answer", question.id))
                );
                // Wrapped in a section titled 答案 whose text size is 16sp converted to pixels, then
                // placed in a card.
                SectionRender section = new SectionRender(activity, "答案",
                        new UbbItem(activity, answer, answerSelectionListener, scrollView)
                                .setTextSize(DensityUtils2.sp2px(16.0F)));
                items.add(new CardRender(activity, section));
            }
        } else if (userAnswer != null && userAnswer.isAnswered() && questionAnalysis != null) {
            // The score card shows the analysis's preset score next to the scored value, inside a
            // 10dp decorator on all sides.
            items.add(new CardRender(activity,
                    new ScoreRender(activity, questionAnalysis.dPresetScore, questionAnalysis.score)
                            .setDecorator((e) -> applyAllPadding(TOP_PADDING_SMALL, e))));
        }

        return items;
    }

    /**
     * Decorators run on each built view; each passes one pixel value to ViewUtils.setMargins for
     * the sides its name gives and 0 for the rest.
     */
    private static void applyTopLeftRightPadding(int padding, View e) {
        ViewUtils.setMargins(e, padding, padding, padding, 0);
    }

    private static void applyTopPadding(int padding, View e) {
        ViewUtils.setMargins(e, 0, padding, 0, 0);
    }

    private static void applyAllPadding(int padding, View e) {
        ViewUtils.setMargins(e, padding, padding, padding, padding);
    }

    /**
     * 构建所有部分的解析卡片
     */
    public static List<SolutionItem> buildSolutionCards(final Fragment fragment,
                                                        String keyPrefix,
                                                        Solution solution,
                                                        ScrollView scrollView,
                                                        List<Pausable> pausables,
                                                        List<Integer> ignoreNoteTypes,
                                                        boolean autoPlayAudio) {
        // The fragment must be attached: its activity is used at once for resources and by every
        // render.
        FragmentActivity activity = fragment.getActivity();
        solution.getId();
        final List<SolutionItem> items = new LinkedList<>();
        final int textSize = (int) activity.getResources().getDimension(R.dimen.kyyy_exercise_solution_text_size);
        // The reference-translation card appears only when the material carries a translation
        // accessory; its marks use the key "<id>_ckyw".
        final TranslationAccessory translationAccessory = AccessoryUtils.getTranslationAccessory(solution.material);
        if (translationAccessory != null) {
            UbbMarkController answerSelectionListener = new UbbMarkController(activity,
                    new UbbMarkController.StoredMarkSource(String.format("%s_ckyw", solution.id)));
            items.add(new ExpandableSolutionCard(activity, false, "参考译文",
                    new UbbItem(activity, translationAccessory.getTranslation(), answerSelectionListener, scrollView)
                            .setTextSize(textSize),
                    null
            ));
        }
        // The video section is added for every solution, in preview mode, and registered in
        // pausables so the caller can pause it.
        MemberVideoRender videoTitleRender = new MemberVideoRender(activity, fragment, keyPrefix, solution.id);
        videoTitleRender.setPreview(true);
        pausables.add(videoTitleRender);
        items.add(new ChainedRender.ListenableSectionRender(activity, "解析视频", videoTitleRender));

        // With autoPlayAudio a second, inline video render follows, also registered for pausing.
        if(autoPlayAudio) {
            SolutionVideoRender videoItem = new SolutionVideoRender(activity, fragment, keyPrefix, solution.id);
            items.add(new ListenableFrameRender(activity, videoItem));
            pausables.add(videoItem);
        }


        // The explanation card is skipped when the solution text is empty UBB; its marks use
        // "<id>_solution".
        if (!Solution.isEmptyUbb(solution.solution)) {
            UbbMarkController answerSelectionListener = new UbbMarkController(activity,
                    new UbbMarkController.StoredMarkSource(String.format("%s_solution", solution.id)));

            items.add(new ExpandableSolutionCard(activity, false, "解析",
                    new UbbItem(activity, solution.solution, answerSelectionListener, scrollView)
                            .setTextSize(textSize),
                    null));
        }
        // Fixed label order; it sets the order of the labelled cards, and labels absent from the
        // solution or with empty content add nothing.
        final String[] solutionLabels = {
                "translate",
                "expand",
                "explain",
                "quickSolution",
                "thought",
                "process",
                "reference",
                "materialExplain",
                "transcript",
                "wjlj",
                "dtld",
                "sdjd",
                "jjjl",
                "slzj",
                "zsqy",
                "tzys",
                "xgzt",
        };
        for (String label : solutionLabels) {
            LabelContentAccessory labelContentAccessory = AccessoryUtils.findLabelAccessory(solution.solutionAccessories, label);
            // Card titles come from LabelContentAccessory.getLabelName, and marks are stored under
            // "<id>_<label>".
            if (labelContentAccessory != null && !CollectionUtils2.isEmpty(labelContentAccessory.getContent())) {
                UbbMarkController answerSelectionListener = new UbbMarkController(activity,
                        new UbbMarkController.StoredMarkSource(String.format("%s_%s", solution.id, labelContentAccessory.getLabel())));

                items.add(new ExpandableSolutionCard(activity, false,
                        LabelContentAccessory.getLabelName(label),
                        new UbbItem(activity, labelContentAccessory.getContent(), answerSelectionListener, scrollView)
                                .setTextSize(textSize),
                        null));
            }
        }
        // The note card is left out when ignoreNoteTypes contains 4; once the note loads, its
        // content is restyled.
        if (!ignoreNoteTypes.contains(4)) {
            NoteSolutionView noteRender = new NoteSolutionView(activity, fragment, keyPrefix, solution.id);
            noteRender.setOnNoteLoaded(view -> {
                styleNoteTitle(textSize, activity, view);
            });
            items.add(new ListenableFrameRender(activity, noteRender));
        }
        return items;
    }

    /**
     * Sets the note content's text size to the solution text size and its color to the
     * section-title color.
     */
    private static void styleNoteTitle(int textSize, FragmentActivity activity, NoteView view) {
        view.setContentTextSize(textSize)
                .setContentTextColor(activity.getResources().getColor(R.color.kyyy_exercise_section_title_color));
    }

}
