/*
 * Shows papers in a paged list, one row per paper with its content as the title. Tapping a row
 * opens the preview route for that paper and reports the click to the Sensors analytics helper.
 * coursePrefix and subjectId are used only to build that route.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.module.prime_manual.select.paper.list.PaperPage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 试卷列表
 */

public class PaperListAdapter extends PagingAdapter<PaperPage.Paper, RecyclerView.ViewHolder> {

    private String coursePrefix;
    private long subjectId;

    public PaperListAdapter(LoadMoreCallback loadMoreCallback, String coursePrefix, long subjectId) {
        super(loadMoreCallback);
        this.coursePrefix = coursePrefix;
        this.subjectId = subjectId;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.prime_manual_paper_list_item, parent, false);
        // Uses an anonymous subclass because RecyclerView.ViewHolder is abstract. The row's views
        // are looked up again on each bind.
        return new RecyclerView.ViewHolder(root) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder v, int position) {
        PaperPage.Paper paper = getItem(position);

        TextView textView = v.itemView.findViewById(R.id.title);
        textView.setText(paper.getContent());

        // The listener is replaced on every bind, so a recycled row always opens the paper it
        // currently shows.
        v.itemView.setOnClickListener(view -> openPaperPreview(v, paper, view));
    }

    private void openPaperPreview(RecyclerView.ViewHolder v, PaperPage.Paper paper, View view) {
        // For coursePrefix "abc" and subjectId 7 the URL is "/abc/prime_manual/7/preview".
        // questionType is fixed at 2, the same value SearchPaperAdapter sends for papers.
        Router.getInstance().open(v.itemView.getContext(), new RouteRequest
                .Builder()
                .setUrl(String.format("/%s/prime_manual/%s/preview", coursePrefix, subjectId))
                .putParam("questionType", 2)
                .putParam("contentId", paper.getPaperId())
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
