/*
 * Pages lecture search results into a RecyclerView, with an optional header row that reports the
 * total count. The header exists only while resultCount is above zero. While it does, it takes
 * position 0, the item count grows by one and every lecture row reads the item one position
 * earlier.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.Goods;

public class LectureSearchAdapter extends PagingAdapter<Goods.ContentLecture, RecyclerView.ViewHolder> {

	/**
	 * Checked in getItemViewType, createItemViewHolder and bindItem to tell the header from
	 * lecture rows.
	 */
	private final int headerViewType = 10099;
	private final String keyword;

	private int resultCount;

	public LectureSearchAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback, String keyword) {
		super(loadMoreCallback);
		this.keyword = keyword;
	}

	public void setResultCount(int resultCount) {
		// Only an actual change redraws the list, since the change can add or remove the header
		// row.
		boolean changed = (this.resultCount != resultCount);
		this.resultCount = resultCount;
		if (changed) {
			notifyDataSetChanged();
		}
	}

	@Override
	protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		if (viewType == headerViewType) {
			// ViewHolder is abstract, so the header uses an empty anonymous subclass.
			return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lecture_search_result_header, parent, false)) {
			};
		} else {
			return new LectureResultViewHolder(parent);
		}
	}

	@Override
	protected void bindItem(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == headerViewType) {
			SpannableStringBuilder builder = new SpannableStringBuilder(String.format("共搜到%s条相关结果", resultCount));
			// The colour span starts after the three characters before the count and covers its
			// digits: for 25 results it spans indices 3 to 5, which is the "25".
			builder.setSpan(new ForegroundColorSpan(AppContext.getInstance().getResources().getColor(R.color.new_text_yellow)),
					3, 3 + String.valueOf(resultCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			TextView resultNumberView = holder.itemView.findViewById(R.id.result_number);
			resultNumberView.setText(builder);
		} else if (holder instanceof LectureResultViewHolder) {
			((LectureResultViewHolder) holder).bindLecture(getItem(hasHeader() ? position - 1 : position), keyword);
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (hasHeader() && position == 0) {
			return headerViewType;
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return super.getItemCount() + (hasHeader() ? 1 : 0);
	}

	private boolean hasHeader() {
		return resultCount > 0;
	}
}
