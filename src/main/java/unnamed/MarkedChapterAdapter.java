/*
 * Lists the sections of a marked chapter. A header shows the chapter name, its total mark count
 * and a top-right background, then each group title is followed by its section rows with their
 * mark counts. setMarkedChapterDetail flattens the detail into typed rows and refreshes. The type
 * code picks the layout in onCreateViewHolder and the fields set in onBindViewHolder. Tapping a
 * section opens the analysis route with the whole marked chapter and that section's id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.yiliao.R;
import com.vallenix.android.module.yiliao.keypoint.chapter.marked.MarkedChapterDetail;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 已标记知识点章节的目录 Adapter
 */
public class MarkedChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Drawable resource id set as the background of the header's top-right view.
     */
    private int headerTopRight;
    private List<MarkedItem> items = new ArrayList<>();
    private MarkedChapterDetail markedChapter;

    public MarkedChapterAdapter(int headerTopRight) {
        this.headerTopRight = headerTopRight;
    }

    /**
     * Example: one group with sections a and b gives header, group, a, b, four rows. A null detail
     * gives no rows, and an empty group list leaves only the header.
     */
    public void setMarkedChapterDetail(MarkedChapterDetail markedChapter) {
        this.markedChapter = markedChapter;
        items.clear();
        if (markedChapter == null) {
            notifyDataSetChanged();
            return;
        }
        items.add(new MarkedItem(1001, 0, "", 0));
        if (CollectionUtils.isEmpty(markedChapter.getSectionGroupMarks())) {
            notifyDataSetChanged();
            return;
        }
        for (MarkedChapterDetail.MarkedSectionGroup g : markedChapter.getSectionGroupMarks()) {
            items.add(new MarkedItem(1002, g.getId(), g.getName(), 0));
            if (g.getSections() == null) {
                continue;
            }
            for (MarkedChapterDetail.MarkedSection s : g.getSections()) {
                items.add(new MarkedItem(1003, s.getId(), s.getName(), s.getMarkCount()));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1001:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.yiliao_keypoint_marked_chapter_header_view, parent, false)) {
                };
            case 1002:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.yiliao_keypoint_section_group_title, parent, false)) {
                };
            case 1003:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.yiliao_keypoint_marked_section_item, parent, false)) {
                };
        }
        // Types other than the three codes get an empty view that the bind switch leaves
        // untouched.
        return new RecyclerView.ViewHolder(new View(parent.getContext())){};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewBinder binder = new ViewBinder(holder.itemView);
        MarkedItem item = items.get(position);
        switch (item.type) {
            case 1001:
                // markedChapter is non-null here, because the header row is added only after the
                // null check.
                binder.setText(R.id.header_name, markedChapter.getName())
                        .setText(R.id.marked_count, String.valueOf(markedChapter.getMarkCount()))
                        .setBackgroundResource(R.id.header_top_right, headerTopRight);
                break;
            case 1002:
                binder.setText(R.id.group_title, item.title);
                break;
            case 1003:
                binder.setText(R.id.section_name, item.title)
                        .setText(R.id.marked_count, String.valueOf(item.markCount));
                // The listener is rebound on every bind, so a recycled row opens the section now
                // at its position.
                holder.itemView.setOnClickListener(v -> onSectionClick(item, v));
                break;
        }
    }

    private void onSectionClick(MarkedItem item, View v) {
        // Sends the marked chapter under markedChapterDetail, where ChapterDetailAdapter sends
        // chapterDetail, together with the clicked section's id. No tracker view event is sent
        // here, only the analytics click.
        Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                .setUrl("/yiliao/keypoint/analysis")
                .putParam("markedChapterDetail", markedChapter)
                .putParam("initSectionId", item.id)
                .setRequestCode(1997)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MarkedItem {
        // 1001 标题
        // 1002 章节
        // 1003 目录项
        private int type;
        private long id;
        private String title;
        /**
         * Marks in the section; 0 for the header and group rows.
         */
        private int markCount;

        public MarkedItem(int type, long id, String title, int markCount) {
            this.type = type;
            this.id = id;
            this.title = title;
            this.markCount = markCount;
        }
    }
}
