package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the bank-card payment page of an order (the same order form as the Alipay request);
 * the answer's data is the page's address, handed to {@link Callback#onPayUrl}.
 */
public class UnionPayApi extends BasePostApi<AlipayForms.OrderForm, String> {

    public interface Callback {
        void onPayUrl(String url);
    }

    private final Callback payCallback;

    public UnionPayApi(String orderId, String couponCode, Callback callback) {
        super(ApiUrls.getPayUnionpayUrl(), new AlipayForms.OrderForm(orderId, couponCode));
        this.payCallback = callback;
    }

    @Override
    protected String decodeResponse(String response) throws DecodeResponseException {
        String url;
        try {
            url = new JSONObject(response).getString("data");
        } catch (JSONException e) {
            throw new DecodeResponseException(e);
        }
        payCallback.onPayUrl(url);
        return url;
    }
}
