/*
 * Renders a list of StatisticsTaskItem rows of two kinds: type 2 rows inflate the date title
 * layout and show the item's timestamp as a date and a time, while type 3 rows bind their task to
 * a TipTaskViewHolder with the fixed taskSetId. getItemViewType returns the item's own type, which
 * then selects the holder, the binding and the spacing. The load-more row is collapsed to zero
 * height.
 */
package unnamed;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.paging.LoadState;

public class DailyTaskListAdapter extends PagingAdapter<StatisticsTaskItem, RecyclerView.ViewHolder> {
    private final long taskSetId;

    public DailyTaskListAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback, long taskSetId) {
        super(loadMoreCallback);
        this.taskSetId = taskSetId;
    }

    public void addSpacingDecoration(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                    RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int adapterPosition = recyclerView.getChildAdapterPosition(view);
                // A view that has no adapter position gets no offsets, which also keeps the type
                // lookup from running with -1.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int viewType = getItemViewType(adapterPosition);
                // Date rows get 10dp above, 5dp below and a 5dp left inset; tip rows get negative
                // offsets so cards overlap by 7dp above and 8dp below; any other type keeps zero
                // offsets.
                switch (viewType) {
                    case 2: {
                        outRect.top = DensityUtils.dp(10);
                        outRect.bottom = DensityUtils.dp(5);
                        outRect.left = DensityUtils.dp(5);
                        break;
                    }
                    case 3: {
                        outRect.top = -DensityUtils.dp(7);
                        outRect.bottom = -DensityUtils.dp(8);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_task_title_item, parent, false);
                return new RecyclerView.ViewHolder(itemView) {
                };
            }
            case 3: {
                return new TipTaskViewHolder(parent);
            }
        }

        // Any other type gets an empty placeholder view, which bindItem then leaves untouched.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        StatisticsTaskItem item = getItem(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 2: {
                new ViewBinder(holder.itemView)
                        .setText(R.id.date, JingpinbanTimeFormatter.formatChineseDate(item.getTimestamp()))
                        .setText(R.id.time, DateFormatUtils4.formatTime(item.getTimestamp()))
                        .setVisibility(R.id.calendar, View.GONE);
                break;
            }
            case 3: {
                ((TipTaskViewHolder) holder).bind(item.getTask(), taskSetId);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is left to the base adapter's type rather than read from the item
        // list.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }
        StatisticsTaskItem item = getItem(position);
        return item.getType();
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState state) {
        super.bindLoadMore(holder, position, state);
        // After the base binding, the load-more row's height is set to zero and reapplied so it
        // takes no space; this is skipped when the view has no layout params yet.
        if (holder.itemView.getLayoutParams() != null) {
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
        }
    }
}
