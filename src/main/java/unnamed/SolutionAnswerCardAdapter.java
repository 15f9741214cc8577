/*
 * Renders the answer-sheet grid on a solution screen, drawing each answered question as an option
 * button whose look depends on the item's status and correctness. Chapter rows (view type 20) and
 * question rows (type 30) get their own holders, and any other type gets an empty view. Binding of
 * non-question rows is left to the base adapter. Tapping a question row passes its question number
 * to the click listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.OptionButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SolutionAnswerCardAdapter extends BaseAnswerCardAdapter {
    public SolutionAnswerCardAdapter(CardItemList cardItems, ValueConsumer<Integer> clickListener) {
        super(cardItems, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 20:
                return new ChapterViewHolder2(parent);
            case 30:
                // question card
                return new AnswerCardViewHolder(parent);
        }
        // Unknown view types get an empty placeholder view, so a holder is always returned.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only question rows are bound here; all other rows go to the base adapter.
        if (30 != getItemViewType(position)) {
            super.onBindViewHolder(holder, position);
            return;
        }
        if (holder instanceof  AnswerCardViewHolder) {
            ((AnswerCardViewHolder) holder).bind((AnswerCardItem.AnsweredCardItem) cardItems.getItem(position));
            // The question number is worked out from the position and captured by the click
            // listener, so a tap reports that number rather than the adapter position.
            final int questionNum = cardItems.getQuestionNumber(position);
            holder.itemView.setOnClickListener(v -> {
                onOptionClick(questionNum, v);
            });
        }
    }

    private void onOptionClick(int questionNum, View v) {
        clickListener.accept(questionNum);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class AnswerCardViewHolder extends RecyclerView.ViewHolder {
        OptionButton.SingleOptionButton optionButton;
        ImageView unsureIcon;
        public AnswerCardViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.question_solution_answer_card_item_view, parent, false));
            optionButton = itemView.findViewById(R.id.answer_card_item_option);
            unsureIcon = itemView.findViewById(R.id.answer_card_item_unsure);
            // The shadow is turned off once, when the holder is created, and binding does not
            // change it.
            optionButton.setShadow(false);
        }

        public void bind(AnswerCardItem.AnsweredCardItem answeredCardItem) {
            // Statuses 2, 3 and 4 are handled specially; any other status shows correct or
            // incorrect according to the item's correct flag. Statuses 3 and 2 show the score as a
            // percent, with 2 highlighted.
            switch (answeredCardItem.status) {
                default:
                    optionButton.updateSolution(answeredCardItem.label,
                            answeredCardItem.correct ? OptionButton.SolutionState.SOLUTION_STATE_CORRECT :
                                    OptionButton.SolutionState.SOLUTION_STATE_INCORRECT);
                    break;
                case 4:
                    optionButton.updateSolution(answeredCardItem.label, OptionButton.SolutionState.SOLUTION_STATE_UNSELECTED);
                    break;
                case 3:
                    optionButton.showPercent(answeredCardItem.label, answeredCardItem.score);
                    break;
                case 2:
                    optionButton.showHighlightedPercent(answeredCardItem.label, answeredCardItem.score);
                    break;
            }
        }
    }
}
