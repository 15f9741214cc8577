/*
 * Shows a cancelable dialog that lists installed app markets in a four-column grid, so the user
 * can pick where to rate the app. onCreate inflates the layout, builds the view binder and wires
 * the clicks. The adapter is filled from MarketHelper.findMarketApps, and each cell passes its
 * ResolveInfo back through a callback that opens that market's details page and closes the dialog.
 * Clicks are also reported to the analytics tracker.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.rateapp.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class RateChannelDialog extends BaseDialog {
    /**
     * Created in onCreate before initViews runs, because initViews reads every view through it.
     */
    private ViewBinder viewFinder;

    public RateChannelDialog(Context context, DialogManager dialogManager, BaseDialog.DialogListener dialogListener) {
        super(context, dialogManager, dialogListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.rateapp_channel_dialog, null);
        this.viewFinder = new ViewBinder(view);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        // The outer root closes the dialog. The inner container gets its own listener that only
        // tracks the click, which makes it consume taps, so touches on the content do not fall
        // through to the root and dismiss.
        this.viewFinder.setOnClickListener(
                R.id.root_view,
                view -> onCloseClick(view)
        ).setOnClickListener(
                R.id.container_bg,
                view -> onBackgroundClick(view)
        );
        RecyclerView channelContainer = (RecyclerView) this.viewFinder.getView(R.id.container_activities);
        ChannelAdapter adapter = new ChannelAdapter(channel -> onChannelSelected(channel));
        channelContainer.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        channelContainer.setAdapter(adapter);
        // The list is filled once at creation, so markets installed while the dialog is open are
        // not picked up.
        adapter.setChannels(MarketHelper.findMarketApps());
    }

    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onBackgroundClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onChannelSelected(ResolveInfo channel) {
        // An entry without activityInfo reaches the browser fallback inside openStoreDetail. The
        // dialog closes either way.
        MarketHelper.openStoreDetail(getContext(), channel);
        dismiss();
    }

    /**
     * Holds its own copy of the market list and forwards cell clicks to the callback given at
     * construction.
     */
    static class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
        private final List<ResolveInfo> channels = new ArrayList<>();
        private final ValueConsumer<ResolveInfo> onChannelClick;

        public ChannelAdapter(ValueConsumer<ResolveInfo> onChannelClick) {
            this.onChannelClick = onChannelClick;
        }

        /**
         * Replaces the whole list and redraws every cell; passing an empty list clears the grid.
         */
        public void setChannels(List<ResolveInfo> channels) {
            this.channels.clear();
            this.channels.addAll(channels);
            notifyDataSetChanged();
        }

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChannelViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            holder.bind(channels.get(position), onChannelClick);
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }
    }

    static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ChannelViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rateapp_channel_item, parent, false));
        }

        /**
         * A ResolveInfo without activityInfo is shown as a generic store entry with a fixed label
         * and the gray logo. Any other entry shows the market's own label and icon, loaded from
         * the package manager.
         */
        public void bind(ResolveInfo channel, ValueConsumer<ResolveInfo> onChannelClick) {
            PackageManager packageManager = AppContext.get().getPackageManager();
            Resources resources = AppContext.get().getResources();
            TextView textView = itemView.findViewById(R.id.channel);
            boolean defaultChannel = channel.activityInfo == null;
            textView.setText(defaultChannel ? "应用商店" : channel.loadLabel(packageManager));

            Drawable image = defaultChannel ?
                    resources.getDrawable(R.drawable.logo_gray) :
                    channel.loadIcon(packageManager);
            // setCompoundDrawables draws with the drawable's current bounds, so a 48 dp square is
            // set first; otherwise the icon may be drawn with empty bounds.
            image.setBounds(0, 0, DimenUtils.dpToPx(48), DimenUtils.dpToPx(48));
            textView.setCompoundDrawables(null, image, null, null);
            // The listener is replaced on every bind, so a recycled cell always reports the
            // channel it currently shows.
            textView.setOnClickListener(
                    view -> {
                        onChannelClick.accept(channel);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
            );
        }
    }
}
