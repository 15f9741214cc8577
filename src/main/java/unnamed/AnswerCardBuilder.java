/*
 * Sets up and fills the grid that shows the answer card in result and analysis screens.
 * setupCardGrid derives the column count from the list's measured width, gives it to the adapter
 * factory, and installs a grid layout and spacing decoration that match it. buildCardData creates
 * a graded cell for each question, with a status and a correct rate, and can keep only wrongly
 * answered questions. showWithSlide and hideWithSlide animate the card container up from the
 * bottom edge and back down; hiding also removes the fragment once the slide finishes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;

import java.util.ArrayList;
import java.util.List;

public class AnswerCardBuilder {
    public static void setupCardGrid(RecyclerView choiceCardList, ValueMapper<Integer, BaseAnswerCardAdapter> adapterFactory) {
        Context context = choiceCardList.getContext();
        Resources resources = choiceCardList.getResources();
        int spacing = DensityUtils2.dp(15f);
        // The measured width is read, so the list must already be laid out. When ItemSpacing gives
        // zero columns, no adapter, layout manager or decoration is installed.
        ItemSpacing itemSpacing = new ItemSpacing(choiceCardList.getMeasuredWidth(),resources.getDimensionPixelOffset(R.dimen.answer_card_item_width), DensityUtils2.dp(20f), spacing, spacing);
        int spanCount = itemSpacing.count;
        if (spanCount == 0) {
            return;
        }

        // The factory gets the same span count, so the column indices stored in the items match
        // the grid.
        BaseAnswerCardAdapter adapter = adapterFactory.apply(spanCount);
        choiceCardList.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        // Chapter headers take the span given by layoutManager.getSpanCount(); question items take one span.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                int type = adapter.getItemViewType(pos);
                return AnswerCardItem.VIEW_TYPE_CHAPTER_HEADER == type ? layoutManager.getSpanCount() : 1;
            }
        });
        choiceCardList.setLayoutManager(layoutManager);

        choiceCardList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Headers get 20dp top space when first and 40dp otherwise, plus a 15dp left
                // inset. Questions get 20dp top space, 20dp bottom space on the last item, and a
                // left offset based on the item's stored column rather than its adapter position.
                int position = parent.getChildAdapterPosition(view);
                int type = adapter.getItemViewType(position);
                if (AnswerCardItem.VIEW_TYPE_CHAPTER_HEADER == type) {
                    if (position == 0) {
                        outRect.top = DensityUtils2.dp(20f);
                    }
                    else {
                        outRect.top = DensityUtils2.dp(40f);
                    }
                    outRect.left = DensityUtils2.dp(15f);
                }
                else {
                    outRect.top = DensityUtils2.dp(20f);
                    if (position == adapter.getItemCount() - 1) {
                        outRect.bottom = DensityUtils2.dp(20f);
                    }
                    itemSpacing.applyLeft(outRect, adapter.getPosition(position));
                }
            }
        });
    }

    public static void showWithSlide(ViewGroup root, View cardContainer, View transition) {
        Slide slide = new Slide();
        slide.setDuration(250);
        slide.setSlideEdge(Gravity.BOTTOM);
        // The transition view and its children are left out of the slide, so only the rest of the
        // card moves.
        slide.excludeChildren(transition,true);
        // beginDelayedTransition has to run before the visibility change, or the change would not
        // be animated.
        TransitionManager.beginDelayedTransition(root, slide);
        cardContainer.setVisibility(View.VISIBLE);
    }

    public static void hideWithSlide(Fragment fragment, ViewGroup root, View cardContainer) {
        Slide slide = new Slide();
        slide.setDuration(250);
        slide.setSlideEdge(Gravity.BOTTOM);
        slide.addListener(new TransitionListenerAdapter(){
            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                // The fragment is removed only after the slide ends, so the card is seen leaving
                // first.
                FragmentNavigator.removeFragment(fragment, R.anim.view_out_alpha);
            }
        });
        TransitionManager.beginDelayedTransition(root, slide);
        cardContainer.setVisibility(View.GONE);
    }

    /**
     * When wrongCheck is true, shouldShowWrong drops every question that is not answered wrongly.
     * Labels keep the absolute sheet index, so the numbering shows gaps.
     */
    public static BaseAnswerCardAdapter.CardItemList buildCardData(ExerciseData exerciseSource, int choiceCardListColumnNumber, boolean wrongCheck) {
        List<AnswerCardItem> cardItems = new ArrayList<>();
        Sheet sheet = exerciseSource.getExercise().sheet;
        Chapter[] chapters = sheet.chapters;
        if (CollectionUtils2.isEmpty(chapters) || (chapters.length == 1 && CollectionUtils2.isEmpty(chapters[0].name))){
            // position counts only the kept cells, so columns follow the kept order. With
            // wrongCheck set and only indices 1 and 3 wrong, the cells are labelled "2" in column
            // 0 and "4" in column 1.
            int position = 0;
            for(int i = 0; i < sheet.getQuestionIds().length; i++) {
                long questionId = sheet.getQuestionIds()[i];
                if (!shouldShowWrong(exerciseSource, questionId, wrongCheck)) {
                    cardItems.add(buildCardItem(exerciseSource, questionId, (position++) % choiceCardListColumnNumber, i));
                }
            }
        }
        else {
            int position = 0;
            // This branch takes ids from exerciseSource.getQuestionIds() instead of the sheet. The
            // chapters' questionCount values must fit within that list.
            List<Long> questionIds = exerciseSource.getQuestionIds();
            for(int i = 0; i < chapters.length; i++) {
                // Set once this chapter's header has been added. Each header goes in just before
                // its first kept question, so a chapter with no kept question gets no header.
                boolean isWrongItem = false;
                int column = 0;
                Chapter chapter = chapters[i];
                for (int j = 0; j < chapter.questionCount; j++) {
                    int index = position + j;
                    long curQuestionId = questionIds.get(index);
                    if (!shouldShowWrong(exerciseSource, curQuestionId, wrongCheck)) {
                        if (!isWrongItem) {
                            isWrongItem = true;
                            cardItems.add(new AnswerCardItem.ChapterCardItem(chapter, 0));
                        }
                        // The column restarts at each chapter, and the label uses the absolute
                        // index position + j.
                        cardItems.add(buildCardItem(exerciseSource, curQuestionId, (column++) % choiceCardListColumnNumber, position + j));
                    }
                }
                position += chapter.questionCount;
            }
        }
        return new BaseAnswerCardAdapter.CardItemList(cardItems);
    }

    /**
     * Returns true for questions to leave out. With wrongCheck off, nothing is left out. Otherwise
     * unanswered and correct questions are left out, and getSolution must return non-null.
     */
    private static boolean shouldShowWrong(ExerciseData exerciseSource, long questionId, boolean isWrongCheck) {
        if (!isWrongCheck) {
            return false;
        }
        UserAnswer userAnswer = exerciseSource.getUserAnswer(questionId);
        Solution solution = exerciseSource.getSolution(questionId);
        return !isAnswerWrong(userAnswer, solution.correctAnswer);
    }

    /**
     * 作答错误
     *
     * @param userAnswer    用户作答
     * @param correctAnswer 正确答案
     * @return true: 错误, false: 正确
     */
    public static boolean isAnswerWrong(UserAnswer userAnswer, Answer correctAnswer) {
        // Compares with equals, whereas createCardItem uses Answer.isCorrect.
        return userAnswer != null && userAnswer.isDone() &&
                (correctAnswer == null || !correctAnswer.equals(userAnswer.answer));
    }

    public static AnswerCardItem.AnsweredCardItem buildCardItem(ExerciseData exerciseSource, long questionId, int column, int absPosition) {
        UserAnswer userAnswer = exerciseSource.getUserAnswer(questionId);
        Solution solution = exerciseSource.getSolution(questionId);

        Object analysis = exerciseSource.getAnalysis(questionId);
        // Gathers the stored answer, solution and analysis so createCardItem can grade without
        // reading the data source itself.
        return createCardItem(questionId, column,  absPosition, userAnswer, solution, analysis);
    }

    public static AnswerCardItem.AnsweredCardItem createCardItem(long questionId, int column, int absPosition, UserAnswer userAnswer, Solution solution, Object analysis) {
        // absPosition is 0-based, so the label is 1-based: 0 gives "1".
        String name = String.valueOf(absPosition + 1);
        boolean isCorrect;
        float correctRate = 0;
        int status;
        // Only answers marked done are graded. A null or undone answer takes status 4 with rate 0.
        if (userAnswer != null && userAnswer.isDone()) {
            // A solution with no correct answer makes a done answer count as incorrect.
            if (solution.correctAnswer == null) {
                isCorrect = false;
            } else {
                isCorrect = userAnswer.answer.isCorrect(solution.correctAnswer);
            }
            status = 1;
            // A correct blank-type answer keeps status 1 with rate 0. Blank types reach the next
            // branch only when incorrect.
            if (QuestionTypes.isBlankType(solution.type) && isCorrect) {
                //非选择题，已做对
                correctRate = 0;
                status = 1;
            } else if (QuestionTypes.isWritingType(solution.type) || QuestionTypes.isBlankType(solution.type)) {
                //作文或填空题，只要答过就用分析计算正确率，其余问题答错了都为0分
                QuestionAnalysis questionAnalysis = analysis instanceof QuestionAnalysis ?
                        (QuestionAnalysis) analysis : null;
                // The rate is score divided by dPresetScore, so 12 of 20 gives 0.6. A preset score
                // that is not positive skips the division and leaves the rate at 0. Status is 3
                // whether or not an analysis exists.
                if (questionAnalysis != null && questionAnalysis.dPresetScore > 0) {
                    correctRate = (float) (questionAnalysis.score / questionAnalysis.dPresetScore);
                }
                status = 3;
            } else if (QuestionTypes.isMultiAnswerType(solution.type)) {
                //多项选择题，按选对的项给分
                int compareResult = compareChoice((ChoiceAnswer) userAnswer.answer, (ChoiceAnswer) solution.correctAnswer);
                if (compareResult == 0) {
                    correctRate = 0.5f;
                    status = 2;
                } else {
                    // isCorrect is true only when compareChoice returns 1.
                    isCorrect = 1 == compareResult;
                }
            } else {
                correctRate = 0;
                status = 1;
            }
        } else {
            //未做
            correctRate = 0;
            isCorrect = false;
            status = 4;
        }
        return new AnswerCardItem.AnsweredCardItem(questionId, column, name, isCorrect, correctRate, status);
    }

    private static int compareChoice(ChoiceAnswer userAnswer, ChoiceAnswer rightAnswer) {
        // Any result from compareChoices other than 1 becomes -1, so a multi-answer question gets
        // no partial credit.
        int ret = ChoiceAnswerUtils.compareChoices(userAnswer, rightAnswer);
        if (ret != 1) {
            //多选题只要没选对就是错，不给分
            ret = -1;
        }
        return ret;
    }
}
