/*
 * Builds a RecyclerView adapter over a word book's pairs. Each row is a plain TextView made in
 * code, with the pair's two word names joined by four spaces.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.training.word.WordBook;

import java.util.List;

/**
 * The word book's list: one row per word pair, its two words side by side.
 */
public class WordBookAdapters {

    public static RecyclerView.Adapter<RecyclerView.ViewHolder> create(WordBook book) {
        // The list is fetched once, when the adapter is made, and every bind and count uses that
        // same reference.
        List<WordBook.WordPair> pairs = book.getWordGroups();
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // 16 dp on the sides and half that, 8 dp, above and below each row.
                int padding = DensityUtils2.dp2px(16);
                row.setPadding(padding, padding / 2, padding, padding / 2);
                // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; the
                // row TextView is its itemView.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                WordBook.WordPair pair = pairs.get(position);
                ((TextView) holder.itemView).setText(pair.getWord1().getName() + "    " + pair.getWord2().getName());
            }

            @Override
            public int getItemCount() {
                // A null list gives zero rows, so onBindViewHolder is never reached with it.
                return pairs == null ? 0 : pairs.size();
            }
        };
    }
}
