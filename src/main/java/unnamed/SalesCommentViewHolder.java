/*
 * Row holder for one sales comment: binding fills the nickname, the avatar with a default
 * placeholder, a dotted date-time, the comment text, a VIP icon from the member info and the
 * rating score.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.sales_view.SalesComment;
import com.vallenix.android.ui.RatingBar;

public class SalesCommentViewHolder extends RecyclerView.ViewHolder {

    public SalesCommentViewHolder(ViewGroup parent) {
        // Inflating against parent without attaching gives the root layout params made by the
        // parent, which CommentsViewHolder casts and adjusts before adding the view.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_comment_item, parent, false));
    }

    public void bindComment(SalesComment comment) {
        new ViewBinder(itemView)
                .setText(R.id.name, comment.getNickName())
                .loadImage(R.id.avatar, comment.getAvtarUrl(), R.drawable.user_avatar_default)
                .setText(R.id.time, DateFormatUtils.formatDottedDateTime(comment.getCreatedTime()))
                .setText(R.id.comment, comment.getComment());
        MemberIconBinder.bindVipIcon((ImageView) itemView.findViewById(R.id.vip_icon),
                comment.getMemberInfo(),
                10012932L);
        RatingBar rating = itemView.findViewById(R.id.rating);
        rating.setScore(comment.getScore());
    }
}
