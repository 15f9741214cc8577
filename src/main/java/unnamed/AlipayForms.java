package unnamed;

/** The older pay screen's Alipay request form. */
public final class AlipayForms {

    private AlipayForms() {
    }

    /** The order to pay ("order_id", as the Weixin pay form sends it) and the coupon applied to it. */
    public static class OrderForm extends ParamForm {
        public OrderForm(String orderId, String couponCode) {
            addParam("order_id", orderId);
            addParam("coupon_code", couponCode);
        }
    }
}
