/*
 * Shows a fixed number of seat avatars. Seats are filled from a user list, and an empty-seat icon
 * is drawn for the rest. The row count comes from the count given to setSeats rather than from the
 * list size, so positions beyond the list show empty seats. A filled seat gets a background
 * drawable and the user's avatar.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;

import java.util.List;

public class SeatAvatarAdapter extends RecyclerView.Adapter {
    private List<ZixiStudyRoom.RoomUser> seats;

    /**
     * Number of seat rows shown; this may be larger than seats.size().
     */
    private int count;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSeat((SeatAvatarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSeatViewHolder(parent, viewType);
    }

    public SeatAvatarViewHolder createSeatViewHolder(ViewGroup parent, int viewType) {
        return new SeatAvatarViewHolder(parent);
    }

    public void bindSeat(SeatAvatarViewHolder holder, int position) {
        // A null list or a position past its end gives an empty seat. For example, a count of 6
        // with 4 users shows empty seats at positions 4 and 5.
        if (seats == null || position >= seats.size()) {
            holder.bindUser(null);
        } else {
            holder.bindUser(seats.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public void setSeats(List<ZixiStudyRoom.RoomUser> seats, int count) {
        this.seats = seats;
        this.count = count;
        notifyDataSetChanged();
    }

    static class SeatAvatarViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;

        public SeatAvatarViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zixi_room_list_item_avatar, parent, false));
            // The inflated layout root is itself the ImageView, so itemView and avatarView are the
            // same view.
            avatarView = (ImageView) itemView;
        }

        public void bindUser(ZixiStudyRoom.RoomUser user) {
            if (user == null) {
                // Clears a background left by an earlier filled-seat bind, because holders are
                // recycled.
                avatarView.setBackground(null);
                avatarView.setImageResource(R.drawable.zixi_empty_seat);
            } else {
                itemView.setBackgroundResource(R.drawable.circle_white);
                // The same default avatar is used while loading and on error.
                ImageLoader.with(itemView.getContext())
                        .load(user.getAvatarUrl())
                        .apply(new ImageOptions()
                                .centerCrop()
                                .placeholder(R.drawable.user_avatar_default)
                                .error(R.drawable.user_avatar_default))
                        .into(avatarView);
            }
        }
    }
}
