/*
 * Shows a list of WordBook rows in a RecyclerView: setBooks replaces the backing list and redraws
 * every row, onCreateViewHolder inflates a row and hands it the two callbacks given to the
 * constructor, and onBindViewHolder fills the row for its position. Each row shows the book name,
 * a progress text and a cover loaded with rounded corners. Taps on the whole row and on the
 * word-list control go to separate callbacks, and both taps are also reported to the Sensors Data
 * tracker.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.test.book.WordBook;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Description: 背单词-课本列表的 Adapter
 */

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.BookViewHolder> {

    private final List<WordBook> books = new ArrayList<>();
    private final ValueConsumer<WordBook> onItemClick;
    private final ValueConsumer<WordBook> onToWordListClick;

    public BookListAdapter(ValueConsumer<WordBook> onItemClick, ValueConsumer<WordBook> onToWordListClick) {
        this.onItemClick = onItemClick;
        this.onToWordListClick = onToWordListClick;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen, and a null argument throws at addAll. notifyDataSetChanged redraws all rows
     * because no per-item diff is computed.
     */
    public void setBooks(List<WordBook> books) {
        this.books.clear();
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(parent, onItemClick, onToWordListClick);
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        holder.bind(books.get(position));
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {
        private final ValueConsumer<WordBook> onItemClick;
        private final ValueConsumer<WordBook> onToWordListClick;

        public BookViewHolder(
                ViewGroup parent, ValueConsumer<WordBook> onItemClick, ValueConsumer<WordBook> onToWordListClick) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_reciteword_test_home_word_book_item, parent, false));
            this.onItemClick = onItemClick;
            this.onToWordListClick = onToWordListClick;
        }

        /**
         * Runs on every rebind of a recycled row, so the text, listeners and image are set again
         * each time for the new item. The progress reads as tested over total: 12 tested of 50
         * gives 进度：12/50.
         */
        public void bind(WordBook item) {
            new ViewBinder(itemView)
                    .setText(R.id.book_name, item.getBookName())
                    .setText(R.id.book_schedule, String.format(
                            Locale.getDefault(),
                            "进度：%d/%d",
                            item.getTestedCnt(),
                            item.getTotalCnt()))
                    .setOnClickListener(R.id.root_view, v -> onRootClicked(item, v))
                    .setOnClickListener(R.id.to_word_list, v -> onToWordListClicked(item, v));
            ImageView imageView = itemView.findViewById(R.id.book_cover);
            // The corner radius is 6 dp converted to pixels and passed to Glide's RoundedCorners
            // after the centre crop.
            final int corner = DensityUtils2.dp2px(6.0f);
            ImageLoader.with(imageView)
                    .load(item.getBookIcon())
                    .centerCrop()
                    .apply(new ImageOptions().transform(new RoundedCorners(corner)))
                    .into(imageView);
        }

        private void onRootClicked(WordBook item, View v) {
            // The row callback runs only when CollectionUtils2.isNotEmpty accepts it, but the
            // click is tracked in every case.
            if (CollectionUtils2.isNotEmpty(onItemClick)) {
                onItemClick.accept(item);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onToWordListClicked(WordBook item, View v) {
            if (CollectionUtils2.isNotEmpty(onToWordListClick)) {
                onToWordListClick.accept(item);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
