/*
 * Shows an answer card for reviewing solutions: numbered question buttons under a sheet title and
 * optional chapter headers, each marked correct, incorrect, half-correct, scored or unanswered.
 * onActivityCreated reads the only-error and embedded flags, registers a back handler and fetches
 * the shared SolutionDataSource. Once exercise data exists, either at once or after the load state
 * reports 1, it posts adapter setup to the RecyclerView. SolutionAdapter flattens the sheet
 * through buildItems and draws each question in onBindViewHolder. Tapping a question asks
 * QuestionSwitchViewModel to switch to it and closes the card unless it is embedded.
 */
package com.vallenix.android.question.common.answercard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.vallenix.android.question.common.view.OptionButton;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnswerCardAdapter;
import unnamed.AnswerCardRecyclerHelper;
import unnamed.ChoiceAnswerUtils;
import unnamed.EmptyUtils;
import unnamed.EventLogger;
import unnamed.FragmentAnimUtils;
import unnamed.QuestionIdUtils;
import unnamed.QuestionSwitchViewModel;
import unnamed.QuestionTypeUtils;
import unnamed.SolutionDataSource;
import unnamed.SolutionDataViewModel;
import unnamed.ValueConsumer;

public class SolutionAnswerCardFragmentNew extends FbFragment {
    protected boolean onlyError;
    protected boolean embedded;
    private FbActivity.BackPressListener backListener;
    protected SolutionDataSource answerCardViewModel;

    @BindView(R.id.answer_card_title_bar)
    TitleBar titleBar;

    @BindView(R.id.answer_card_recycler)
    RecyclerView recyclerView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-op listener goes on the parent container, not the inflated view, which is not
        // attached here because attachToRoot is false.
        container.setOnClickListener(SolutionAnswerCardFragmentNew::onContainerClick);

        return inflater.inflate(R.layout.solution_answer_card_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // When arguments exist they replace the saved bundle entirely, so for instances made by
        // newInstance the flags always come from the arguments.
        if (args != null) {
            savedInstanceState = args;
        }

        if (savedInstanceState != null) {
            onlyError = savedInstanceState.getBoolean("only.error");
        }
        if (savedInstanceState != null) {
            embedded = savedInstanceState.getBoolean("fragment.embedded");
        }
        // The listener is kept in a field so onDestroy can remove the same instance it added.
        backListener = () -> handleBackPressed();
        getFbActivity().addBackPressListener(backListener);
        answerCardViewModel = QuestionSwitchViewModel.get(this, SolutionDataViewModel.class).getSolutionData();
        // Data that is already loaded is used at once; otherwise the card waits for the load
        // state, and onDataReady reacts only to the value 1.
        if (answerCardViewModel.getExercise() != null) {
            scheduleAdapterSetup();
        } else {
            answerCardViewModel.getLoadState().observe(this, this::onDataReady);
        }
        EventLogger.log(10030024, "source", "解析过程");
    }

    private void onDataReady(Integer integer) {
        if (1 == integer) {
            scheduleAdapterSetup();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backListener != null) {
            getFbActivity().removeBackPressListener(backListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the only-error flag is written here; embedded is not saved.
        outState.putBoolean("only.error", onlyError);
        super.onSaveInstanceState(outState);
    }

    /**
     * True only when the user finished the question and the stored answer differs from the given
     * one. An unanswered question, or a null user answer, counts as not incorrect, so only-error
     * mode hides it. Equality uses equals, not isCorrect.
     */
    public static boolean isIncorrect(UserAnswer userAnswer, Answer answer) {
        return userAnswer != null && userAnswer.isDone() && (answer == null || !answer.equals(userAnswer.answer));
    }

    private static void onContainerClick(View ignoredView) {
        // Intentionally empty: makes the container consume clicks
    }

    public static SolutionAnswerCardFragmentNew newInstance(boolean onlyError) {
        return newInstance(onlyError, false);
    }

    public static SolutionAnswerCardFragmentNew newInstance(boolean onlyError, boolean embedded) {
        SolutionAnswerCardFragmentNew instance = new SolutionAnswerCardFragmentNew();
        Bundle args = new Bundle();
        args.putBoolean("only.error", onlyError);
        args.putBoolean("fragment.embedded", embedded);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Starts the close animation and always reports true.
     */
    private boolean handleBackPressed() {
        FragmentAnimUtils.close(SolutionAnswerCardFragmentNew.this, R.anim.pop_out_up_down);
        return true;
    }

    private void scheduleAdapterSetup() {
        // Posting defers setup to a later message on the main thread instead of running it inside
        // the lifecycle callback or the load-state observer.
        recyclerView.post(this::setupAdapter);
    }

    private void setupAdapter() {
        // The helper supplies the column count, and createAdapter builds a fresh adapter from it
        // using the current onlyError flag.
        AnswerCardRecyclerHelper.setup(recyclerView, columns -> createAdapter(columns));
    }

    private AnswerCardAdapter createAdapter(@NonNull Integer columns) {
        return new SolutionAdapter(answerCardViewModel,
                columns,
                onlyError,
                this::onQuestionSelected);
    }

    private void onQuestionSelected(Integer position) {
        // The position passed here is the question index that onBindViewHolder captured, not the
        // adapter position.
        QuestionSwitchViewModel.get(this, QuestionSwitchViewModel.class).switchToQuestion(position);
        if (!embedded) {
            FragmentAnimUtils.close(this, R.anim.pop_out_up_down);
        }
        EventLogger.log(10030025, "source", "解析过程");
    }

    public static class SolutionAdapter extends AnswerCardAdapter {
        SolutionDataSource solutionData;

        public SolutionAdapter(SolutionDataSource solutionData, int columnCount, boolean
                onlyIncorrect, ValueConsumer<Integer> itemClickHandler) {
            super(buildItems(solutionData, columnCount, onlyIncorrect), itemClickHandler);
            this.solutionData = solutionData;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // Only items of view type 30 are drawn here and treated as QuestionItem; every other
            // item is left to the base adapter.
            if (30 != getItemViewType(position)) {
                super.onBindViewHolder(viewHolder, position);
                return;
            }
            int index = itemList.getQuestionIndex(position);
            viewHolder.itemView.setOnClickListener(view -> onItemClick(index, view));
            long questionId = ((QuestionItem) itemList.getItem(position)).questionId;
            Solution solution = solutionData.getSolution(questionId);
            UserAnswer userAnswer = solutionData.getUserAnswer(questionId);
            // The label is the 1-based place of the id in the full question list, so filtering
            // keeps original numbers. If only question 3 is kept, its button still shows "3".
            int number = QuestionIdUtils.indexOf(solutionData.getQuestionIds(), questionId) + 1;
            //answerState: 2--show half-correct score rate; 3--show question score; others--show correct or incorrect icon
            int answerState = 1;
            float scoreRate = 0f;
            String text = number + "";
            OptionButton.SingleOptionButton optionButton = ((QuestionViewHolder) viewHolder).optionButton;
            if (userAnswer != null && userAnswer.isDone()) {
                Object analysisData = solutionData.getAnalysis(questionId);
                // A solution without a correct answer counts as not correct here.
                boolean correct = solution.correctAnswer != null && userAnswer.answer.isCorrect(solution
                        .correctAnswer);
                // Graded types that are correct stay in state 1. Score-only types, and graded
                // types that are not correct, go to state 3 with rate score / preset, so 6 of 10
                // gives 0.6. A preset of 0 leaves the rate at 0.
                if (QuestionTypeUtils.isGradedAnswerType(solution.type) && correct) {
                    answerState = 1;
                } else if (QuestionTypeUtils.isScoreOnlyType(solution.type) || QuestionTypeUtils.isGradedAnswerType(solution.type)) {
                    if (analysisData instanceof QuestionAnalysis) {
                        QuestionAnalysis analysis = (QuestionAnalysis) analysisData;
                        if (analysis.dPresetScore > 0) {
                            scoreRate = (float) (analysis.score / analysis.dPresetScore);
                        }
                    }
                    answerState = 3;
                } else if (QuestionTypeUtils.isChoiceType(solution.type)) {
                    ChoiceAnswer userChoiceAnswer = (ChoiceAnswer) userAnswer.answer;
                    ChoiceAnswer correctAnswer = (ChoiceAnswer) solution.correctAnswer;
                    int state = ChoiceAnswerUtils.compare(userChoiceAnswer, correctAnswer);
                    if (state == 0)  {
                        //半对
                        answerState = 2;
                        scoreRate = 0.5f;
                    } else if (1 == state) {
                        //对了
                        answerState = 1;
                        correct = true;
                    } else {
                        //错了
                        answerState = 4;
                        correct = false;
                    }
                }
                if (2 == answerState) {
                    optionButton.showHalfCorrect(text, scoreRate);
                } else if (3 == answerState) {
                    optionButton.showScore(text, scoreRate);
                } else {
                    optionButton.showSolutionState(text, correct ? OptionButton.SolutionState.SOLUTION_STATE_CORRECT : OptionButton.SolutionState.SOLUTION_STATE_INCORRECT);
                }
            } else {
                optionButton.showSolutionState(text, OptionButton.SolutionState.SOLUTION_STATE_UNSELECTED);
            }
        }

        private void onItemClick(int index, View view) {
            itemClickListener.accept(index);
        }

        @NonNull
        private static ItemList buildItems(SolutionDataSource solutionData, int columnCount, boolean onlyIncorrect) {
            List<Item> items = new ArrayList<>();
            Sheet sheet = solutionData.getExercise()
                    .sheet;
            int index = 0;
            items.add(new TitleItem(sheet.name, index));
            Chapter[] chapters = sheet.chapters;
            if (EmptyUtils.isEmpty(chapters) || (chapters.length == 1 && EmptyUtils.isEmpty
                    (chapters[0].name))) {
                for (int questionId : sheet.questionIds) {
                    if (isFiltered(solutionData, questionId, onlyIncorrect)) {
                        continue;
                    }
                    // In the flat layout the column is the count of kept questions modulo
                    // columnCount, so 7 kept questions in 5 columns get 0,1,2,3,4,0,1.
                    items.add(new QuestionItem(Long.valueOf(questionId), index % columnCount));
                    ++index;
                }
            }
            else {
                int i = 0;
                // The chapter layout reads ids from the data source in consecutive slices, one
                // slice per chapter: chapters of 3 and 4 questions read ids 0–2, then 3–6.
                List<Long> questionIds = solutionData.getQuestionIds();
                for (Chapter chapter : chapters) {
                    boolean chapterInserted = false;
                    int column = 0;
                    for (int j = 0; j < chapter.questionCount; ++j) {
                        long questionId = questionIds.get(i + j);
                        if (isFiltered(solutionData, questionId, onlyIncorrect))
                            continue;
                        // A chapter header is added only once its first kept question is found, so
                        // a chapter with every question filtered out disappears.
                        if (!chapterInserted) {
                            items.add(new ChapterItem(chapter, index));
                            chapterInserted = true;
                        }
                        // column counts only the kept questions in the chapter.
                        items.add(new QuestionItem(Long.valueOf(questionId), column % columnCount));
                        ++column;
                    }
                    // The offset advances by the full chapter size, even for skipped questions, so
                    // the next chapter's slice stays aligned.
                    i += chapter.questionCount;
                }
            }
            return new ItemList(items);
        }

        private static boolean isFiltered(SolutionDataSource solutionData, long questionId, boolean onlyIncorrect) {
            if (!onlyIncorrect) {
                return false;
            }
            // In only-incorrect mode a question is dropped unless isIncorrect holds against the
            // solution's correct answer.
            return !isIncorrect(solutionData.getUserAnswer(questionId), solutionData.getSolution(questionId).correctAnswer);
        }
    }

}
