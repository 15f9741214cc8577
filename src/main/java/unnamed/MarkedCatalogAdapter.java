/*
 * Builds the catalog of marked sections shown in the analysis page: a header with the chapter
 * name, the total marks and a close icon, then each group title followed by its sections. The list
 * is built once in the constructor. The section whose id equals the given sectionId gets type 1004
 * and is drawn with the regular section layout as the current one; the other sections show their
 * mark counts. Section clicks send the section id, and the close icon sends Long.MIN_VALUE, to the
 * same listener.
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
 * 知识点解析页已标记章节的目录 Adapter
 */
public class MarkedCatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MarkedChapterDetail markedChapter;
    private List<CatalogItem> items = new ArrayList<>();
    /**
     * Receives either a section id or Long.MIN_VALUE. It may be null, and then clicks reach only
     * the analytics helper.
     */
    private ValueConsumer<Long> sectionListener;
    public MarkedCatalogAdapter(MarkedChapterDetail markedChapter, long sectionId, ValueConsumer<Long> sectionListener) {
        this.markedChapter = markedChapter;
        this.sectionListener = sectionListener;
        // No refresh is sent, because the list is filled before the adapter can have observers.
        items.clear();
        if (markedChapter == null) {
            return;
        }
        items.add(new CatalogItem(1001, 0, "", 0));
        if (CollectionUtils.isEmpty(markedChapter.getSectionGroupMarks())) {
            return;
        }
        for (MarkedChapterDetail.MarkedSectionGroup g : markedChapter.getSectionGroupMarks()) {
            items.add(new CatalogItem(1002, g.getId(), g.getName(), 0));
            if (g.getSections() == null) {
                continue;
            }
            for (MarkedChapterDetail.MarkedSection s : g.getSections()) {
                // Example: with sectionId 12, a section with id 12 becomes type 1004 and the rest
                // become 1003. If no section matches, no row is marked current.
                items.add(new CatalogItem(s.getId() == sectionId ? 1004: 1003, s.getId(),
                        s.getName(), s.getMarkCount()));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1001:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.yiliao_keypoint_analysis_catalog_marked_header, parent, false)) {
                };
            case 1002:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.yiliao_keypoint_section_group_title, parent, false)) {
                };
            case 1003:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.yiliao_keypoint_marked_section_item, parent, false)) {
                };
            case 1004:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.yiliao_keypoint_section_item, parent, false)) {
                };
        }
        // Any type outside 1001 to 1004 gets an empty view that onBindViewHolder leaves unbound.
        return new RecyclerView.ViewHolder(new View(parent.getContext())){};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewBinder binder = new ViewBinder(holder.itemView);
        CatalogItem item = items.get(position);
        switch (item.type) {
            case 1001:
                // markedChapter is non-null here, because the header row exists only when the
                // constructor received a chapter.
                binder.setText(R.id.header_name, markedChapter.getName())
                        .setText(R.id.marked_count, String.valueOf(markedChapter.getMarkCount()))
                        .setOnClickListener(R.id.close_icon, v-> onCloseClick(v));
                break;
            case 1002:
                binder.setText(R.id.group_title, item.title);
                break;
            case 1003:
                binder.setText(R.id.section_name, item.title)
                        .setText(R.id.marked_count, String.valueOf(item.markCount));
                holder.itemView.setOnClickListener(v -> onMarkedSectionClick(item, v));
                break;
            case 1004:
                // The shared section layout's dot and status markers are overridden to show only
                // the learning state, and the last_learning text is replaced with the
                // analysis-page string.
                binder.setText(R.id.section_name, item.title)
                        .setVisibility(R.id.dot_label, View.INVISIBLE)
                        .setVisible(R.id.learning_label, true)
                        .setVisible(R.id.last_learning, true)
                        .setVisible(R.id.unfinished_text, false)
                        .setVisible(R.id.finish_icon, false)
                        .setText(R.id.last_learning, holder.itemView.getResources()
                                .getString(R.string.yiliao_keypoint_analysis_learning));
                holder.itemView.setOnClickListener(v -> onSectionClick(item, v));
                break;
        }
        // The last row gets a 15 dp bottom margin. Other rows have it reset to 0, because a
        // recycled holder may still carry that margin from when it was last.
        if (position == getItemCount() - 1) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            lp.bottomMargin = DensityUtils2.dpToPx(15.0F);
            holder.itemView.setLayoutParams(lp);
        } else if (holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                && ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).bottomMargin != 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            lp.bottomMargin = 0;
            holder.itemView.setLayoutParams(lp);
        }
    }

    private void onCloseClick(View v) {
        if (sectionListener != null) {
            // The header's close icon sends Long.MIN_VALUE in place of a section id.
            sectionListener.accept(Long.MIN_VALUE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Normal and current section rows both report only the item id, so the listener gets the same
     * value for either.
     */
    private void onMarkedSectionClick(CatalogItem item, View v) {
        notifySectionSelected(item.id);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSectionClick(CatalogItem item, View v) {
        notifySectionSelected(item.id);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void notifySectionSelected(long id) {
        if (sectionListener != null) {
            sectionListener.accept(id);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CatalogItem {
        // 1001 标题
        // 1002 章节
        // 1003 目录项
        // 1004 当前目录项
        private int type;
        /**
         * Group or section id; 0 for the header.
         */
        private long id;
        private String title;
        /**
         * Marks in the section; 0 for header and group rows.
         */
        private int markCount;

        public CatalogItem(int type, long id, String title, int markCount) {
            this.type = type;
            this.id = id;
            this.title = title;
            this.markCount = markCount;
        }
    }
}
