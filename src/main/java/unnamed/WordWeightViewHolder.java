/*
 * A recycler view row that shows a word pair side by side, the heavier word on the left and the
 * lighter on the right, each with its name and UBB-rendered explanation.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.training.word.WordBook;
import com.vallenix.android.ubb.UbbView;

class WordWeightViewHolder extends RecyclerView.ViewHolder {
    public WordWeightViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.jpb_word_weight_item, parent, false
        ));
    }

    public void bind(WordBook.WordPair wordPair) {
        ViewBinder viewBinder = new ViewBinder(itemView);
        // word1 is taken as heavier only when its id equals the pair's heavier id; otherwise word2
        // is, so the two sides always show different words of the pair.
        WordBook.Word heaver = wordPair.getWord1().getId() == wordPair.getHeavierWordId() ?
                wordPair.getWord1() : wordPair.getWord2();
        WordBook.Word lighter = wordPair.getWord1().getId() == wordPair.getHeavierWordId() ?
                wordPair.getWord2() : wordPair.getWord1();

        viewBinder
                .setText(R.id.left, heaver.getName())
                .setText(R.id.right, lighter.getName());

        ((UbbView) viewBinder.findView(R.id.left_desc)).setUbb(heaver.getExplain());
        ((UbbView) viewBinder.findView(R.id.right_desc)).setUbb(lighter.getExplain());
    }
}
