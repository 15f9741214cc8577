/*
 * A grid cell for the "more" panel that inflates its own item layout and binds a title, a top icon
 * and a click action. A click runs the item's action, if it has one, and then records the click
 * with the analytics tracker.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MorePanelViewHolder extends RecyclerView.ViewHolder {
    /**
     * The argument is used as the parent ViewGroup for inflation, so a non-ViewGroup view fails
     * the cast; the inflated view is not attached to it.
     */
    public MorePanelViewHolder(View itemView) {
        super(LayoutInflater.from(itemView.getContext()).inflate(R.layout.im_input_more_panel_item, (ViewGroup) itemView, false));
    }


    public void bind(MorePanelItem item) {
        TextView titleView = (TextView) itemView.findViewById(R.id.title);
        titleView.setText(item.getTitle());
        // Puts the icon above the text; 0 for the other sides means no drawable.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
        itemView.setOnClickListener(v -> onItemClicked(item, v));
    }

    private static void onItemClicked(MorePanelItem item, View view) {
        // With a null action, only the analytics call runs.
        if (item.getAction() != null) {
            item.getAction().onClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * An immutable entry holding a title, an icon resource and an optional click action.
     */
    public static class MorePanelItem {
        private String title;
        private int iconRes;
        private ItemClickAction action;

        public MorePanelItem(String title, int iconRes, ItemClickAction action) {
            this.title = title;
            this.iconRes = iconRes;
            this.action = action;
        }

        public String getTitle() {
            return title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public ItemClickAction getAction() {
            return action;
        }
    }

    public interface ItemClickAction {
        void onClick();
    }
}
