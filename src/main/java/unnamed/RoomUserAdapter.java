/*
 * Binds a list of room users to a RecyclerView, inflating one avatar item per entry and loading
 * each user's avatar URL into it, with a default drawable shown while loading and on failure.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;

import java.util.List;

/**
 * 自习室用户头像列表 adapter
 */
public class RoomUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so item count and binding read the caller's list live; the
     * caller must notify the adapter after changing it.
     */
    private final List<ZixiStudyRoom.RoomUser> rooms;

    public RoomUserAdapter(List<ZixiStudyRoom.RoomUser> rooms) {
        this.rooms = rooms;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zixi_user_item, parent, false);
        return new RecyclerView.ViewHolder(itemView) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Skips binding when the checker rejects the item view, so the image keeps whatever it
        // showed before.
        if (!ViewAttachChecker.isValid(holder.itemView)) {
            return;
        }
        ImageView avatar = holder.itemView.findViewById(R.id.avatar);
        ImageLoader.with(avatar)
                .applyDefaultRequestOptions(new ImageOptions().placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default))
                .load(rooms.get(position).getAvatarUrl())
                .into(avatar);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }
}
