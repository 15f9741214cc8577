/*
 * Shows a mixed room list built from one list of objects, choosing the row kind from each item's
 * runtime type. A RoomsData.Room becomes a room row, a List becomes a horizontal topic strip, and
 * anything else becomes a header bound as RoomsData. setItems replaces the list and the selected
 * topic index together and redraws everything. One listener is passed to every view holder, so
 * clicks from all row kinds reach the same callbacks.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zixi.roomlist.RoomsData;
import com.vallenix.android.module.zixi.roomlist.drill.RoomHeaderViewHolder;
import com.vallenix.android.module.zixi.roomlist.drill.RoomViewHolder;

import java.util.List;

public class RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected int selectedIndex;
    protected List<Object> items;
    protected RoomListListener listener;

    public RoomListAdapter(RoomListListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These view type numbers match getItemViewType: 0 is the header, 1 the topic list and 2 a
        // room. Any other type also produces a room row.
        switch (viewType) {
            case 0:
                return new RoomHeaderViewHolder(parent, listener);
            case 1:
                return new TopicListViewHolder(parent, listener);
            default:
                return new RoomViewHolder(parent, listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts depend on getItemViewType having chosen the holder from the same item's type.
        if (holder instanceof RoomHeaderViewHolder) {
            ((RoomHeaderViewHolder) holder).bind((RoomsData) items.get(position));
        } else if (holder instanceof TopicListViewHolder) {
            ((TopicListViewHolder) holder).setTopics((List<RoomsData.TopicRoom>) items.get(position), selectedIndex);
        } else if (holder instanceof RoomViewHolder) {
            RoomsData.Room room = (RoomsData.Room) items.get(position);
            ((RoomViewHolder) holder).bind(room);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setItems is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Room is tested before List. Any other item, null included, maps to the header type.
        if (items.get(position) instanceof RoomsData.Room) {
            return 2;
        }
        if (items.get(position) instanceof List) {
            return 1;
        }
        return 0;
    }

    /**
     * The list is stored by reference. selectedIndex is forwarded to the topic strip to highlight
     * a tab.
     */
    public void setItems(List<Object> items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public interface RoomListListener {
        void onRefresh();

        void onTopicClick(RoomsData.TopicRoom room, int position);

        void onMoreClick();

        void onRoomClick(RoomsData.Room room);

        void onLoadMore();

        void onEmptyAction();
    }
}
