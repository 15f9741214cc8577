/*
 * Renders one study room in the list. The constructor inflates the row, binds its views, sets up a
 * horizontal seat-avatar list inside it and makes the whole row clickable. bind() copies a room's
 * title, teacher, seat counts, duration and seated users into those views. The inner seat list
 * stays layout-frozen except while bind() replaces its seats. A tap hands the room from the last
 * bind() to the listener.
 */
package com.vallenix.android.module.zixi.roomlist.drill;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.roomlist.RoomsData;
import com.joooonho.SelectableRoundedImageView;

import unnamed.EdgeSpacingItemDecoration;
import unnamed.ImageLoader;
import unnamed.RoomListAdapter;
import unnamed.SeatAvatarAdapter;

public class RoomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.room_name)
    TextView roomName;
    @BindView(R.id.room_teacher_avatar)
    SelectableRoundedImageView teacherAvatar;
    @BindView(R.id.room_teacher_name)
    TextView teacherName;
    @BindView(R.id.room_empty_seat_num)
    TextView emptySeat;
    @BindView(R.id.room_time)
    TextView time;
    @BindView(R.id.room_student_list_wrapper)
    RecyclerView studentListRecycler;
    @BindView(R.id.room_study_student_num)
    TextView studentNum;

    SeatAvatarAdapter studentAdapter;
    private EdgeSpacingItemDecoration itemDecoration;

    private RoomsData.Room room;
    private RoomListAdapter.RoomListListener listener;

    public RoomViewHolder(ViewGroup parent, RoomListAdapter.RoomListListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.zixi_room_list_item, parent, false));
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        studentAdapter = new SeatAvatarAdapter();
        studentListRecycler.setLayoutManager(layoutManager);
        studentListRecycler.setAdapter(studentAdapter);
        itemDecoration = new EdgeSpacingItemDecoration();
        studentListRecycler.addItemDecoration(itemDecoration);

        itemView.setOnClickListener(this);
        // Freezing keeps the inner avatar list from laying out or scrolling. bind() lifts this
        // only around the seat update.
        studentListRecycler.setLayoutFrozen(true);
    }

    public void bind(RoomsData.Room room) {
        // The room is stored before the null check, so a later tap reports whatever was last
        // bound, including null.
        this.room = room;
        if (room == null) {
            return;
        }
        roomName.setText(room.getTitle() + "");

        String url = null;
        // The name is cleared first, so a recycled row whose new room has no teacher does not keep
        // the previous name. In that case the avatar URL also stays null.
        teacherName.setText("");
        if (room.getEpisode() != null && room.getEpisode().getTeacher() != null) {
            url = room.getEpisode().getTeacher().getAvatarUrl(teacherAvatar.getWidth(), teacherAvatar.getHeight());
            String teacherNameStr = room.getEpisode().getTeacher().getName();
            if (teacherNameStr == null) {
                teacherNameStr = "";
            }
            teacherName.setText(teacherNameStr);
        }

        ImageLoader.with(itemView.getContext()).load(url).into(teacherAvatar);

        // Empty seats are capacity minus dispatched users; for example, capacity 6 with 4
        // dispatched gives 2. That number goes through the empty-seat string unless the status is
        // 5, which shows a fixed started label instead.
        int emptySeatNum = room.getUserCapacity() - room.getDispatchedUserCount();
        if (room.getStatus() == 5) {
            emptySeat.setText("已开始");
        } else {
            emptySeat.setText(Html.fromHtml(itemView.getContext()
                    .getString(R.string.zixi_room_item_empty_seat, String.valueOf(emptySeatNum))));
        }

        // A zero duration hides the time view. A 45-minute room shows "时长 45min".
        if (room.getDurationMinutes() == 0) {
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(String.format("时长 %dmin", room.getDurationMinutes()));
        }

        itemDecoration.setLimit(room.getUsers() == null ? 0 : room.getUsers().size());
        // Layout suppression is lifted so the replaced seats can be laid out, then it is restored.
        studentListRecycler.suppressLayout(false);
        studentAdapter.setSeats(room.getUsers(), room.getUserCapacity());
        studentListRecycler.suppressLayout(true);

        // With 0 empty seats the full label takes priority over any count. Otherwise, a positive
        // dispatched count uses the on-study string for status 5 and the waiting string for other
        // statuses. With nobody dispatched the text is cleared; for example, capacity 6 with 0
        // dispatched shows 6 empty seats and no student count.
        if (emptySeatNum == 0) {
            studentNum.setText("已满员");
        } else if (room.getDispatchedUserCount() > 0) {
            if (room.getStatus() == 5) {
                studentNum.setText(Html.fromHtml(itemView.getContext()
                        .getString(R.string.zixi_room_on_study_number, room.getDispatchedUserCount())));
            } else {
                studentNum.setText(Html.fromHtml(itemView.getContext()
                        .getString(R.string.zixi_room_wait_study_number, room.getDispatchedUserCount())));
            }
        } else {
            studentNum.setText(null);
        }
    }

    @Override
    public void onClick(View v) {
        listener.onRoomClick(room);
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
