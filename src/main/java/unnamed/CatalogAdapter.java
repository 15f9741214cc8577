/*
 * Flattens a chapter's section groups into one list of rows for a RecyclerView catalog. The rows
 * are a header with the chapter name, section count and read progress, then each group's title row
 * followed by its section rows. Each row's kind is stored on the item and returned as its view
 * type. Section rows mark the current section and show reading or done status. Tapping a section
 * passes its id to the listener, while the header's close icon passes Long.MIN_VALUE, which
 * callers can tell apart from a real id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.yiliao.R;
import com.vallenix.android.module.yiliao.keypoint.chapter.ChapterDetail;
import com.vallenix.android.module.yiliao.keypoint.common.ReadProcess;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ChapterDetail chapter;
    private long currentSectionId;
    /**
     * Receives the tapped section id, or Long.MIN_VALUE when the close icon is tapped.
     */
    private ValueConsumer<Long> listener;
    private List<CatalogItem> items = new ArrayList<>();

    public CatalogAdapter(ChapterDetail chapter, long currentSectionId,
                          ValueConsumer<Long> listener) {
        this.chapter = chapter;
        this.currentSectionId = currentSectionId;
        this.listener = listener;
        this.items.clear();
        // A null chapter leaves the list empty, so no header row exists and onBindViewHolder never
        // reads the null chapter.
        if (chapter == null)
            return;

        // The header row holds no data of its own; its text and progress are read from the chapter
        // at bind time. Example: two groups with two sections and one section give 1 + (1+2) +
        // (1+1) = 6 rows.
        this.items.add(new CatalogItem(CatalogItem.TYPE_HEADER, 0L, "", null));
        if (CollectionUtils.isEmpty(chapter.getSectionGroups()))
            return;

        for (ChapterDetail.SectionGroup group : chapter.getSectionGroups()) {
            this.items.add(new CatalogItem(CatalogItem.TYPE_GROUP_TITLE,
                    group.getId(), group.getName(), null));
            // A group with null sections still gets its title row.
            if (group.getSections() == null)
                continue;

            for (ChapterDetail.Section section : group.getSections()) {
                this.items.add(new CatalogItem(CatalogItem.TYPE_SECTION,
                        section.getId(), section.getName(), section.getReadProcess()));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case CatalogItem.TYPE_HEADER:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.yiliao_keypoint_analysis_catalog_header, parent, false)) {};
            case CatalogItem.TYPE_GROUP_TITLE:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.yiliao_keypoint_section_group_title, parent, false)) {};
            case CatalogItem.TYPE_SECTION:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.yiliao_keypoint_section_item, parent, false)) {};
        }
        // Falls back to a blank View for any view type other than the three constants.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CatalogItem item = items.get(position);
        View itemView = holder.itemView;
        ViewBinder viewBinder = new ViewBinder(itemView);
        switch (item.type) {
            case CatalogItem.TYPE_HEADER:
                viewBinder.setText(R.id.header_name, (CharSequence) chapter.getName())
                        .setText(R.id.chapter_count, (CharSequence) String.format("%s节", chapter.getSectionCount()))
                        .setOnClickListener(R.id.close_icon, v -> {
                            onCloseClicked(v);
                        });
                // A chapter with no read progress shows 0%.
                ProgressHelper.setProgress(itemView.findViewById(R.id.progress_bar_view), chapter.getReadProcess() == null ? 0 : chapter.getReadProcess().getPercentage());
                break;
            case CatalogItem.TYPE_GROUP_TITLE:
                viewBinder.setText(R.id.group_title, (CharSequence) item.title);
                break;
            case CatalogItem.TYPE_SECTION:
                // Matched by id against the section given at construction. The current row shows
                // the learning label and hides the dot, the unfinished text and the done icon,
                // whatever its read status.
                boolean current = currentSectionId == item.id;
                boolean finished = item.readProcess != null && item.readProcess.getStatus() == ReadProcess.STATUS_DONE;
                boolean hasRead = item.readProcess != null && item.readProcess.getStatus() == ReadProcess.STATUS_READING;
                viewBinder.setText(R.id.section_name, (CharSequence) item.title)
                        .setVisibility(R.id.dot_label, current ? View.INVISIBLE : View.VISIBLE)
                        .setVisibility(R.id.learning_label, current ? View.VISIBLE : View.INVISIBLE)
                        .setVisible(R.id.last_learning, current)
                        .setVisible(R.id.unfinished_text, !current && hasRead)
                        .setVisible(R.id.finish_icon, !current && finished)
                        .setText(R.id.last_learning, (CharSequence) itemView.getResources().getString(R.string.yiliao_keypoint_analysis_learning));
                itemView.setOnClickListener(v -> {
                    onSectionClicked(item, v);
                });
                break;
            default:
                break;
        }
        // Holders are recycled, so the margin is reset to 0 on every other row; otherwise a row
        // once bound in last place would keep the 15dp gap at another position.
        if (position == getItemCount() - 1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = DensityUtils2.dpToPx(15);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    private void onCloseClicked(View v) {
        // Long.MIN_VALUE signals a close rather than a section choice.
        if (listener != null)
            listener.accept(Long.MIN_VALUE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSectionClicked(CatalogItem item, View v) {
        if (listener != null)
            listener.accept(item.id);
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

    /**
     * One catalog row. id is the group or section id, or 0 for the header, and readProcess is set
     * only for section rows.
     */
    static class CatalogItem {
        private int type;
        private long id;
        private String title;
        private ReadProcess readProcess;

        /**
         * These values double as RecyclerView view types.
         */
        public static final int TYPE_HEADER = 1001;
        public static final int TYPE_GROUP_TITLE = 1002;
        public static final int TYPE_SECTION = 1003;

        public CatalogItem(int type, long id, String title, ReadProcess readProcess) {
            this.type = type;
            this.id = id;
            this.title = title;
            this.readProcess = readProcess;
        }
    }
}
