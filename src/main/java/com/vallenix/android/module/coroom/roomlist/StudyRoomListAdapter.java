/*
 * Renders the study-room screen as one vertical list: a header built from the CoStudyRoomList at
 * position 0, then one row per CoStudyRoom. The view type comes from each item's class, and
 * onCreateViewHolder picks the holder from that type. Every click in the header or a row goes to
 * RoomListener and is then reported to SensorsDataAutoTrackHelper. The header's quick-study entry
 * appears only when some room has a free seat, and it opens the first such room.
 */
package com.vallenix.android.module.coroom.roomlist;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.coroom.R;
import com.vallenix.android.module.coroom.data.CoStudyRoom;
import com.vallenix.android.module.coroom.data.CoStudyRoomList;
import com.joooonho.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.EdgeSpacingItemDecoration;
import unnamed.ImageLoader;
import unnamed.UserAvatarAdapter;

public class StudyRoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setItems runs. The list is stored by reference, not copied.
     */
    private List<Object> items;
    private RoomListener listener;

    public StudyRoomListAdapter(RoomListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 means header. Any other value builds a room row.
        if (viewType != 0) {
            return new RoomViewHolder(parent);
        } else {
            return new HeaderViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class. The cast is valid because getItemViewType chose the
        // holder from the same item's class.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder  = (HeaderViewHolder) holder;
            headerViewHolder.bind((CoStudyRoomList) items.get(position));
        } else if (holder instanceof RoomViewHolder) {
            RoomViewHolder roomViewHolder  = (RoomViewHolder) holder;
            roomViewHolder.bind((CoStudyRoom) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // At most eight items, the header included
        return Math.min(items == null ? 0 : items.size(), 8);
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not the header object, including a CoStudyRoom, gets type 1.
        if (items.get(position) instanceof CoStudyRoomList) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setItems(List<Object> items) {
        this.items = items;
        // Redraws every row, since no finer change information is kept.
        notifyDataSetChanged();
    }

    /**
     * One room row. It clicks as a whole and holds its own horizontal strip of student avatars.
     */
    class RoomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.room_teacher_avatar)
        SelectableRoundedImageView teacherAvatar;

        @BindView(R.id.room_name)
        TextView roomName;

        @BindView(R.id.room_teacher_name)
        TextView teacherName;

        @BindView(R.id.room_empty_seat_num)
        TextView emptySeat;

        @BindView(R.id.room_student_list_wrapper)
        RecyclerView studentListRecycler;

        @BindView(R.id.room_study_student_num)
        TextView studentNum;

        UserAvatarAdapter studentAdapter;

        public RoomViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.coroom_room_list_item, parent, false));
            ButterKnife.bind(this, itemView);

            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);

            studentAdapter = new UserAvatarAdapter();

            studentListRecycler.setLayoutManager(layoutManager);
            studentListRecycler.setAdapter(studentAdapter);
            // The avatar strip is horizontal and is frozen after setup, so it does not scroll on
            // its own.
            studentListRecycler.addItemDecoration(new EdgeSpacingItemDecoration());

            itemView.setOnClickListener(this);
            studentListRecycler.setLayoutFrozen(true);
        }

        public void bind(CoStudyRoom coStudyRoom) {
            if (coStudyRoom == null) {
                return;
            }

            // The name fields are cleared first so a recycled row never shows the previous room's
            // text when the episode or teacher is missing. The URL stays null in that case too.
            String teacherAvatarUrl = null;
            roomName.setText("");
            teacherName.setText("");
            if (coStudyRoom.getEpisode() != null) {
                roomName.setText("" + coStudyRoom.getEpisode().getTitle());

                if (coStudyRoom.getEpisode().getTeacher() != null) {
                    // The URL is sized from the avatar view's current size, which is 0 before the
                    // view has been laid out.
                    teacherAvatarUrl = coStudyRoom.getEpisode().getTeacher().getAvatarUrl(teacherAvatar.getWidth(), teacherAvatar.getHeight());
                    String nickname = coStudyRoom.getEpisode().getTeacher().getName();
                    teacherName.setText(nickname == null ? "" : nickname);
                }
            }

            ImageLoader.with(itemView.getContext()).load(teacherAvatarUrl).into(teacherAvatar);

            // Empty seats are capacity minus dispatched users. For example, 30 seats with 24
            // dispatched shows 6. Html.fromHtml lets the string resource carry markup.
            emptySeat.setText(Html.fromHtml(itemView.getContext().getString(R.string.coroom_list_item_empty_seat, coStudyRoom.getUserCapacity() - coStudyRoom.getDispatchedUserCount())));
            studentAdapter.setUsers(coStudyRoom.getUsers());

            studentNum.setText(Html.fromHtml(itemView.getContext().getString(R.string.coroom_this_on_study_number, coStudyRoom.getDispatchedUserCount())));
        }


        @Override
        public void onClick(View v) {
            // Reads the item again at click time. Only CoStudyRoom items reach the listener; a
            // non-room position only gets tracked.
            Object item = items.get(this.getLayoutPosition());
            if (item instanceof CoStudyRoom) {
                CoStudyRoom lessonRoom = (CoStudyRoom)item;
                StudyRoomListAdapter.this.listener.onRoomClick(lessonRoom);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    }

    /**
     * The header row. Its entries for back, rank, history, convention and quick study each forward
     * to the listener only when one is set.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.room_list_toolbar)
        TitleBar titleBar;

        @BindView(R.id.study_history_entry)
        View zixiHistoryEntry;

        @BindView(R.id.convention_entry)
        View zixiConventionEntry;

        @BindView(R.id.rank_entry)
        View zixiRankEntry;

        @BindView(R.id.room_list_header_subtitle)
        TextView subTitle;

        @BindView(R.id.quickly_study_entry)
        View quicklyStudyEntry;

        public HeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.coroom_study_room_list_header, parent, false));
            ButterKnife.bind(this, itemView);

            titleBar.getBackImageView().setOnClickListener(v -> onBackClick(v));

            zixiRankEntry.setOnClickListener(v -> onRankClick(v));

            zixiHistoryEntry.setOnClickListener(v -> onHistoryClick(v));

            zixiConventionEntry.setOnClickListener(v -> onConventionClick(v));

            quicklyStudyEntry.setOnClickListener(v -> onQuickStudyClick(v));
        }

        private void onBackClick(View v) {
            if (listener != null) {
                listener.onBackClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

        private void onRankClick(View v) {
            if (listener != null) {
                listener.onRankClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

        private void onHistoryClick(View v) {
            if (listener != null) {
                listener.onHistoryClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

        private void onConventionClick(View v) {
            if (listener != null) {
                listener.onConventionClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

        /**
         * Without a listener, the click is only tracked.
         */
        private void onQuickStudyClick(View v) {
            if (listener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

                return;
            }

            // Position 0 holds the header object, and its full lesson list is searched, including
            // rooms cut off by the eight-item limit.
            if (items.get(0) instanceof CoStudyRoomList) {
                CoStudyRoomList roomList = (CoStudyRoomList) items.get(0);
                int index = findAvailableRoomIndex(roomList.getLessons());
                if (index >= 0) {
                    listener.onRoomClick(roomList.getLessons().get(index));
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }


        /**
         * Returns the index of the first room whose capacity is above its dispatched count, or -1
         * for null or when every room is full. Example: rooms (30 seats, 30 dispatched) and (30
         * seats, 12 dispatched) give 1.
         */
        private int findAvailableRoomIndex(List<CoStudyRoom> coStudyRooms) {
            if (coStudyRooms == null) {
                return -1;
            }

            for (CoStudyRoom lessonRoom : coStudyRooms) {
                if (lessonRoom.getUserCapacity() > lessonRoom.getDispatchedUserCount()) {
                    return coStudyRooms.indexOf(lessonRoom);
                }
            }
            return -1;
        }

        public void bind(CoStudyRoomList roomList) {
            subTitle.setText(Html.fromHtml(itemView.getContext().getString(R.string.coroom_list_on_study_number, roomList.getUserCount())));

            subTitle.setVisibility(View.VISIBLE);

            // Uses the same search as the click handler, so the entry is visible exactly when a
            // click would find a room.
            if (findAvailableRoomIndex(roomList.getLessons()) >= 0) {
                quicklyStudyEntry.setClickable(true);
                quicklyStudyEntry.setVisibility(View.VISIBLE);
            } else {
                quicklyStudyEntry.setClickable(false);
                quicklyStudyEntry.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Implemented by the activity. onRoomClick comes from both a row click and the quick-study
     * entry.
     */
    interface RoomListener {
        void onRoomClick(CoStudyRoom lessonRoom);

        void onBackClick();

        void onRankClick();

        void onHistoryClick();

        void onConventionClick();
    }
}
