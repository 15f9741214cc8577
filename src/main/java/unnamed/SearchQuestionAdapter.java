/*
 * Binds paged question search results to rows and opens a question's preview when a row is tapped.
 * The base adapter can hold a header view, so bindItem shifts positions by one when a header
 * exists. Question rows are inflated here with extra line spacing on their two rich-text views. A
 * tap tracks an analytics event, then routes to the manual preview page built from the course
 * prefix and manual id, passing the question type, root keypoint and the tapped question's id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.module.prime_manual.select.search.question.SearchQuestionItem;
import com.vallenix.android.module.prime_manual.select.search.question.SearchQuestionViewHolder;
import com.vallenix.android.ubb.UbbView;

public class SearchQuestionAdapter extends HeaderWrapperAdapter<SearchQuestionItem, SearchQuestionViewHolder> implements SearchQuestionViewHolder.ItemClickListener {
    private long manualId;
    private String coursePrefix;
    private int questionType;
    private int rootKeypointId;

    public SearchQuestionAdapter(PagingAdapter.AdapterConfig adapterConfig, String coursePrefix, long manualId, int questionType, int rootKeypointId) {
        super(adapterConfig);
        this.coursePrefix = coursePrefix;
        this.manualId = manualId;
        this.questionType = questionType;
        this.rootKeypointId = rootKeypointId;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder v, int position) {
        if (v instanceof SearchQuestionViewHolder) {
            int realPosition = position;
            // With a header at adapter position 0, adapter position 3 maps to item 2.
            if (this.headerView != null) {
                realPosition--;
            }
            SearchQuestionItem searchQuestionItem = getItem(realPosition);
            ((SearchQuestionViewHolder)v).bind(searchQuestionItem);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int itemViewType) {
        // View type 1 is left to the base class; every other type gets a question row.
        if (itemViewType == 1) {
            return super.createItemViewHolder(viewGroup, itemViewType);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.prime_manual_search_question_list_item, viewGroup, false);
            ((UbbView)itemView.findViewById(R.id.material_title_view)).setLineSpacing(ScreenUtils.dpToPx(2.0F));
            ((UbbView)itemView.findViewById(R.id.question_title_view)).setLineSpacing(ScreenUtils.dpToPx(2.0F));
            // The adapter itself is passed as the click listener so row taps reach onItemClick3.
            return new SearchQuestionViewHolder(itemView, this, true);
        }
    }

    @Override
    public void onItemClick3(Context context, SearchQuestionItem data) {
        EventPropertyBuilder.obtain().put("choose_method", "搜索选择")
                .track("ky_manualrule_choose_show");

        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/prime_manual/%s/preview", coursePrefix, manualId))
                .putParam("questionType", questionType)
                .putParam("rootKeypointId", rootKeypointId)
                .putParam("contentId", data.getQuestionId())
                .build());
    }
}
