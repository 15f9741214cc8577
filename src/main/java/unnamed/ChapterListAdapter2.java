/*
 * Lists chapters in a RecyclerView using ChapterViewHolder. Click handling and the selected-state
 * check are passed unchanged to every holder. setChapters must be called with a non-null list
 * before the RecyclerView asks for a count.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.smartpen.book.detail.ChapterViewHolder;
import com.vallenix.android.smartpen.data.Chapter;

import java.util.List;

class ChapterListAdapter2 extends RecyclerView.Adapter {
    List<Chapter> chapters;
    ValueConsumer<Chapter> onChapterClick;
    /**
     * Passed to each holder; in this program it is the dialog's isChapterSelected check and does
     * not remove items.
     */
    ValueMapper<Chapter, Boolean> chapterFilter;

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindChapter((ChapterViewHolder)holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createChapterHolder(parent, viewType);
    }

    public ChapterListAdapter2(ValueConsumer<Chapter> onChapterClick, ValueMapper<Chapter, Boolean> chapterFilter) {
        this.onChapterClick = onChapterClick;
        this.chapterFilter = chapterFilter;
    }

    public void setChapters(List<Chapter> chapters) {
        // Stores the reference only; the caller must call notifyDataSetChanged, as
        // ChapterListController does.
        this.chapters = chapters;
    }

    public ChapterViewHolder createChapterHolder(ViewGroup parent, int viewType) {
        return new ChapterViewHolder(parent, onChapterClick, chapterFilter);
    }

    public void bindChapter(ChapterViewHolder viewHolder, int position) {
        viewHolder.bind(chapters.get(position));
    }

    public int getItemCount() {
        return chapters.size();
    }
}
