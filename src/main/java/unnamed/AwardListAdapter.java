/*
 * Shows a paged list of the user's lottery awards. Each row has a title and an optional detail
 * button. The paging base class calls createItemViewHolder and bindItem. These forward to typed
 * versions that build an AwardViewHolder and bind the item at that position. The click listener
 * given to the adapter is handed to every holder when it is created, and a tap on a row's button
 * passes that row's bound award back to the listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.LotteryRsp;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AwardListAdapter extends PagingAdapter {

    private AwardClickListener listener;

    public static class AwardViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RoundCornerButton detailButton;

        private LotteryRsp.UserAwardDetail award;

        /**
         * The listener is captured by the click lambda once, at creation. The award is read only
         * at click time, so a recycled holder reports the award it was most recently bound to.
         */
        public AwardViewHolder(ViewGroup parent, AwardClickListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_award_item, parent, false));
            titleView = itemView.findViewById(R.id.title);
            detailButton = itemView.findViewById(R.id.detail);
            detailButton.setOnClickListener(v -> onItemClick(listener, v));
        }

        /**
         * Analytics click tracking runs in both branches. The listener is called only after bind
         * has set an award and only if a listener was given.
         */
        private void onItemClick(AwardClickListener listener, View v) {
            if (award != null && listener != null) {
                listener.onClickItem(award);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            } else {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

        /**
         * Expects a non-null award, since its title is read at once. The button shows only for
         * prize type 1. It reads "查看详情" (view details) only when hasAddress is true and orderId is
         * above 0. For example, hasAddress true with orderId 0 still gives "填写地址" (fill in
         * address). Other prize types hide the button with GONE, so it takes no space.
         */
        public void bind(LotteryRsp.UserAwardDetail award) {
            this.award = award;
            titleView.setText(award.title);

            if (award.prizeType == 1) {
                detailButton.setVisibility(View.VISIBLE);
                if (award.hasAddress) {
                    if (award.orderId > 0) {
                        detailButton.setText("查看详情");
                    } else {
                        detailButton.setText("填写地址");
                    }
                } else {
                    detailButton.setText("填写地址");
                }
            } else {
                detailButton.setVisibility(View.GONE);
            }
        }
    }

    public AwardListAdapter(AdapterConfig config, AwardClickListener listener) {
        super(config);
        this.listener = listener;
    }

    public interface AwardClickListener {
        void onClickItem(LotteryRsp.UserAwardDetail award);
    }

    protected AwardViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new AwardViewHolder(parent, listener);
    }

    /**
     * getItem's result is cast to UserAwardDetail, so the paged data must hold only that type.
     */
    protected void bindItem(AwardViewHolder holder, int position) {
        LotteryRsp.UserAwardDetail item = (LotteryRsp.UserAwardDetail) getItem(position);
        holder.bind(item);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The cast holds because createItemViewHolder only ever returns an AwardViewHolder.
     */
    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindItem((AwardViewHolder) holder, position);
    }
}
