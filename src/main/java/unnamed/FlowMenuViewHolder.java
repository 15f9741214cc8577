/*
 * Shows a robot menu message as a title above wrapping rows of round buttons. renderContent builds
 * the recycler and FlowMenuAdapter once per container; each later render reloads the title, items,
 * enabled flag and selected id from the message, then refreshes the list. A tap goes through the
 * adapter's click consumer to onMenuItemSelected. That method writes the chosen id into the
 * message's ext map, highlights the button and passes the id and name to the MenuItemListener.
 * Because the choice is stored in the message, a recycled and rebound view shows it again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.kefu.R;
import com.vallenix.android.kefu.chat.viewholder.BaseMsgViewHolder;
import com.vallenix.android.kefu.chat.viewholder.FlowLayoutManager;
import com.vallenix.android.ui.RoundCornerButton;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.RobotMenuInfo;
import com.hyphenate.helpdesk.model.RobotMenuInfo.Item;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.MenuViewHolder.MenuItemListener;

public class FlowMenuViewHolder extends BaseMsgViewHolder {
    /**
     * This field and the two views are set by the first renderContent on a container, and later
     * renders reuse them.
     */
    FlowMenuAdapter adapter;
    private MenuItemListener listener;
    RecyclerView menuRecycler;
    TextView titleView;

    static class FlowMenuAdapter extends RecyclerView.Adapter {
        ValueConsumer<Item> clickListener;
        boolean enabled = true;
        List<Item> items;
        /**
         * Compared with each item's id during binding; the button whose id equals it is drawn as
         * selected.
         */
        String selectedId = "";

        FlowMenuAdapter() {
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
        }

        public void setClickListener(ValueConsumer<Item> listener) {
            this.clickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FlowMenuItemViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Item item = items.get(position);
            ((FlowMenuItemViewHolder) holder).bind(item, enabled, item.getId().equals(selectedId), this.clickListener);
        }

        @Override
        public int getItemCount() {
            if (CollectionUtils2.isEmpty(items)) {
                return 0;
            }
            return items.size();
        }
    }

    static class FlowMenuItemViewHolder extends RecyclerView.ViewHolder {
        public FlowMenuItemViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.kefu_chat_flow_menu_item_view, false));
        }

        public void bind(Item item, boolean enabled, boolean selected, final ValueConsumer<Item> clickListener) {
            RoundCornerButton button = (RoundCornerButton) this.itemView;
            button.setEnabled(enabled);
            button.setText(item.getName());
            // Selection takes precedence over the enabled state, so a selected button keeps its
            // highlight even when the whole menu is disabled. Its background uses the same color
            // value as an enabled button's text.
            if (selected) {
                button.setTextColor(Color.WHITE);
                button.withBackgroundColor(-12813060);
            } else if (enabled) {
                button.setTextColor(-12813060);
                button.withBackgroundColor(171736316);
            } else {
                button.setTextColor(-7696235);
                button.withBackgroundColor(-394757);
            }
            // Forces a redraw after the background color changes on a possibly recycled button.
            button.invalidate();
            // The listener is replaced on each bind, so a recycled button reports the item it now
            // shows.
            this.itemView.setOnClickListener(FlowMenuViewHolder.getOnClickListener(clickListener, item));
        }
    }

    public FlowMenuViewHolder(ViewGroup parent, MenuItemListener menuItemListener) {
        super(parent);
        this.listener = menuItemListener;
    }

    @Override
    public void renderContent(ViewGroup parent, final Message message, boolean isMine) {
        Context context = parent.getContext();
        // The recycler is inflated and wired once per container. A reused container keeps its
        // adapter and its single item decoration, so the decoration is never added twice.
        if (parent.getChildCount() == 0) {
            ViewUtils.inflateView(parent, R.layout.kefu_chat_item_content_flow_menu_view);
            this.titleView = (TextView) parent.findViewById(R.id.flow_menu_title);
            this.menuRecycler = (RecyclerView) parent.findViewById(R.id.flow_menu_recycler);
            com.vallenix.android.kefu.chat.viewholder.FlowLayoutManager layoutManager = new FlowLayoutManager(context, true);
            this.menuRecycler.setLayoutManager(layoutManager);
            this.menuRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                // Adds 10 dp above and to the left of every button, including those in the first
                // row and the first column.
                int offset = DimenUtils.dpToPx(10);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.top += this.offset;
                    outRect.left += this.offset;
                }
            });
            this.adapter = new FlowMenuAdapter();
            this.menuRecycler.setAdapter(this.adapter);
        }
        RobotMenuInfo menu = MessageHelper.getRobotMenu(message);
        this.titleView.setText(menu.getTitle());
        // The consumer is rebuilt on each render, so a tap refers to the message currently bound.
        this.adapter.setClickListener(item -> onMenuItemSelected(message, item));
        // Items are copied into a new list, so the adapter holds a list separate from the one the
        // menu returned.
        this.adapter.setItems(new ArrayList(menu.getItems()));
        FlowMenuAdapter flowMenuAdapter = this.adapter;
        // The menu is enabled unless the ext map holds this flag set to false. A flag that is
        // present must be a Boolean, or the cast throws.
        boolean enabled = !message.ext().containsKey("fb.custom.enable") || ((Boolean) message.ext().get("fb.custom.enable")).booleanValue();
        flowMenuAdapter.setEnabled(enabled);
        // A stored selection is read through toString. When none is stored the selection is
        // cleared, so a recycled holder drops the previous message's highlight.
        if (message.ext().containsKey("fb.custom.menu.course.select")) {
            this.adapter.setSelectedId(message.ext().get("fb.custom.menu.course.select").toString());
        } else {
            this.adapter.setSelectedId("");
        }
        this.adapter.notifyDataSetChanged();
    }

    private void onMenuItemSelected(Message message, Item item) {
        // Storing the id in the message lets the next render of this message restore the
        // highlight. The listener is called last, after the list already shows the choice.
        message.ext().put("fb.custom.menu.course.select", item.getId());
        this.adapter.setSelectedId(item.getId());
        this.adapter.notifyDataSetChanged();
        this.listener.onItemSelected(item.getId(), item.getName());
    }

    /**
     * The item is delivered to the consumer before the click is reported to analytics.
     */
    protected static OnClickListener getOnClickListener(ValueConsumer clickListener, Item item) {
        return view -> {
            clickListener.accept(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        };
    }
}
