/*
 * Binds card detail rows for a recycler list. Every row uses the nested holder, which inflates the
 * item layout and lets the base holder fill the shared fields. It then hides the last-study marker
 * and sets three difficulty icons from the card's mark.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardContentBean;

public class CardContentAdapter extends CardDetailAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read, so every row gets the same holder and layout.
        return new CardContentViewHolder(parent);
    }

    class CardContentViewHolder extends CardViewHolder {

        public CardContentViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_card_detail_recycler_item, parent, false));
        }

        @Override
        public void bind(int index, CardContentBean card) {
            super.bind(index, card);
            // Each icon is yellow once mark reaches its position. A mark of 2 lights the first two
            // and leaves the third gray, 0 or less leaves all gray, and 3 or more lights all
            // three.
            new ViewBinder(itemView)
                    .setVisibility(R.id.viewLastStudy, View.GONE)
                    .setImageResource(R.id.difficulty_1, difficultyIcon(card.mark >= 1))
                    .setImageResource(R.id.difficulty_2, difficultyIcon(card.mark >= 2))
                    .setImageResource(R.id.difficulty_3, difficultyIcon(card.mark >= 3));
        }

        private int difficultyIcon(boolean mark) {
            return mark ? R.drawable.kaoyan_kpxx_difficulty_yellow : R.drawable.kaoyan_kpxx_difficulty_gray;
        }
    }
}
