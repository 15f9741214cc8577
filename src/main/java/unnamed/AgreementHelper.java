/*
 * Decides whether a product must have an agreement signed before ordering, opens the
 * "/pay/agreement" route, and turns that page's result into a Long for the caller. There are two
 * paths. If the pre-order wrapper holds a type-1 entry, the agreement URL is fetched by agreement
 * id, the page opens with request code 1417, and an OK result signs the agreement on the server
 * before the consumer gets the response value. Otherwise a product with no wrapper, the
 * need-agreement flag and a non-empty URL opens the page directly with code 1416, and an OK result
 * reports 0. needsAgreement and showAgreement apply the same checks.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.module.pay.data.PreOrderInfoWrapper;
import com.vallenix.android.module.pay.data.SignAgreement;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;

public class AgreementHelper {

    /**
     * Gives the same true/false that showAgreement would return, but with no network call or
     * navigation. A null product gives false.
     */
    public static boolean needsAgreement(SelectableProduct selectableProduct) {
        if (selectableProduct == null) {
            return false;
        }
        // The type-1 entry takes priority. When the wrapper holds one, the product's own flag and
        // URL are not checked.
        if (PreOrderInfoUtils.containsPreOrderType1(selectableProduct.getPreOrderInfoWrapper())) {
            // type1
            return true;
        }
        // type2
        Product product = selectableProduct.getProduct();
        // The product path needs the wrapper to be absent. A wrapper without a type-1 entry
        // therefore gives false.
        if (product != null &&
                selectableProduct.getPreOrderInfoWrapper() == null &&
                product.isNeedAgreement() &&
                !TextUtils.isEmpty(product.getAgreementUrl())) {
            return true;
        }
        return false;
    }

    /**
     * @return false if no agreements required.
     */
    public static boolean showAgreement(Activity activity, String prefix, SelectableProduct selectableProduct) {
        // Precondition: selectableProduct is non-null, because it is dereferenced at once with no
        // guard.
        PreOrderInfoWrapper preOrderInfoWrapper = selectableProduct.getPreOrderInfoWrapper();
        if (PreOrderInfoUtils.containsPreOrderType1(preOrderInfoWrapper)) {
            // type1
            long agreementId = PreOrderInfoUtils.findPreOrderType1Info(preOrderInfoWrapper).getAgreementId();
            // The URL request runs on the io scheduler and its callback runs on the main thread.
            // The method returns true before any page opens.
            PayApis.createApi().getAgreementUrl(prefix, agreementId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserver2<BaseRsp<String>>() {

                        @Override
                        public void onNext(BaseRsp<String> agreementRsp) {
                            super.onNext(agreementRsp);
                            // An unsuccessful response opens nothing and shows no toast. Only
                            // onError shows a toast.
                            if (agreementRsp != null && agreementRsp.isSuccess()) {
                                RouteRequest.Builder builder = new RouteRequest.Builder()
                                        .setUrl("/pay/agreement")
                                        .putParam("agreementUrl", agreementRsp.getData())
                                        .putParam("editable", true)
                                        .setRequestCode(SignAgreementResultkCode + 1);
                                Router.getInstance().open(activity, builder.build());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            ToastUtils.showShort("协议url获取失败");
                        }
                    });
            return true;
        }

        // type2
        Product product = selectableProduct.getProduct();
        if (product != null &&
                preOrderInfoWrapper == null &&
                product.isNeedAgreement() &&
                !TextUtils.isEmpty(product.getAgreementUrl())) {
            RouteRequest.Builder builder = new RouteRequest.Builder()
                    .setUrl("/pay/agreement")
                    .putParam("agreementUrl", product.getAgreementUrl())
                    .putParam("editable", true)
                    .setRequestCode(SignAgreementResultkCode);
            Router.getInstance().open(activity, builder.build());
            return true;
        }
        return false;
    }

    /**
     * Both 1416 and 1417 belong to this helper, so other request codes in the host activity must
     * avoid both.
     */
    private static final int SignAgreementResultkCode = 1416;

    /**
     * Meant to be called from onActivityResult. It returns true whenever the request code is one
     * of this helper's, even if the result was not OK, and false so the caller can handle other
     * codes.
     */
    public static boolean onAgreementResult(LifecycleOwner lifecycleOwner,
                                            int requestCode,
                                            int resultCode,
                                            String prefix,
                                            SelectableProduct selectableProduct,
                                            ValueConsumer<Long> orderSuccess) {
        if (requestCode == SignAgreementResultkCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The product path makes no server call, so 0 is reported as the value.
                orderSuccess.accept(0L);
            }
            return true;
        }
        if (requestCode == SignAgreementResultkCode + 1) {
            if (resultCode == Activity.RESULT_OK) {
                // selectableProduct must still hold the same wrapper that showAgreement used,
                // because the type-1 entry is read from it again here.
                signAgreement3(lifecycleOwner, prefix, selectableProduct.getPreOrderInfoWrapper(), orderSuccess::accept);
            }
            return true;
        }
        return false;
    }


    /**
     * Fills a SignAgreement from the type-1 entry: the agreement id, plus the content id and type
     * of the primary and the signed order contents. Precondition: the wrapper contains a type-1
     * entry, since the found info is dereferenced without a check.
     */
    public static void signAgreement3(LifecycleOwner lifecycleOwner, String prefix, PreOrderInfoWrapper preOrderInfoWrapper, ValueConsumer<Long> orderSuccess) {
        SignAgreement signAgreement3 = new SignAgreement();
        PreOrderInfoWrapper.PreOrderInfo info = PreOrderInfoUtils.findPreOrderType1Info(preOrderInfoWrapper);
        signAgreement3.setAgreementId(info.getAgreementId());
        signAgreement3.setContentId(info.getPrimaryOrderContent().getContentId());
        signAgreement3.setContentType(info.getPrimaryOrderContent().getContentType());
        signAgreement3.setSignedContentId(info.getSignedOrderContent().getContentId());
        signAgreement3.setSignedContentType(info.getSignedOrderContent().getContentType());
        PayApis.createApi().signAgreement(prefix, signAgreement3)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Long>>(lifecycleOwner) {
                    @Override
                    public void onData(BaseRsp<Long> data) {
                        // The consumer receives the Long carried in the sign response.
                        orderSuccess.accept(data.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure only a toast is shown, and the consumer is never called.
                        UiHelper.showToast("同意协议失败");
                    }
                });
    }
}
