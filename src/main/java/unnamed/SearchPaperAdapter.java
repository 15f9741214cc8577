/*
 * Lists searched papers below the optional header that HeaderWrapperAdapter provides. Type 1 rows
 * go to the header holder. All other rows use SearchPaperViewHolder, with this adapter as the
 * click listener. A click opens the paper preview route with the root keypoint id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.module.prime_manual.select.search.paper.SearchPaperItem;
import com.vallenix.android.module.prime_manual.select.search.paper.SearchPaperViewHolder;
import com.vallenix.android.ubb.UbbView;

/**
 * 搜索套卷
 */

public class SearchPaperAdapter extends HeaderWrapperAdapter<SearchPaperItem, RecyclerView.ViewHolder>
        implements SearchPaperViewHolder.ItemClickListener {

    private String coursePrefix;
    private long subjectId;
    private int rootKeypointId;

    public SearchPaperAdapter(LoadMoreCallback loadMoreCallback,
                              String coursePrefix,
                              long subjectId,
                              int rootKeypointId) {
        super(loadMoreCallback);
        this.coursePrefix = coursePrefix;
        this.subjectId = subjectId;
        this.rootKeypointId = rootKeypointId;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder v, int position) {
        //头部视图不是SearchPaperViewHolder类型
        if (!(v instanceof SearchPaperViewHolder)) {
            return;
        }

        // With a header, adapter positions run one ahead of data indexes, so position 3 reads item
        // 2. Without a header they match.
        SearchPaperItem searchPaperItem = getItem(headerView != null ? position - 1 : position);
        ((SearchPaperViewHolder) v).bind(searchPaperItem);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the header type that getItemViewType reports for position 0.
        if (viewType == 1) {
            return super.createItemViewHolder(parent, viewType);
        }
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.prime_manual_search_paper_list_item, parent, false);
        ((UbbView) root.findViewById(R.id.paper_title_view)).setLineSpacing(DensityUtils.dp2px(2.0F));
        return new SearchPaperViewHolder(root, this, true);
    }

    @Override
    public void onItemClick2(Context context, SearchPaperItem item) {
        // Sends questionType 2, as PaperListAdapter does for papers, plus rootKeypointId and the
        // paper id as contentId.
        Router.getInstance().open(context, new RouteRequest
                .Builder()
                .setUrl(String.format("/%s/prime_manual/%s/preview", coursePrefix, subjectId))
                .putParam("questionType", 2)
                .putParam("rootKeypointId", rootKeypointId)
                .putParam("contentId", item.getPaperId())
                .build());
    }
}
