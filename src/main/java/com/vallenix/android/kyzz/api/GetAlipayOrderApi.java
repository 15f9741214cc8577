/*
 * Requests an Alipay order for a product and quantity with a GET to the course-set order URL, and
 * maps the JSON reply to AlipayOrder. The class is declared abstract, so it is used through a
 * subclass.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import unnamed.ParamForm;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.AlipayOrder;

import org.json.JSONObject;

/**
 * 获取支付宝签名
 *
 */
public abstract class GetAlipayOrderApi extends AbsGetJsonApi<GetAlipayOrderApi.AlipayOrderForm, AlipayOrder> {
    public static class AlipayOrderForm extends ParamForm {

        private static final String PARAM_PRODUCT_ID = "productId";
        private static final String PARAM_QUANTITY = "quantity";

        public AlipayOrderForm(int productId, int quantity) {
            // Sent as productId then quantity, both as given with no range check here.
            this.addParam(PARAM_PRODUCT_ID, productId);
            this.addParam(PARAM_QUANTITY, quantity);
        }
    }

    public GetAlipayOrderApi(int productId, int quantity) {
        super(CourseSetUrl.getAlipayOrderUrl(), new AlipayOrderForm(productId, quantity));
    }

    @Override
    protected AlipayOrder decodeJson(JSONObject obj) throws DecodeResponseException {
        // The whole JSON object is mapped onto AlipayOrder.
        return JsonMapper.parseJsonObject(obj, AlipayOrder.class);
    }

    @Override
    protected String apiName() {
        return GetAlipayOrderApi.class.getSimpleName();
    }
}
