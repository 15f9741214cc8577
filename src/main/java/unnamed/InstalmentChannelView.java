/*
 * Contract for a view that lists payment channels and instalment options, plus shared tables of
 * channel display names and icons. Callers push channels in, register separate listeners for
 * channel and instalment picks, and read back the chosen channel and instalment. InstalmentBinder
 * is one such caller.
 */
package unnamed;

import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.module.pay.data.DiscountInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface InstalmentChannelView {
    // 比较通用的渠道名称
    Map<PayApis.TradeChannel, String> channelNamesLong = new HashMap<PayApis.TradeChannel, String>() {{
        // Interface fields are implicitly static and final, so these maps are shared by every
        // implementation.
        put(PayApis.TradeChannel.ALIPAY, "支付宝");
        put(PayApis.TradeChannel.WEIXIN, "微信支付");
        put(PayApis.TradeChannel.ALIPAY_HB, "花呗分期");
    }};
    // 简短的渠道名称
    Map<PayApis.TradeChannel, String> channelNamesShort = new HashMap<PayApis.TradeChannel, String>() {{
        put(PayApis.TradeChannel.ALIPAY, "支付宝");
        put(PayApis.TradeChannel.WEIXIN, "微信");
        put(PayApis.TradeChannel.ALIPAY_HB, "花呗");
    }};

    /**
     * Icons are put under the same TradeChannel constants as the name maps, so lookups must use
     * those constants as keys.
     */
    Map<Integer, Integer> channelIcons = new HashMap() {{
        put(PayApis.TradeChannel.ALIPAY, R.drawable.pay_channel_alipay);
        put(PayApis.TradeChannel.WEIXIN, R.drawable.pay_channel_weixin);
        put(PayApis.TradeChannel.ALIPAY_HB, R.drawable.pay_channel_ali_huabei);
    }};

    void setVisibility(int visibility);

    void setChannels(List<DiscountInfo.ChannelInfo> channels);

    PayApis.TradeChannel getPayChannel();

    void setChannelSelectListener(SingleSelection.OnSelectedListener listener);

    /**
     * Unlike the channel listener, this one reports instalment picks. InstalmentBinder casts each
     * pick to InstalmentInfo.
     */
    void setInstalmentListener(SingleSelection.OnSelectedListener listener);

    DiscountInfo.InstalmentInfo getInstalmentInfo();
}
