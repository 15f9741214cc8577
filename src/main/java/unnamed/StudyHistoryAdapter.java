/*
 * Paged RecyclerView adapter for a user's study-room history, whose items are a mix of Long day
 * values and room entries. getItemViewType turns each position into a footer, a day header or a
 * room row type. createItemViewHolder builds holders by that type, while bindItem chooses what to
 * bind by holder class. A click on a room row opens that room's report, passing the lecture id
 * given to the constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.coroom.R;
import com.vallenix.android.module.coroom.history.StudyRoomDayTime;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class StudyHistoryAdapter extends PagingAdapter<Object, RecyclerView.ViewHolder> {

    /**
     * A negative constant, kept apart from the group (1) and item (2) types.
     */
    private final int footerViewType = -19870812;
    private final int groupViewType = 1;
    private final int itemViewType = 2;
    private long userLectureId;

    public StudyHistoryAdapter(long userLectureId, PagingAdapter.AdapterConfig config) {
        super(config);
        this.userLectureId = userLectureId;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every type other than the group type gets a room row holder.
        if (viewType == groupViewType) {
            return new GroupViewHolder2(parent);
        } else {
            return new ItemViewHolder(parent);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Binding is chosen by holder class, not by view type, so holders of any other class are
        // not bound here.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind((StudyRoomDayTime.UserStudyRoom) getItem(position));
        } else if (holder instanceof GroupViewHolder2) {
            ((GroupViewHolder2) holder).bindDay((Long) getItem(position));
        }
    }

    /**
     * The layout's root is itself the TextView, which is why itemView is cast directly.
     */
    static class GroupViewHolder2 extends RecyclerView.ViewHolder {
        private TextView dayText;

        public GroupViewHolder2(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.coroom_study_history_list_group_item, parent, false));
            this.dayText = (TextView) itemView;
        }

        public void bindDay(Long day) {
            this.dayText.setText(ZixiTimeFormatter.formatMonthDay(day));
        }
    }

    /**
     * Inner rather than static so onClick can reach getItem and userLectureId.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View container;
        private TextView titleView;
        private TextView orderView;
        private TextView studyTimeView;

        public ItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.coroom_study_history_list_item, parent, false));
            this.container = itemView.findViewById(R.id.study_history_item_container);
            this.titleView = itemView.findViewById(R.id.study_history_item_title);
            this.orderView = itemView.findViewById(R.id.study_history_item_order);
            this.studyTimeView = itemView.findViewById(R.id.study_history_item_study_time);
            itemView.setOnClickListener(this);
        }

        public void bind(StudyRoomDayTime.UserStudyRoom userStudyRoom) {
            // An empty entry, or one without a study room, leaves the row's views as they were.
            if (userStudyRoom == null || userStudyRoom.getStudyRoom() == null) {
                return;
            }
            this.titleView.setText(userStudyRoom.getStudyRoom().getName());
            // The second line shows the room's start-to-end range; the third shows the user's
            // study time as hours and minutes.
            this.orderView.setText(ZixiTimeFormatter.formatDateTimeRange(userStudyRoom.getStudyRoom().getStartTime(), userStudyRoom.getStudyRoom().getEndTime()));
            this.studyTimeView.setText(ZixiTimeFormatter.formatDurationHourMin(userStudyRoom.getStudyTime()));
        }

        @Override
        public void onClick(View v) {
            // Clicks on anything but a room entry with a study room only get tracked. Such an
            // entry opens its report with the lecture and room ids.
            Object item = getItem(getLayoutPosition());
            if (item instanceof StudyRoomDayTime.UserStudyRoom
                    && ((StudyRoomDayTime.UserStudyRoom) item).getStudyRoom() != null) {
                StudyRoomDayTime.UserStudyRoom room = (StudyRoomDayTime.UserStudyRoom) item;
                Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                        .setUrl("/costudyroom/user/report")
                        .putParam("userLectureId", userLectureId)
                        .putParam("studyRoomId", room.getStudyRoom().getId())
                        .build());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


    /**
     * The footer check runs first, so the last position is a footer whatever it holds. With 5
     * positions, position 4 is the footer, a Long at 0 is a group, and room entries are items.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return footerViewType;
        } else if (getItem(position) instanceof Long) {
            return groupViewType;
        } else {
            return itemViewType;
        }
    }
}
