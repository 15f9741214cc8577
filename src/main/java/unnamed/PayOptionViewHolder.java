package unnamed;

import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.pay.huabei.view.channel.PayChannelVerticalView;

/**
 * The pay-option row under a product grid: the trade channels of the current price, the one
 * chosen becoming the channel the checkout pays through.
 */
public class PayOptionViewHolder extends RecyclerView.ViewHolder {

    public PayOptionViewHolder(ViewGroup parent, BasePayViewModel payHelper) {
        super(new PayChannelVerticalView(parent.getContext()));
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PayChannelVerticalView channelView = (PayChannelVerticalView) itemView;
        new InstalmentBinder((LifecycleOwner) parent.getContext(), payHelper, channelView);
        channelView.setChannelSelectListener(selected -> payHelper.setPayChannel(
                payHelper.getSelectedProduct().getValue() == null
                        ? null : payHelper.getSelectedProduct().getValue().getProduct(),
                channelView.getPayChannel()));
    }
}
