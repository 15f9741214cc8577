/*
 * Fills one comment row: each holder inflates the row layout once, then each bind sets the name,
 * the avatar (with a default avatar drawable), the dotted date-time, the text, the member icon and
 * the five-grade score from the given comment.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.detail.contents.LectureComment;
import com.vallenix.android.ui.RatingBar;

/**
 * One comment on a lecture: the commenter's avatar, name and member icon, the time, the text and
 * the five-grade score.
 */
public class LectureCommentViewHolder extends RecyclerView.ViewHolder {

    public LectureCommentViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_comment_item, parent, false));
    }

    public void bind(LectureComment comment) {
        new ViewBinder(itemView)
                .setText(R.id.name, comment.getNickName())
                .loadImage(R.id.avatar, comment.getAvatar(), R.drawable.user_avatar_default)
                .setText(R.id.time, DateFormatUtils.formatDottedDateTime(comment.getCreatedTime()))
                .setText(R.id.comment, comment.getComment());
        // The cast assumes the layout's vip_icon view is an ImageView.
        MemberIconBinder.bindVipIcon((ImageView) itemView.findViewById(R.id.vip_icon),
                comment.getMemberInfo(), 0L);
        ((RatingBar) itemView.findViewById(R.id.rating)).setScore(comment.getFiveGradeScore());
    }
}
