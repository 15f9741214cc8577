/*
 * Flattens a chapter detail into one list of rows for a RecyclerView. The list has a header with
 * the chapter name, read progress and section count, then each section group's title row followed
 * by its section rows. setChapterDetail rebuilds the list and refreshes, and each row's type code
 * (1001, 1002, 1003) drives both holder creation and binding. Section rows mark the section that
 * matches the chapter's saved read position. A click on one opens the analysis page with the whole
 * chapter and the clicked section id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.yiliao.R;
import com.vallenix.android.module.yiliao.keypoint.chapter.ChapterDetail;
import com.vallenix.android.module.yiliao.keypoint.common.ReadPosition;
import com.vallenix.android.module.yiliao.keypoint.common.ReadProcess;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点章节详情的目录 Adapter
 */
public class ChapterDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Drawable resource id applied as the background of the header's top-right view.
     */
    private int headerTopRight;
    private List<SectionItem> items = new ArrayList<>();
    private ChapterDetail chapterDetail;

    public ChapterDetailAdapter(int headerTopRight) {
        this.headerTopRight = headerTopRight;
    }

    /**
     * Example: with two groups, the first holding sections s1 and s2 and the second with null
     * sections, the rows are header, group1, s1, s2, group2, five in all. A null detail leaves the
     * list empty, so the header binding, which reads chapterDetail, never runs for it.
     */
    public void setChapterDetail(ChapterDetail chapterDetail) {
        this.chapterDetail = chapterDetail;
        items.clear();
        if (chapterDetail == null) {
            notifyDataSetChanged();
            return;
        }
        // The header row carries no data of its own; it is bound straight from chapterDetail.
        items.add(new SectionItem(1001, 0, "", null));
        if (CollectionUtils.isEmpty(chapterDetail.getSectionGroups())) {
            notifyDataSetChanged();
            return;
        }
        for (ChapterDetail.SectionGroup g : chapterDetail.getSectionGroups()) {
            items.add(new SectionItem(1002, g.getId(), g.getName(), null));
            if (g.getSections() == null) {
                continue;
            }
            for (ChapterDetail.Section s : g.getSections()) {
                items.add(new SectionItem(1003, s.getId(), s.getName(), s.getReadProcess()));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1001: return new HeaderHolder(parent);
            case 1002: return new GroupTitleHolder(parent);
            case 1003: return new SectionHolder(parent);
        }
        // Any type outside the three codes gets an empty view that onBindViewHolder leaves
        // unbound.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bindHeader(chapterDetail.getName(), chapterDetail.getReadProcess(),
                    chapterDetail.getSectionCount(), headerTopRight);
        } else if (holder instanceof GroupTitleHolder) {
            ((GroupTitleHolder) holder).bindTitle(items.get(position).title);
        } else if (holder instanceof SectionHolder) {
            SectionItem item = items.get(position);
            ReadPosition pos = chapterDetail.getReadPosition();
            // A section is current only when the saved position names both this chapter and this
            // section; a null position marks none.
            boolean isLearning = pos != null
                    && pos.getKeypointChapterId() == chapterDetail.getId()
                    && pos.getKeypointSectionId() == item.id;
            ((SectionHolder) holder).bind(item, pos, isLearning);
            // The listener is set on every bind, so a recycled holder always refers to the item at
            // its new position.
            holder.itemView.setOnClickListener(v -> onSectionClick(item, v));
        }
    }

    private void onSectionClick(SectionItem item, View v) {
        ViewTracker.getInstance().reportViewClick(v, "MedSubject.click");
        // The whole chapter detail and the clicked section id are sent as route parameters. The
        // click goes to the view tracker before navigation and to the analytics helper after it.
        Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                .setUrl("/yiliao/keypoint/analysis")
                .putParam("chapterDetail", chapterDetail)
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

    static class SectionItem {
        // 1001 标题
        // 1002 章节
        // 1003 目录项
        private int type;
        /**
         * Group or section id; 0 for the header row.
         */
        private long id;
        private String title;
        /**
         * Null for header and group rows, which have no progress.
         */
        private ReadProcess readProcess;

        public SectionItem(int type, long id, String title, ReadProcess readProcess) {
            this.type = type;
            this.id = id;
            this.title = title;
            this.readProcess = readProcess;
        }
    }

    static class SectionHolder extends RecyclerView.ViewHolder {

        public SectionHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.yiliao_keypoint_section_item, parent, false));
        }

        public void bind(SectionItem item, ReadPosition pos, boolean isLearning) {
            // STATUS_DONE means finished and STATUS_READING unfinished; a null process or any other status
            // shows neither marker.
            boolean isFinished = item.readProcess != null && item.readProcess.getStatus() == ReadProcess.STATUS_DONE;
            boolean isUnfinished = item.readProcess != null && item.readProcess.getStatus() == ReadProcess.STATUS_READING;
            // A learning row hides the dot with INVISIBLE, which keeps its space, and suppresses
            // both status markers. Every view is set on each bind, so recycled rows keep no old
            // state.
            new ViewBinder(itemView).setText(R.id.section_name, item.title)
                    .setVisibility(R.id.dot_label, isLearning ? View.INVISIBLE: View.VISIBLE)
                    .setVisibility(R.id.learning_label, isLearning ? View.VISIBLE: View.INVISIBLE)
                    .setVisible(R.id.last_learning, isLearning)
                    .setVisible(R.id.unfinished_text, !isLearning && isUnfinished)
                    .setVisible(R.id.finish_icon, !isLearning && isFinished);
        }
    }

    static class GroupTitleHolder extends RecyclerView.ViewHolder {

        public GroupTitleHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.yiliao_keypoint_section_group_title, parent, false));
        }

        public void bindTitle(String title) {
            ((TextView) itemView.findViewById(R.id.group_title)).setText(title);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.yiliao_keypoint_chapter_header_view, parent, false));
        }

        public void bindHeader(String title, ReadProcess readProcess, int sectionCount, int bgResId) {
            new ViewBinder(itemView).setText(R.id.header_name, title)
                    .setText(R.id.chapter_count, String.format("%s节", sectionCount))
                    .setBackgroundResource(R.id.header_top_right, bgResId);
            // A missing progress is shown as 0.
            float percentage = readProcess == null ? 0f: readProcess.getPercentage();
            ProgressHelper.setProgress(itemView.findViewById(R.id.progress_bar_view), percentage);
        }
    }
}
