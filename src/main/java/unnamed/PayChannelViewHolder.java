/*
 * Hosts a programmatically built vertical pay channel list; bind hides it when there are no
 * channels and otherwise passes it the channels and the instalment listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.huabei.view.channel.PayChannelVerticalView;

import java.util.List;

class PayChannelViewHolder extends RecyclerView.ViewHolder {

    public PayChannelViewHolder(ViewGroup parent) {
        // The adapter casts this view to InstalmentChannelView to expose it through getPayView, so
        // the view created here must be one.
        super(new PayChannelVerticalView(parent.getContext()));
    }

    public void bind(List<DiscountInfo.ChannelInfo> channels, SingleSelection.OnSelectedListener selectListener) {
        PayChannelVerticalView piew = (PayChannelVerticalView) itemView;
        if (ListUtils.isEmpty(channels)) {
            piew.setVisibility(View.GONE);
        } else {
            piew.setVisibility(View.VISIBLE);
            piew.setChannels(channels);
            ((PayChannelVerticalView) itemView).setInstalmentListener(selectListener);
        }
    }
}
