/*
 * Shows the payment channels as a vertical list of radio rows, each with optional promotion tags.
 * Below it sits a horizontal list of instalment plans for the selected channel. The constructor
 * chain runs initViews, which wires both RecyclerViews to their adapters. setChannels and channel
 * taps both go through updateInstalments. That method either hides the plan list and reports null
 * to the instalment listener, or loads the channel's plans, which picks and reports a default
 * plan. getInstalmentInfo returns null while the plan list is hidden, so a plan left over from an
 * earlier channel is never returned.
 */
package com.vallenix.android.module.pay.huabei.view.channel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.ui.RoundCornerButton;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChineseNumberFormatter;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.InstalmentChannelView;
import unnamed.SingleSelection;
import unnamed.ViewBinder;

public class PayChannelVerticalView extends LinearLayout implements InstalmentChannelView {

    RecyclerView channelList;
    RecyclerView instalmentList;
    VerticalChannelAdapter channelAdapter;
    VerticalInstalmentAdapter instalmentAdapter;
    /**
     * Told about channel taps, after the plan list has been updated for the new channel.
     */
    SingleSelection.OnSelectedListener channelSelectListener;
    /**
     * Gets the default plan when a channel with plans is shown, the plan the user taps, or null
     * for a channel without plans.
     */
    SingleSelection.OnSelectedListener instalmentListener;

    /**
     * The two shorter constructors pass null and 0 on to the three-argument one, so initViews runs
     * once for each of them.
     */
    public PayChannelVerticalView(Context context) {
        this(context, null);
    }

    public PayChannelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayChannelVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.pay_channel_vertical, this);

        channelAdapter = new VerticalChannelAdapter();
        channelAdapter.setListener(this::onChannelSelected);
        channelList = findViewById(R.id.pay_channel_container);
        channelList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        channelList.setAdapter(channelAdapter);
        // Every row except the first gets 17dp above it, which spaces the radio rows apart.
        channelList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = DensityUtils2.dpToPx(17f);
                }
            }
        });

        instalmentList = findViewById(R.id.pay_instalment_container);
        instalmentList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // The first plan gets 20dp on its left and the others 15dp. The last one also gets 20dp on
        // its right. For three plans this gives 20, 15 and 15 on the left plus 20 on the right of
        // the third. A single plan only takes the first branch, so it gets no right gap.
        instalmentList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int p = parent.getChildAdapterPosition(view);
                if (p == 0) {
                    outRect.left = DensityUtils2.dpToPx(20f);
                } else {
                    outRect.left = DensityUtils2.dpToPx(15f);
                    if (p == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = DensityUtils2.dpToPx(20f);
                    }
                }
            }
        });
        instalmentAdapter = new VerticalInstalmentAdapter();
        // The cast assumes the adapter hands back Selectable items, which holds since its list
        // holds InstalmentInfo.
        instalmentAdapter.setListener(c -> onInstalmentSelected((SingleSelection.Selectable) c));
        instalmentList.setAdapter(instalmentAdapter);
    }

    /**
     * The plan list is updated first. Through setInstalments, the instalment listener therefore
     * hears the new channel's default plan before the channel listener is called.
     */
    private void onChannelSelected(SingleSelection.Selectable channel) {
        updateInstalments((DiscountInfo.ChannelInfo) channel);
        if (channelSelectListener != null) {
            channelSelectListener.onSelected(channel);
        }
    }

    private void onInstalmentSelected(SingleSelection.Selectable instalment) {
        if (instalmentListener != null) {
            instalmentListener.onSelected(instalment);
        }
    }

    /**
     * Uses the first flagged channel. If none is flagged, the caller's first element is flagged,
     * so an empty list throws at get(0). The chosen channel then drives updateInstalments.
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
            selected = channels.get(0);
            selected.selected = true;
        }
        channelAdapter.setChannels(channels);
        // Reserves 40dp per row. For example, four channels give a minimum height of 160dp,
        // converted to pixels.
        channelList.setMinimumHeight(channelAdapter.getItemCount()
                * DensityUtils2.dpToPx(40f));
        channelAdapter.notifyDataSetChanged();

        updateInstalments(selected);
    }

    /**
     * Redraws the channel rows so the radio images follow the new choice. A null or empty fee list
     * hides the plans and reports null. The plan adapter keeps its old list then, but
     * getInstalmentInfo ignores it while the list is hidden. Otherwise setInstalments picks a
     * default plan and reports it through onInstalmentSelected.
     */
    private void updateInstalments(DiscountInfo.ChannelInfo channel) {
        channelAdapter.notifyDataSetChanged();
        if (CollectionUtils2.isEmpty(channel.instalmentFees)) {
            if (instalmentListener != null) {
                instalmentListener.onSelected(null);
            }
            instalmentList.setVisibility(View.GONE);
        } else {
            instalmentAdapter.setInstalments(channel.instalmentFees);
            instalmentAdapter.notifyDataSetChanged();
            instalmentList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public PayApis.TradeChannel getPayChannel() {
        SingleSelection.Selectable channel = channelAdapter.getSelected();
        if (channel == null) {
            return null;
        }
        DiscountInfo.ChannelInfo c = (DiscountInfo.ChannelInfo) channel;
        if (c == null) {
            return null;
        }
        return c.channel;
    }

    @Override
    public DiscountInfo.InstalmentInfo getInstalmentInfo() {
        SingleSelection.Selectable instalment = instalmentAdapter.getSelected();
        // A hidden list means the current channel has no plans, so any selection still held by the
        // adapter is ignored.
        if (instalment == null || instalmentList.getVisibility() != View.VISIBLE) {
            return null;
        }
        return (DiscountInfo.InstalmentInfo) instalment;
    }

    @Override
    public void setInstalmentListener(SingleSelection.OnSelectedListener instalmentListener) {
        this.instalmentListener = instalmentListener;
    }

    @Override
    public void setChannelSelectListener(SingleSelection.OnSelectedListener listener) {
        channelSelectListener = listener;
    }

    static class VerticalChannelHolder extends SingleSelection.SelectableViewHolder {

        DiscountInfo.ChannelInfo channel;

        @Override
        public SingleSelection.Selectable getSelectable() {
            return getChannel();
        }

        VerticalChannelHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_channel_vertical_item, parent, false));
        }

        /**
         * Unlike the horizontal holder, there is no check for a missing icon entry. The lookup
         * result is passed on as it is.
         */
        void bind(DiscountInfo.ChannelInfo channel) {
            this.channel = channel;
            ViewBinder b = new ViewBinder(itemView);
            b.setImage(R.id.pay_channel_image, channelIcons.get(channel.channel))
                    .setText(R.id.pay_channel_text, channelNamesLong.get(channel.channel));
            setSelectedState(channel.selected);
            bindPromotionHints(channel, b);
        }

        /**
         * Visibility comes from the hint list first. With no hints the view stays hidden and
         * nothing else is set up.
         */
        private void bindPromotionHints(final DiscountInfo.ChannelInfo channelInfo, ViewBinder b) {
            b.setVisibility(R.id.promotion_hints, CollectionUtils2.toVisibility(channelInfo.promotionHints));
            if (CollectionUtils2.isEmpty(channelInfo.promotionHints)) {
                return;
            }
            RecyclerView promotionView = (RecyclerView) b.getView(R.id.promotion_hints);
            // Holders are reused, so this count check keeps the 5dp decoration from stacking up on
            // each bind.
            if (promotionView.getItemDecorationCount() <= 0) {
                promotionView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.left = DensityUtils2.dpToPx(5f);
                    }
                });
            }
            promotionView.setLayoutManager(
                    new LinearLayoutManager(promotionView.getContext(),
                            RecyclerView.HORIZONTAL, false));
            // A new adapter is built on each bind. It captures channelInfo, so it always shows the
            // hints of the channel bound last.
            promotionView.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    RoundCornerButton promotionView = new RoundCornerButton(parent.getContext());
                    return new RecyclerView.ViewHolder(promotionView) {};
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    RoundCornerButton promotionView = (RoundCornerButton) holder.itemView;
                    promotionView.setText(channelInfo.promotionHints.get(position));
                    promotionView.setTextSize(10f);
                    // Each tag gets a fixed border, text colour and corner radius, with half-dp
                    // borders and small padding so it reads as a compact outlined label.
                    promotionView.withBorderColor(0xffffb490).withBorderWidth(DensityUtils2.dpToPx(0.5f))
                            .withRadius(DensityUtils2.dpToPx(2.5f)).setTextColor(0xffff5400);
                    promotionView.setPadding(DensityUtils2.dpToPx(5f), DensityUtils2.dpToPx(2f),
                            DensityUtils2.dpToPx(5f), DensityUtils2.dpToPx(2f));
                }

                @Override
                public int getItemCount() {
                    return channelInfo.promotionHints.size();
                }
            });
        }

        /**
         * The radio image in the row shows checked or unchecked based on the channel's selected
         * flag.
         */
        private void setSelectedState(boolean selected) {
            ((ImageView)itemView.findViewById(R.id.pay_channel_select))
                    .setImageResource(selected ?
                            R.drawable.pay_radio_checked :
                            R.drawable.pay_radio_normal);
        }

        public DiscountInfo.ChannelInfo getChannel() {
            return channel;
        }
    }

    static class VerticalChannelAdapter extends SingleSelection.SingleSelectAdapter {

        List<DiscountInfo.ChannelInfo> channels = new ArrayList<>();

        public VerticalChannelAdapter() {}

        /**
         * The list is kept by reference and must not be null, because getItemCount calls size on
         * it.
         */
        public void setChannels(List<DiscountInfo.ChannelInfo> channels) {
            this.channels = channels;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new VerticalChannelHolder(parent);
        }

        @Override
        public List<SingleSelection.Selectable> getSelectable() {
            return toSelectableList(channels);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VerticalChannelHolder)holder).bind(channels.get(position));
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }
    }

    static class VerticalInstalmentAdapter extends SingleSelection.SingleSelectAdapter {

        List<DiscountInfo.InstalmentInfo> instalments = new ArrayList<>();

        public VerticalInstalmentAdapter() {}

        /**
         * Called only with a non-empty list, because updateInstalments checks for emptiness first;
         * get(0) would throw otherwise. The first flagged plan is kept, or else the first plan is
         * flagged. The adapter's listener is then always told about that plan, even if it was
         * already selected.
         */
        public void setInstalments(List<DiscountInfo.InstalmentInfo> instalments) {
            this.instalments = instalments;
            DiscountInfo.InstalmentInfo selected = null;
            for (DiscountInfo.InstalmentInfo i : instalments) {
                if (i.selected) {
                    selected = i;
                    break;
                }
            }
            // 没有选中的分期时默认选中第一个，并通知监听者
            if (selected == null) {
                selected = instalments.get(0);
                selected.selected = true;
            }
            if (listener != null) {
                listener.onSelected(selected);
            }
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new VerticalInstalmentHolder(parent);
        }

        @Override
        public List<SingleSelection.Selectable > getSelectable() {
            return toSelectableList(instalments);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VerticalInstalmentHolder)holder).bind(instalments.get(position));
        }

        @Override
        public int getItemCount() {
            return instalments.size();
        }
    }

    static class VerticalInstalmentHolder extends SingleSelection.SelectableViewHolder {

        DiscountInfo.InstalmentInfo instalment;

        @Override
        public SingleSelection.Selectable getSelectable() {
            return getInstalment();
        }

        public VerticalInstalmentHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_channel_vertical_instalment_item, parent, false));
        }

        /**
         * The price line is the formatted per-period total fee, then an asterisk, then the period
         * count and 期. The second line is the formatted per-period service fee. Both amounts go
         * through the formatter with 2 as its second argument.
         */
        void bind(DiscountInfo.InstalmentInfo instalmentInfo) {
            this.instalment = instalmentInfo;
            new ViewBinder(itemView)
                    .setText(R.id.instalment_item_price,
                            "\u00a5" + ChineseNumberFormatter.format(instalmentInfo.periodTotalPayFee, 2) +
                                    "*" + instalmentInfo.period + "期")
                    .setText(R.id.instalment_item_service_charge,
                            "含手续费\u00a5" + ChineseNumberFormatter.format(instalmentInfo.periodServiceFee, 2) + "/期");
            setSelectedState(instalmentInfo.selected);
        }

        /**
         * The item and both text views switch selected state together, so any selected-state
         * styling in the layout changes as one.
         */
        private void setSelectedState(boolean selected) {
            itemView.setSelected(selected);
            itemView.findViewById(R.id.instalment_item_price)
                    .setSelected(selected);
            itemView.findViewById(R.id.instalment_item_service_charge)
                    .setSelected(selected);
        }

        public DiscountInfo.InstalmentInfo getInstalment() {
            return instalment;
        }
    }
}
