/*
 * RecyclerView adapter that shows one avatar per UserInfo. setUsers swaps in the list and redraws.
 * Each holder uses its inflated root as the image view, and bindUser loads the user's avatarUrl
 * into it through ImageLoader.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.coroom.R;
import com.vallenix.android.module.coroom.data.UserInfo;
import com.joooonho.SelectableRoundedImageView;

import java.util.List;

public class UserAvatarAdapter extends RecyclerView.Adapter {
    /**
     * Null until setUsers is called, and a null list gives zero rows.
     */
    private List<UserInfo> users;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAvatar((AvatarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAvatarHolder(parent, viewType);
    }

    public AvatarViewHolder createAvatarHolder(ViewGroup parent, int viewType) {
        return new AvatarViewHolder(parent);
    }

    public void bindAvatar(AvatarViewHolder holder, int position) {
        // Casts the holder without checking, which works because onCreateViewHolder only ever
        // returns AvatarViewHolder.
        holder.bindUser(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView avatarView;

        public AvatarViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.coroom_room_list_item_avatar, parent, false));
            // If the root is not a SelectableRoundedImageView, avatarView stays null and this
            // holder never loads an image.
            if (itemView instanceof SelectableRoundedImageView) {
                this.avatarView = (SelectableRoundedImageView) itemView;
            }
        }

        public void bindUser(UserInfo user) {
            // A null user, or no image view, leaves whatever image the recycled view last showed.
            if (user != null && avatarView != null) {
                ImageLoader.with(itemView.getContext()).load(user.avatarUrl).into(avatarView);
            }
        }
    }
}
