/*
 * Payment screen for lead study that replaces the default pay callback. Once an order is created,
 * it opens the camp detail by content and closes itself with RESULT_OK. The product arrives under
 * either the product parameter or the productInfo parameter.
 */
package com.vallenix.android.module.kaoyan.leadstudy.buy;

import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.module.pay.huabei.SaleCenterPayActivity;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.KaoyanRouter;
import unnamed.PayCallbackImpl;

public class LeadStudyPayActivity extends SaleCenterPayActivity {

    @PathVariable
    String tiCourse;

    @RequestParam(value = "product", alternate = {"productInfo"})
    private Product product;

    @Override
    public PaymentController createPayController() {
        PayCallbackImpl callback = new PayCallbackImpl(this, null) {
            @Override
            public void onOrderCreated(String orderId) {
                // When there is no product, 0 is passed as the content id.
                KaoyanRouter.openLeadStudyDetailByContent(getSelf(), tiCourse,
                        product != null ? product.getProductId() : 0L);
                setResult(RESULT_OK);
                finish();
            }
        };
        // The presenter reports order events to the overridden callback above.
        PayPresenter presenter = new PayPresenter(this, callback);
        return new PaymentController(presenter);
    }

    @Override
    public String getPageId() {
        return "leadstudy.pay";
    }
}
