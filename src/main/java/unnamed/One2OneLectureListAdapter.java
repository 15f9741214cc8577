/*
 * Paging adapter for lecture summaries. The base class creates and binds rows through the two
 * hooks, which delegate to createHolder and bindHolder. Each row becomes a
 * One2OneLectureListViewHolder bound with getItem(position). setResult hands the result to the
 * base and also keeps a reference to it.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.one_to_one.lecture.list.LectureBrief;
import com.vallenix.android.one_to_one.lecture.list.One2OneLectureListViewHolder;

public class One2OneLectureListAdapter extends PagingAdapter<LectureBrief, RecyclerView.ViewHolder> {

    private PagingResult<LectureBrief> dataSource;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // This cast only holds while createHolder returns a One2OneLectureListViewHolder. A
        // subclass that overrides createHolder with another holder type must also change
        // bindHolder.
        bindHolder((One2OneLectureListViewHolder) holder, position);
    }

    public One2OneLectureListAdapter(LoadMoreCallback callback) {
        super(callback);
    }

    @Override
    public void setResult(PagingResult<LectureBrief> result) {
        super.setResult(result);
        dataSource = result;
    }

    protected One2OneLectureListViewHolder createHolder(ViewGroup parent, int viewType) {
        return new One2OneLectureListViewHolder(parent);
    }

    protected void bindHolder(One2OneLectureListViewHolder holder, int position) {
        holder.bind(getItem(position));
    }
}
