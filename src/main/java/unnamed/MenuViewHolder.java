/*
 * Shows a robot menu message as a title above a vertical list of text rows. The recycler, adapter
 * and click wiring are created once per container, and each render replaces the title and items
 * from the message. A row tap passes its Item through the adapter's consumer to onMenuItemClicked,
 * which forwards the id and name to the MenuItemListener given at construction. MenuItemListener
 * is also the callback type that FlowMenuViewHolder calls and KefuMenuPresenter implements.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.kefu.R;
import com.vallenix.android.kefu.chat.viewholder.BaseMsgViewHolder;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.RobotMenuInfo;
import com.hyphenate.helpdesk.model.RobotMenuInfo.Item;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class MenuViewHolder extends BaseMsgViewHolder {
    /**
     * Created on the first render of a container; renders of a reused container keep using it.
     */
    private MenuAdapter adapter;
    private MenuItemListener listener;

    /**
     * Callback for a chosen menu item, given as the item's id and display name.
     */
    public interface MenuItemListener {
        void onItemSelected(String id, String name);
    }

    static class MenuAdapter extends RecyclerView.Adapter {
        ValueConsumer<Item> clickListener;
        List<Item> items;

        private MenuAdapter() {
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        public void setClickListener(ValueConsumer<Item> listener) {
            this.clickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MenuItemViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((MenuItemViewHolder) holder).bind(this.items.get(position), this.clickListener);
        }

        @Override
        public int getItemCount() {
            if (CollectionUtils2.isEmpty(items)) {
                return 0;
            }
            return items.size();
        }
    }

    static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public MenuItemViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.kefu_chat_menu_item_view, false));
        }

        public void bind(Item item, final ValueConsumer<Item> clickListener) {
            ((TextView) this.itemView.findViewById(R.id.msg_menu_item_text)).setText(item.getName());
            // The listener is reset on each bind, so a recycled row reports the item it now shows.
            this.itemView.setOnClickListener(getOnClickListener(clickListener, item));
        }

        protected static OnClickListener getOnClickListener(ValueConsumer clickListener, Item item) {
            return view -> {
                // The item is delivered before the click is reported to analytics.
                clickListener.accept(item);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            };
        }
    }

    public MenuViewHolder(ViewGroup parent, MenuItemListener listener) {
        super(parent);
        this.listener = listener;
    }

    @Override
    public void renderContent(final ViewGroup parent, Message message, boolean isMine) {
        // Setup runs only for an empty container. A recycled one keeps its adapter, layout manager
        // and single decoration.
        if (parent.getChildCount() == 0) {
            ViewUtils.inflateView(parent, R.layout.kefu_chat_item_content_menu_view);
            this.adapter = new MenuAdapter();
            // The consumer calls back into this holder, so every row in this list reports to the
            // listener passed to its constructor.
            adapter.setClickListener(new ValueConsumer<Item>() {
                @Override
                public void accept(Item value) {
                    onMenuItemClicked(value);
                }
            });
            RecyclerView recyclerView = parent.findViewById(R.id.msg_content_menu_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Spacing goes above every row except the first. For example, three rows get
                    // 0, 10 and 10 dp above them.
                    if (parent.getChildAdapterPosition(view) != 0) {
                        outRect.top += DimenUtils.dpToPx(10);
                    }
                }
            });
            recyclerView.setAdapter(this.adapter);
        }
        TextView title = parent.findViewById(R.id.msg_content_menu_title);
        RobotMenuInfo info = MessageHelper.getRobotMenu(message);
        title.setText(info.getTitle());
        // Items are copied into a new list, and the whole list is redrawn because a new message
        // may have a different number of items.
        this.adapter.setItems(new ArrayList(info.getItems()));
        this.adapter.notifyDataSetChanged();
    }

    private void onMenuItemClicked(Item item) {
        this.listener.onItemSelected(item.getId(), item.getName());
    }
}
