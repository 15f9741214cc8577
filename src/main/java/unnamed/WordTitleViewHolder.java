/*
 * Holds a title row's single text view, with optional top padding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.reciteword.R;

public class WordTitleViewHolder extends RecyclerView.ViewHolder {

    /**
     * Field initialisers run after super returns, so itemView is already inflated when this lookup
     * runs.
     */
    TextView timeView = itemView.findViewById(R.id.time);

    public WordTitleViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kaoyan_reciteword_list_word_title, parent, false));
    }

    public void setTitle(String title) {
        setTitleWithPadding(title, Integer.MIN_VALUE);
    }

    /**
     * padding 为 Integer.MIN_VALUE 时保留默认的padding
     */
    public void setTitleWithPadding(String title, int padding) {
        timeView.setText(title);
        // Setting a padding also sets the left, right and bottom padding to zero.
        if (padding != Integer.MIN_VALUE) {
            itemView.setPadding(0, padding, 0, 0);
        }
    }
}
