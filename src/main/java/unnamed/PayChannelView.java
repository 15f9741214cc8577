/*
 * Wraps the pay bar: shows the total, hides the channel choice when nothing is due, and on the pay
 * button reports the checked channel, Alipay or WeChat, to a listener.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallenix.android.business.pay.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class PayChannelView {
    private final View rootView;
    private ViewBinder binder;
    private RadioGroup channelGroup;
    private RadioButton weixinButton;

    public PayChannelView(View rootView) {
        this.rootView = rootView;
        this.binder = new ViewBinder(rootView);
        this.channelGroup = rootView.findViewById(R.id.pay_channel_group);
        this.weixinButton = rootView.findViewById(R.id.pay_channel_weixin);
        PayConfig.WechatEnableChecker checker = PayConfig.getInstance().getWechatEnableChecker();
        // WeChat stays visible unless a checker is configured and reports WeChat pay disabled.
        this.weixinButton.setVisibility(checker != null && !checker.isWechatPayEnable() ? View.GONE : View.VISIBLE);
        this.binder.setOnClickListener(R.id.pay_btn, this::onPayClick);
    }

    private void onPayClick(View v) {
        dispatchChannelSelected();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A fee of zero or less hides the channel area while the total is still set.
     */
    public void showTotal(double payFee) {
        binder.setText(R.id.pay_total_money, formatMoney(payFee))
              .setVisibility(R.id.pay_channel_area, payFee <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Same decimal rule as AmountFormatter.formatAmount, but with Locale.CHINA, so the decimal
     * separator is a dot.
     */
    public static String formatMoney(double payFee) {
        double tmp = payFee % 0.1;
        if (tmp >= 0.001 && tmp < 0.099999) {
            return String.format(Locale.CHINA, "%.2f", payFee);
        }
        if (payFee % 1.0 >= 0.099999) {
            return String.format(Locale.CHINA, "%.1f", payFee);
        }
        return String.valueOf((int) payFee);
    }

    public interface PayChannelListener {
        void onAlipaySelected();

        void onWeixinSelected();
    }

    private PayChannelListener listener;

    public void setListener(PayChannelListener listener) {
        this.listener = listener;
    }

    public void dispatchChannelSelected() {
        if (listener != null) {
            // Any checked id other than WeChat, including no selection, goes to Alipay; without a
            // listener the tap does nothing.
            if (channelGroup.getCheckedRadioButtonId() == R.id.pay_channel_weixin) {
                listener.onWeixinSelected();
            } else {
                listener.onAlipaySelected();
            }
        }
    }
}
