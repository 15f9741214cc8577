/*
 * Shows the payment channels as a one-row grid where the user picks one channel. When the picked
 * channel is ALIPAY_HB, a dialog opens so the user can choose an instalment plan. setChannels
 * marks a default choice, gives the grid one column per channel and hands the list to the adapter.
 * It relies on channelList and adapter having been created in init. A channel tap first goes to
 * the channel listener. The instalment choice is then stored in selectedInstalment and passed to
 * the instalment listener, or cleared when another channel is tapped.
 */
package com.vallenix.android.module.pay.huabei.view.channel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.pay.data.DiscountInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.ContextUtils2;
import unnamed.DensityUtils2;
import unnamed.InstalmentChannelView;
import unnamed.InstalmentSelectDialog;
import unnamed.SingleSelection;
import unnamed.ViewBinder;

public class PayChannelHorizontalView extends FbLinearLayout implements InstalmentChannelView {
    /**
     * Set to true by setChannels when it gets more than two channels. Here it only changes the gap
     * between items, 10dp instead of 15dp.
     */
    boolean scrollable;

    // 选中的分期数
    DiscountInfo.InstalmentInfo selectedInstalment;

    /**
     * Called on every channel tap, before any instalment handling. Null means no one is told.
     */
    SingleSelection.OnSelectedListener channelSelectListener;

    /**
     * Gets the plan picked in the dialog, or null when a channel other than ALIPAY_HB is tapped.
     */
    SingleSelection.OnSelectedListener instalmentListener;

    RecyclerView channelList;
    HorizontalChannelAdapter adapter;

    public PayChannelHorizontalView(Context context) {
        super(context, null);
    }

    public PayChannelHorizontalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PayChannelHorizontalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflate(context, R.layout.pay_channel_horizontal, this);

        channelList = findViewById(R.id.pay_channel_container);
        adapter = new HorizontalChannelAdapter();
        // The lambda captures the init context so that the dialog can later look up its Activity.
        adapter.setListener(c -> onChannelSelected(context, c));
        // Every item except the first gets a left gap, so the gap only appears between items. With
        // three channels each gap is 10dp; with two it is 15dp.
        channelList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = DensityUtils2.dpToPx(isScrollable() ? 10f : 15f);
                }
            }
        });
        channelList.setAdapter(adapter);
    }

    private void onChannelSelected(Context context, SingleSelection.Selectable channel) {
        // Redraws every row, because bind reads each channel's selected flag to choose its
        // background and check mark.
        adapter.notifyDataSetChanged();
        if (channelSelectListener != null) {
            channelSelectListener.onSelected(channel);
        }
        // This cast holds because the adapter's selectables are built from its ChannelInfo list.
        DiscountInfo.ChannelInfo c = (DiscountInfo.ChannelInfo) channel;
        if (c.channel == PayApis.TradeChannel.ALIPAY_HB) {
            Activity activity = ContextUtils2.getActivity(context);
            // The dialog gets a DialogManager only when the context's Activity is an FbActivity;
            // otherwise it gets null.
            DialogManager dialogManager = activity instanceof FbActivity ? ((FbActivity) activity).getDialogManager() : null;
            InstalmentSelectDialog d = new InstalmentSelectDialog(context,
                    dialogManager,
                    c.instalmentFees,
                    instalment -> {
                        // selectedInstalment keeps its old value until this callback runs when the
                        // user picks a plan.
                        selectedInstalment = instalment;
                        if (instalmentListener != null) {
                            instalmentListener.onSelected(instalment);
                        }
                    });
            d.show();
        } else {
            // Any other channel clears the plan, so getInstalmentInfo returns null and listeners
            // hear null.
            selectedInstalment = null;
            if (instalmentListener != null) {
                instalmentListener.onSelected(null);
            }
        }
    }

    private boolean isScrollable() {
        return scrollable;
    }

    /**
     * Only the first channel flagged as selected is looked for. If none is flagged, the caller's
     * first element is flagged. An empty list therefore throws IndexOutOfBoundsException at
     * get(0). Example: two channels, neither flagged, gives the first one flagged, a 2-column grid
     * and scrollable false.
     */
    @Override
    public void setChannels(List<DiscountInfo.ChannelInfo> channels) {
        DiscountInfo.ChannelInfo selected = null;
        for (DiscountInfo.ChannelInfo c : channels) {
            if (c.selected) {
                selected = c;
                break;
            }
        }
        // 没有选中项时默认选中第一个
        if (selected == null) {
            channels.get(0).selected = true;
        }
        // The span count equals the channel count, so every channel fits on one row. A new manager
        // is set on each call.
        channelList.setLayoutManager(new GridLayoutManager(getContext(), channels.size()));
        adapter.setChannels(channels);
        adapter.notifyDataSetChanged();

        // Set after the adapter is notified; the decoration reads it when items are next laid out.
        scrollable = channels.size() > 2;
    }

    @Override
    public PayApis.TradeChannel getPayChannel() {
        // Null when the adapter holds no selection.
        SingleSelection.Selectable channel = adapter.getSelected();
        if (channel == null) {
            return null;
        }
        return ((DiscountInfo.ChannelInfo)channel).channel;
    }

    @Override
    public DiscountInfo.InstalmentInfo getInstalmentInfo() {
        return selectedInstalment;
    }

    @Override
    public void setInstalmentListener(SingleSelection.OnSelectedListener instalmentListener) {
        this.instalmentListener = instalmentListener;
    }

    @Override
    public void setChannelSelectListener(SingleSelection.OnSelectedListener channelSelectListener) {
        this.channelSelectListener = channelSelectListener;
    }

    /**
     * threeColumn picks the item layout. The adapter passes true once there are more than two
     * channels.
     */
    static class HorizontalChannelHolder extends SingleSelection.SelectableViewHolder {
        boolean threeColumn;
        DiscountInfo.ChannelInfo channel;

        public HorizontalChannelHolder(ViewGroup parent, boolean threeColumn) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    threeColumn ? R.layout.pay_channel_horizontal_item_3 :
                            R.layout.pay_channel_horizontal_item_2,
                    parent, false));
            this.threeColumn = threeColumn;
        }

        void bind(DiscountInfo.ChannelInfo channel) {
            // A channel with no icon entry is skipped. The view and channel field keep whatever an
            // earlier bind left in them.
            if (!channelIcons.containsKey(channel.channel)) {
                return;
            }
            this.channel = channel;
            ViewBinder b = new ViewBinder(itemView);
            b.setImage(R.id.pay_channel_image, channelIcons.get(channel.channel))
                    .setText(R.id.pay_channel_text, channelNamesShort.get(channel.channel))
                    .setVisibility(R.id.pay_channel_select, channel.selected ? View.VISIBLE : View.GONE);
            // The selected flag controls both the check mark's visibility and the highlighted
            // background.
            itemView.setBackgroundResource(channel.selected ?
                        R.drawable.pay_product_item_bg_selected :
                        R.drawable.pay_product_item_bg_normal);
        }

        @Override
        public SingleSelection.Selectable getSelectable() {
            return channel;
        }
    }

    static class HorizontalChannelAdapter extends SingleSelection.SingleSelectAdapter {
        List<DiscountInfo.ChannelInfo> channels = new ArrayList<>();

        private HorizontalChannelAdapter() {}

        public void setChannels(List<DiscountInfo.ChannelInfo> channels) {
            // Null or empty input becomes a fresh empty list. Any other list is kept by reference,
            // so the selected flags are read from the caller's objects.
            this.channels = CollectionUtils2.isEmpty(channels) ? new ArrayList<>() : channels;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The layout is chosen when the holder is created, from the channel count at that
            // moment.
            return new HorizontalChannelHolder(parent, channels.size() > 2);
        }

        @Override
        public List<SingleSelection.Selectable> getSelectable() {
            return toSelectableList(channels);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((HorizontalChannelHolder)holder).bind(channels.get(position));
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }
    }
}
