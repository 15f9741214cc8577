/*
 * Shows chapters as colored cards in one of two modes: all chapters with read progress, or marked
 * chapters with their mark counts. setChapters and setMarkedChapters each switch the mode, replace
 * that mode's list and refresh, and getItemCount and bindCard read the mode to pick the list.
 * Cards cycle through six backgrounds by position. A click opens the chapter detail route with the
 * top background at the same index, so the card and the detail header share a color index.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.yiliao.R;
import com.vallenix.android.module.yiliao.keypoint.common.ReadProcess;
import com.vallenix.android.module.yiliao.keypoint.home.ChaptersAll;
import com.vallenix.android.module.yiliao.keypoint.home.ChaptersMarked;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChapterListAdapter extends RecyclerView.Adapter {

    /**
     * Both arrays hold six entries at matching indexes; bindCard indexes them with position % 6,
     * so each needs at least six entries.
     */
    private static final int[] cardBackgrounds = new int[] {
            R.drawable.yiliao_keypoint_chapter_card_bg_1,
            R.drawable.yiliao_keypoint_chapter_card_bg_2,
            R.drawable.yiliao_keypoint_chapter_card_bg_3,
            R.drawable.yiliao_keypoint_chapter_card_bg_4,
            R.drawable.yiliao_keypoint_chapter_card_bg_5,
            R.drawable.yiliao_keypoint_chapter_card_bg_6
    };
    private static final int[] topBackgrounds = new int[] {
            R.drawable.yiliao_keypoint_chapter_top_bg_1,
            R.drawable.yiliao_keypoint_chapter_top_bg_2,
            R.drawable.yiliao_keypoint_chapter_top_bg_3,
            R.drawable.yiliao_keypoint_chapter_top_bg_4,
            R.drawable.yiliao_keypoint_chapter_top_bg_5,
            R.drawable.yiliao_keypoint_chapter_top_bg_6
    };

    // marked 为 true 时，展示已标记的章节目录，marked 为 false 时，展示全部章节目录
    private boolean marked = false;
    /**
     * Only the current mode's list is read; the other keeps its last contents until its setter
     * runs again.
     */
    private List<ChaptersAll.Chapter> chapters = new ArrayList<>();
    private List<ChaptersMarked.MarkedChapter> markedChapters = new ArrayList<>();

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list have
     * no effect. The list must not be null, because addAll rejects null.
     */
    public void setChapters(List<ChaptersAll.Chapter> chapters) {
        this.marked = false;
        this.chapters.clear();
        this.chapters.addAll(chapters);
        notifyDataSetChanged();
    }

    public void setMarkedChapters(List<ChaptersMarked.MarkedChapter> markedChapters) {
        this.marked = true;
        this.markedChapters.clear();
        this.markedChapters.addAll(markedChapters);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // One card layout serves every row, so viewType is ignored.
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((ChapterHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return marked ? markedChapters.size(): chapters.size();
    }

    public ChapterHolder createCardHolder(final ViewGroup parent, int viewType) {
        return new ChapterHolder(parent);
    }

    public void bindCard(ChapterHolder holder, int position) {
        if (marked) {
            // Example: position 7 gives index 1, so the card uses the second background and a
            // click passes the second top background.
            holder.bindMarked(markedChapters.get(position), position % 6);
        } else {
            holder.bind(chapters.get(position), position % 6);
        }
    }

    static class ChapterHolder extends RecyclerView.ViewHolder {

        ChapterHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.yiliao_keypoint_chapter_card_item, parent, false));
        }

        void bind(ChaptersAll.Chapter chapter, int idx) {
            ReadProcess process = chapter.getReadProcess();
            // STATUS_READING shows the progress bar and STATUS_DONE the finished text; any other status
            // hides both.
            boolean unfinished = process != null && process.getStatus() == ReadProcess.STATUS_READING;
            boolean finished = process != null && process.getStatus() == ReadProcess.STATUS_DONE;
            // Each bind sets the marked area, the progress bar and the finished text, because a
            // recycled holder may still carry the other mode's state.
            new ViewBinder(itemView).setBackgroundResource(R.id.card, cardBackgrounds[idx])
                    .setText(R.id.chapter_name, chapter.getName())
                    .setVisibility(R.id.marked_area, View.GONE)
                    .setVisible(R.id.progress_bar_view, unfinished)
                    .setVisible(R.id.finished_text, finished);
            // A null progress is shown as 0.
            float percentage = process == null ? 0: process.getPercentage();
            ProgressHelper.setProgress(itemView.findViewById(R.id.progress_bar_view), percentage);
            // 事件监听
            itemView.setOnClickListener(v -> openChapter(chapter, idx, v));
        }

        private static void openChapter(ChaptersAll.Chapter chapter, int idx, View v) {
            // Only the all-chapters click sends this view event, with the chapter name as the
            // subject_id value; the marked click does not.
            ViewTracker.getInstance().reportViewEvent(v, "MedHandouts.subject",
                    Collections.singletonMap("subject_id", chapter.getName()));
            // The chapter id goes in the path. The marked click builds the same route with
            // isMarked set to true, and that flag is the only parameter that differs.
            Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                    .setUrl(String.format("/yiliao/chapter/detail/%s", chapter.getId()))
                    .putParam("topBgResId", topBackgrounds[idx])
                    .putParam("isMarked", false)
                    .putParam("chapterName", chapter.getName())
                    .setRequestCode(1999)
                    .build());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        void bindMarked(ChaptersMarked.MarkedChapter chapter, int idx) {
            // Hides the progress bar and the finished text and shows the mark-count area instead;
            // no read progress is set in this mode.
            new ViewBinder(itemView).setBackgroundResource(R.id.card, cardBackgrounds[idx])
                    .setVisibility(R.id.progress_bar_view, View.GONE)
                    .setVisibility(R.id.finished_text, View.GONE)
                    .setVisibility(R.id.marked_area, View.VISIBLE)
                    .setText(R.id.chapter_name, chapter.getName())
                    .setText(R.id.marked_count, String.valueOf(chapter.getMarkCount()));
            // 事件监听
            itemView.setOnClickListener(v -> openMarkedChapter(chapter, idx, v));
        }

        private static void openMarkedChapter(ChaptersMarked.MarkedChapter chapter, int idx, View v) {
            Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                    .setUrl(String.format("/yiliao/chapter/detail/%s", chapter.getId()))
                    .putParam("topBgResId", topBackgrounds[idx])
                    .putParam("isMarked", true)
                    .putParam("chapterName", chapter.getName())
                    .setRequestCode(1999)
                    .build());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
