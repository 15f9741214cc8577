/*
 * Adapter for topic tabs. Each tab shows a topic's title and is highlighted when its position
 * equals the selected index. setTopics replaces the list and the selection together and redraws
 * every tab. Each holder keeps the topic it was last bound to, so a click reports that topic and
 * the holder's layout position to the listener, then records the click with the Sensors Data
 * auto-track helper.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.roomlist.RoomsData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class TopicTabAdapter extends RecyclerView.Adapter {
    /**
     * Null until setTopics is called, which gives zero items.
     */
    private List<RoomsData.TopicRoom> topics;
    private RoomListAdapter.RoomListListener listener;
    private int selectedIndex;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTab((TopicTabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }

    public TopicTabAdapter(RoomListAdapter.RoomListListener listener) {

        this.listener = listener;
    }

    public TopicTabViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
        return new TopicTabViewHolder(parent, listener);
    }

    public void bindTab(TopicTabViewHolder holder, int position) {
        // Passes the selected index so that each holder decides its own highlight.
        holder.bind(topics.get(position), selectedIndex);
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    public void setTopics(List<RoomsData.TopicRoom> topics, int selectedIndex) {
        this.topics = topics;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    static class TopicTabViewHolder extends RecyclerView.ViewHolder {
        private RoomsData.TopicRoom topicRoom;
        private TextView titleView;

        public TopicTabViewHolder(ViewGroup parent, RoomListAdapter.RoomListListener listener) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zixi_home_lesson_tab_view, parent, false));
            titleView = (TextView) itemView;
            // The listener is captured once at creation, while the topic is read at click time, so
            // the click reflects the latest bind.
            titleView.setOnClickListener(v -> onTabClick(listener, v));
        }

        private void onTabClick(RoomListAdapter.RoomListListener listener, View v) {
            if (listener != null) {
                listener.onTopicClick(topicRoom, getLayoutPosition());
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(RoomsData.TopicRoom topicRoom, int selectedIndex) {
            this.topicRoom = topicRoom;
            // A null topic returns early, so the recycled view keeps its previous title and
            // highlight.
            if (topicRoom == null) {
                return;
            }

            // When a topic has no inner topic object, the view keeps the title it already showed.
            if (topicRoom.getTopic() != null) {
                titleView.setText(this.topicRoom.getTopic().getTitle());
            }

            // The selected tab gets the selected state, its own text colour and fake-bold text.
            // Every other tab has all three reset, which is needed because holders are recycled.
            if (getLayoutPosition() == selectedIndex) {
                titleView.setSelected(true);
                titleView.setTextColor(0xffffffff);
                titleView.getPaint().setFakeBoldText(true);
            } else {
                titleView.setSelected(false);
                titleView.setTextColor(0xff636e92);
                titleView.getPaint().setFakeBoldText(false);
            }
        }
    }
}
