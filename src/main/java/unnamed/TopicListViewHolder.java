/*
 * Row holding a horizontal strip of topic tabs. The inflated layout root is itself a RecyclerView,
 * which gets a horizontal LinearLayoutManager and a TopicTabAdapter once, at construction.
 * setTopics forwards the topics and the selected index to that adapter, which redraws the whole
 * strip. Tab clicks go to the listener passed in.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.roomlist.RoomsData;

import java.util.List;

public class TopicListViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView topicRecycler;
    private TopicTabAdapter adapter;

    public TopicListViewHolder(ViewGroup parent,RoomListAdapter.RoomListListener listener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zixi_room_list_topic, parent, false));
        topicRecycler = (RecyclerView) itemView;
        topicRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        adapter = new TopicTabAdapter(listener);
        topicRecycler.setAdapter(adapter);
    }

    public void setTopics(List<RoomsData.TopicRoom> topics,int selectedIndex) {
        adapter.setTopics(topics,selectedIndex);
    }
}
