/*
 * Binds one chapter row of the pen book's chapter list; the constructor inflates the row and keeps
 * the click consumer and selection filter, which bind reuses for each chapter shown.
 */
package com.vallenix.android.smartpen.book.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.smartpen.book.R;
import com.vallenix.android.smartpen.data.Chapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ValueConsumer;
import unnamed.ValueMapper;
import unnamed.ViewUtils;

/**
 * One row of the pen book's chapter list: the chapter's title, marked selected when the filter
 * says so; a click hands the chapter to the callback.
 */
public class ChapterViewHolder extends RecyclerView.ViewHolder {

    private final ValueConsumer<Chapter> onChapterClick;

    private final ValueMapper<Chapter, Boolean> chapterFilter;

    public ChapterViewHolder(ViewGroup parent, ValueConsumer<Chapter> onChapterClick, ValueMapper<Chapter, Boolean> chapterFilter) {
        super(ViewUtils.inflateView(parent, R.layout.smartpen_book_chapter_item, false));
        this.onChapterClick = onChapterClick;
        this.chapterFilter = chapterFilter;
    }

    public void bind(Chapter chapter) {
        TextView titleView = itemView.findViewById(R.id.chapter_title);
        titleView.setText(chapter.title);
        // Only an explicit TRUE from the filter selects the row; a null filter, false or a null
        // result leaves it unselected, which also clears a recycled row's state.
        itemView.setSelected(chapterFilter != null && Boolean.TRUE.equals(chapterFilter.apply(chapter)));
        // The listener is set again on every bind so a recycled row reports the chapter it now
        // shows.
        itemView.setOnClickListener(view -> onItemClick(chapter, view));
    }

    private void onItemClick(Chapter chapter, View view) {
        if (onChapterClick != null) {
            onChapterClick.accept(chapter);
        }
        // The click is reported to the analytics helper whether or not a consumer was given.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
