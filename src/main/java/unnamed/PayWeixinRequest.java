/*
 * Posts an order id as the order_id form field to the prefix's weixin pay endpoint and decodes the
 * reply into PayWeixinInfo.
 */
package unnamed;

import com.vallenix.android.business.pay.data.PayWeixinInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

public class PayWeixinRequest extends PostFormApi<PayWeixinInfo> {

    public PayWeixinRequest(String kePrefix, String orderId) {
        super(PayApiUrls.payWeixinUrl(kePrefix), new OrderIdParams(orderId));
    }

    @Override
    public PayWeixinInfo decodeResponse(String rawString) throws DecodeResponseException {
        return JsonUtils.fromJson2(rawString, PayWeixinInfo.class);
    }

    /**
     * Form holding the single order_id field.
     */
    public static class OrderIdParams extends ParamForm {

        public OrderIdParams(String orderId) {
            addParam("order_id", orderId);
        }
    }
}
