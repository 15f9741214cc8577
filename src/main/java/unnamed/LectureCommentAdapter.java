package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.ke.detail.contents.LectureComment;

/**
 * The rows of a lecture's full comment list; reaching the end asks the callback for the next page.
 */
public class LectureCommentAdapter extends PagingAdapter<LectureComment, LectureCommentViewHolder> {

    public LectureCommentAdapter(LoadMoreCallback loadMoreCallback) {
        super(loadMoreCallback);
    }

    @Override
    protected LectureCommentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new LectureCommentViewHolder(parent);
    }

    @Override
    protected void bindItem(LectureCommentViewHolder holder, int position) {
        holder.bind(getItem(position));
    }
}
