/*
 * Builds and renders the answer card used while an exercise is in progress. buildCardList turns
 * the exercise sheet into a flat list of chapter headers and question cells, and the adapter
 * inflates and binds them. Question cells hold predicates instead of fixed flags, so their
 * answered, marked and unsure look is re-read from the exercise source and the collect view model
 * on every bind. Chapter headers are bound by the base class and question cells by
 * QuestionViewHolder2, whose click passes the item's list position to the supplied consumer.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class AnswerCardAdapter extends BaseAnswerCardAdapter {
    public AnswerCardAdapter(CardItemList questionIds, ValueConsumer<Integer> clickListener) {
        super(questionIds, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case AnswerCardItem.VIEW_TYPE_CHAPTER_HEADER:
                return new ChapterViewHolder2(parent);
            case AnswerCardItem.ITEM_VIEW_TYPE_QUESTION:
                return new QuestionViewHolder2(parent);
        }
        // Any view type other than the two card types gets an empty plain View, so it renders
        // nothing instead of failing.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Non-question types go to the base class, which binds chapter headers only.
        if (AnswerCardItem.ITEM_VIEW_TYPE_QUESTION != viewType) {
            super.onBindViewHolder(holder, position);
        }
        else if (holder instanceof QuestionViewHolder2){
            ((QuestionViewHolder2) holder).bind(clickListener, cardItems, position);
        }
    }

    static class QuestionViewHolder2 extends RecyclerView.ViewHolder {
        RoundCornerButton optionButton;
        ImageView unsureIcon;

        public QuestionViewHolder2(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.question_answer_card_item_view, parent, false));
            optionButton = itemView.findViewById(R.id.answer_card_item_option);
            unsureIcon = itemView.findViewById(R.id.answer_card_item_unsure);
        }

        public void bind(ValueConsumer<Integer> clickListener, CardItemList cardItems, int position) {
            // The listener captures the position at bind time, and a click reports that index into
            // cardItems.
            itemView.setOnClickListener((v) -> onItemClick(clickListener, position, v));
            Resources resources = itemView.getResources();
            // Items with the question view type must be QuestionCardItem here; buildCardList
            // creates only that kind.
            AnswerCardItem.QuestionCardItem item = (AnswerCardItem.QuestionCardItem) cardItems.getItem(position);
            if (item.isAnswered()) {
                optionButton.withBackgroundColor(resources.getColor(R.color.question_answer_card_item_done_bg))
                        .setTextColor(resources.getColor(R.color.question_answer_card_item_text));
                optionButton.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else {
                optionButton.withBackgroundColor(resources.getColor(R.color.question_answer_card_item_no_bg))
                        .setTextColor(resources.getColor(R.color.fb_black));
                optionButton.setTypeface(Typeface.DEFAULT);
            }

            // isUnsure goes through the unsure predicate, which buildCardList wires to the collect
            // view model. The false branch sets a transparent border so a recycled holder drops an
            // earlier border.
            if (item.isUnsure()) {
                optionButton.withBorderColor(resources.getColor(R.color.question_answer_card_item_border));
            }
            else {
                optionButton.withBorderColor(Color.TRANSPARENT);
            }
            optionButton.setText(item.label);
            // isMarked goes through the marked predicate, which buildCardList wires to
            // exerciseSource.isCollected.
            ViewUtils.setVisible(unsureIcon, item.isMarked());
        }

        private static void onItemClick(ValueConsumer clickListener, int position, View v) {
            clickListener.accept(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Each question's position field is its column index, which the grid decoration later uses for
     * horizontal spacing, and its label is the 1-based index in sheet.questionIds.
     */
    public static CardItemList buildCardList(ExerciseDataSource2 exerciseSource, CollectViewModel collectViewModel, int choiceCardListColumnNumber) {
        List<AnswerCardItem> cardItems = new ArrayList<>();
        Sheet sheet = exerciseSource.getExercise2().sheet;
        ValueMapper<Long, Boolean> answeredPredicate = (l) -> isAnswered(exerciseSource, l);
        ValueMapper<Long, Boolean> markedPredicate = exerciseSource::isCollected;
        ValueMapper<Long, Boolean> unsurePredicate = (l) -> isMarked(collectViewModel, l);

        // With no chapters, or a single chapter with an empty name, the list is flat and has no
        // header. With 4 columns, i = 5 gives column 1 and label "6".
        if (CollectionUtils2.isEmpty(sheet.chapters) || (sheet.chapters.length == 1 && CollectionUtils2.isEmpty(sheet.chapters[0].name))){
            for(int i = 0; i < sheet.questionIds.length; i++) {
                long l = sheet.questionIds[i];
                cardItems.add(new AnswerCardItem.QuestionCardItem(l, i % choiceCardListColumnNumber, String.valueOf(i + 1), answeredPredicate, markedPredicate, unsurePredicate));
            }
        }
        else {
            // position is the index in sheet.questionIds of the current chapter's first question,
            // so the chapters' questionCount values must add up to no more than
            // questionIds.length. Columns restart at each chapter: with chapters of 3 and 2
            // questions and 2 columns, the fourth question gets column 0 and label "4".
            int position = 0;
            for(int i = 0; i < sheet.chapters.length; i++) {
                Chapter chapter = sheet.chapters[i];
                cardItems.add(new AnswerCardItem.ChapterCardItem(chapter, 0));
                for (int j = 0; j < chapter.questionCount; j++) {
                    long l = sheet.questionIds[position + j];
                    cardItems.add(new AnswerCardItem.QuestionCardItem(l, j % choiceCardListColumnNumber, String.valueOf(position + j + 1), answeredPredicate, markedPredicate, unsurePredicate));
                }
                position += chapter.questionCount;
            }
        }
        return new CardItemList(cardItems);
    }

    private static Boolean isAnswered(ExerciseDataSource2 exerciseSource, Long l) {
        Answer answer = exerciseSource.getUserAnswers().getAnswer(l);
        // A question with no stored answer counts as unanswered.
        return answer != null && answer.isAnswered();
    }

    private static Boolean isMarked(CollectViewModel collectViewModel, Long l) {
        // A missing view model or a missing value both count as false.
        return collectViewModel != null && collectViewModel.getValue(l) != null && collectViewModel.getValue(l);
    }

}
