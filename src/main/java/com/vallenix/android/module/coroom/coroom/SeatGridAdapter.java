package com.vallenix.android.module.coroom.coroom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.coroom.R;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.data.UserInfo;

import java.util.List;

import unnamed.ImageLoader;

/**
 * The co-study room's seats on a horizontally paged grid of rows x columns seats a page. The grid
 * (a horizontal GridLayoutManager with one span a row) fills a page column by column, so each
 * adapter position is mapped to the seat read row by row: page 0 of a 2 x 3 grid shows seats 0 1 2
 * over 3 4 5. The last page is filled up with empty seats. A tap on a user's seat other than the
 * teacher's asks the listener to report that user.
 */
public class SeatGridAdapter extends RecyclerView.Adapter<SeatGridAdapter.SeatViewHolder> {

    public interface InformListener {
        void onInform(UserInfo userInfo);
    }

    private final int rows;
    private final int columns;
    private final long teacherUserId;
    private final InformListener listener;
    /** The seated users by id, in seat order. */
    private final ArrayListMap<Long, UserInfo> users = new ArrayListMap<>();

    public SeatGridAdapter(int rows, int columns, long teacherUserId, InformListener listener) {
        this.rows = rows;
        this.columns = columns;
        this.teacherUserId = teacherUserId;
        this.listener = listener;
    }

    public void setUsers(List<UserInfo> userList) {
        users.clear();
        for (UserInfo userInfo : userList) {
            users.put((long) userInfo.getId(), userInfo);
        }
        notifyDataSetChanged();
    }

    public ArrayListMap<Long, UserInfo> getUsers() {
        return users;
    }

    public int getUserCount() {
        return users.size();
    }

    /** The seat (index in the user list) shown at an adapter position. */
    public int getDataIndex(int position) {
        int pageSize = rows * columns;
        int page = position / pageSize;
        int inPage = position % pageSize;
        return page * pageSize + (inPage % rows) * columns + inPage / rows;
    }

    /** The adapter position showing the given user's seat, or -1 when the user has none. */
    public int findUserPosition(long userId) {
        int index = users.keyIndex(userId);
        if (index < 0) {
            return -1;
        }
        int pageSize = rows * columns;
        int inPage = index % pageSize;
        return index - inPage + (inPage % columns) * rows + inPage / columns;
    }

    @Override
    public int getItemCount() {
        int pageSize = rows * columns;
        int pages = Math.max(1, (users.size() + pageSize - 1) / pageSize);
        return pages * pageSize;
    }

    @Override
    public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coroom_study_room_seat_item, parent, false);
        // a page is the grid's whole width and height
        view.getLayoutParams().width = parent.getWidth() / columns;
        view.getLayoutParams().height = parent.getHeight() / rows;
        return new SeatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SeatViewHolder holder, int position) {
        UserInfo userInfo = users.valueAt(getDataIndex(position));
        holder.bind(userInfo);
        if (userInfo != null && userInfo.getId() != teacherUserId && listener != null) {
            holder.itemView.setOnClickListener(v -> listener.onInform(userInfo));
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    public static class SeatViewHolder extends RecyclerView.ViewHolder {
        private final ImageView videoView;
        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView durationView;

        SeatViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.seat_video);
            avatarView = itemView.findViewById(R.id.seat_avatar);
            nameView = itemView.findViewById(R.id.seat_name);
            durationView = itemView.findViewById(R.id.seat_duration);
        }

        void bind(UserInfo userInfo) {
            videoView.setImageDrawable(null);
            durationView.setText(null);
            if (userInfo == null) {
                nameView.setText("空座");
                avatarView.setVisibility(View.INVISIBLE);
                return;
            }
            nameView.setText(userInfo.getName());
            avatarView.setVisibility(View.VISIBLE);
            ImageLoader.with(itemView.getContext()).load(userInfo.getAvatar())
                    .placeholder(R.drawable.user_avatar_default)
                    .error(R.drawable.user_avatar_default)
                    .into(avatarView);
        }

        public void setDuration(String duration) {
            durationView.setText(duration);
        }

        /** A video frame of the seated user, turned by the rotation it comes with. */
        public void setVideoBitmap(RotationBitmap bitmap) {
            videoView.setRotation(bitmap.rotation);
            videoView.setImageBitmap(bitmap.bitmap);
            avatarView.setVisibility(View.INVISIBLE);
        }
    }
}
