/*
 * Shows a fixed number of avatar slots, filling them in order from the user list and leaving the
 * rest blank. The slot count comes from the constructor and does not follow the list size;
 * setUsers replaces the list and rebinds every slot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom.RoomUser;
import com.joooonho.SelectableRoundedImageView;

import java.util.List;

public class VideoAvatarAdapter extends RecyclerView.Adapter {
    static class AvatarViewHolder extends RecyclerView.ViewHolder {
        private SelectableRoundedImageView avatarView;

        public AvatarViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.zixi_room_video_student_no_border_avatar,
                    parent, false));
            avatarView = (SelectableRoundedImageView) itemView;
        }

        public void bindUser(RoomUser user) {
            // A null user, used for empty slots, clears the image so a recycled holder does not
            // keep a previous avatar.
            if (user != null) {
                ImageLoader.with(avatarView)
                        .applyDefaultRequestOptions(
                                new ImageOptions()
                                        .defaults()
                                        .placeholder(R.drawable.user_avatar_default)
                                        .error(R.drawable.user_avatar_default))
                        .load(user.getAvatarUrl())
                        .into(avatarView);
            } else {
                avatarView.setImageDrawable(null);
            }
        }
    }

    private int itemCount;
    private List<RoomUser> users;

    public VideoAvatarAdapter(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAvatarHolder(parent, viewType);
    }

    public AvatarViewHolder createAvatarHolder(ViewGroup parent, int viewType) {
        return new AvatarViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAvatar((AvatarViewHolder)holder, position);
    }

    public void bindAvatar(AvatarViewHolder avatarHolder, int position) {
        int size = this.users == null ? 0 : this.users.size();
        // Example: with 4 slots and 2 users, positions 0 and 1 show avatars and positions 2 and 3
        // are blank; users beyond the slot count are never shown.
        RoomUser user = position <  size ? this.users.get(position) : null;
        avatarHolder.bindUser(user);
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    public void setUsers(List<RoomUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }
}
