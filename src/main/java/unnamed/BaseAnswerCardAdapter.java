/*
 * Shared base for the answer card adapters. It backs a RecyclerView with a CardItemList, takes
 * each view type from the item, and binds chapter headers itself. Subclasses create the view
 * holders and bind question cells. getPosition gives the item's stored column rather than its
 * adapter index, which the grid decoration uses for spacing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.question.common.R;

import java.util.List;

public abstract class BaseAnswerCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ValueConsumer<Integer> clickListener;
    /**
     * Package-private so subclasses in this package can pass the list to their holders when
     * binding.
     */
    CardItemList cardItems;

    public BaseAnswerCardAdapter(CardItemList cardItems, ValueConsumer<Integer> clickListener) {
        this.cardItems = cardItems;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        AnswerCardItem item = cardItems.getItem(position);
        if (type == AnswerCardItem.VIEW_TYPE_CHAPTER_HEADER) {
            // The holder for a header position must be a ChapterViewHolder2; the subclass's
            // onCreateViewHolder makes one for that view type.
            ChapterViewHolder2 chapterHolder = (ChapterViewHolder2) holder;
            AnswerCardItem.ChapterCardItem cardItem = (AnswerCardItem.ChapterCardItem) item;
            chapterHolder.bindChapter(cardItem.data);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return cardItems.getItem(position).viewType;
    }

    @Override
    public int getItemCount() {
        return cardItems.getSize();
    }

    /**
     * Returns the item's own position field, which the builders set to a column, not the adapter
     * index given as the argument.
     */
    public int getPosition(int position) {
        return cardItems.getItem(position).position;
    }

    public static class ChapterViewHolder2 extends RecyclerView.ViewHolder {

        public ChapterViewHolder2(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.question_answer_card_chapter_view, parent, false));
        }

        public void bindChapter(Chapter chapter) {
            ((TextView)itemView).setText(chapter.getName());
        }
    }



    public static class CardItemList {
        /**
         * The list given to the constructor is kept as is, not copied.
         */
        List<AnswerCardItem> items;

        public CardItemList(List<AnswerCardItem> items) {
            this.items = items;
        }

        public AnswerCardItem getItem(int position) {
            return items.get(position);
        }

        /**
         * Counts the non-header items before position, giving a 0-based question number. For
         * [header, q, q, header, q], position 4 gives 2.
         */
        public int getQuestionNumber(int position) {
            int count = 0;
            for (int i = 0; i < position; i++) {
                if (items.get(i).viewType != AnswerCardItem.VIEW_TYPE_CHAPTER_HEADER) {
                    count++;
                }
            }
            return count;
        }



        public int getSize() {
            return items.size();
        }
    }
}
