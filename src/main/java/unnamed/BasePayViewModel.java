package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.huabei.pay.PayPresenter;

/**
 * Checkout state of one product: the selected product and its price (through the coupon flow),
 * the dealer code, earnest id, address, channel and agreement of the order, and the presenter
 * that pays it.
 */
public class BasePayViewModel extends CouponPayPresenter {

    private final MutableLiveData<SelectableProduct> productLiveData = new MutableLiveData<>();
    private final MutableLiveData<DiscountInfo> discountInfoLiveData = new MutableLiveData<>();
    private PayPresenter payPresenter;

    private String dealerCode;
    private long userEarnestId;
    private int userAddressId;
    private PayApis.TradeChannel payChannel;
    private boolean agreementChecked;

    public BasePayViewModel(PayPresenter payPresenter) {
        this.payPresenter = payPresenter;
    }

    /**
     * The activity's pay state, one per activity; made on first ask without a presenter, so it
     * pays nothing until a pay flow selects and prices a product.
     */
    public static BasePayViewModel get(FragmentActivity activity) {
        return new ViewModelProvider(activity, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return modelClass.cast(new BasePayViewModel(null));
            }
        }).get(BasePayViewModel.class);
    }

    @Override
    public MutableLiveData<DiscountInfo> getDiscountHolder() {
        return discountInfoLiveData;
    }

    @Override
    public MutableLiveData<SelectableProduct> getProductHolder() {
        return productLiveData;
    }

    public MutableLiveData<SelectableProduct> getProductLiveData() {
        return productLiveData;
    }

    public MutableLiveData<DiscountInfo> getDiscountInfoLiveData() {
        return discountInfoLiveData;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public void setUserEarnestId(long userEarnestId) {
        this.userEarnestId = userEarnestId;
    }

    /**
     * Posts the product and prices it with its best coupon.
     */
    public void setSelectableProduct(SelectableProduct selectableProduct) {
        selectProduct(selectableProduct);
    }

    /**
     * The order as it stands, carrying the dealer code and earnest id when set.
     */
    @Override
    public RequestOrder createRequestOrder() {
        RequestOrder order = super.createRequestOrder();
        if (order == null) {
            return null;
        }
        if (!CollectionUtils2.isEmpty(dealerCode)) {
            order.setDealerCode(dealerCode);
        }
        if (userEarnestId > 0) {
            order.setUserEarnestId(userEarnestId);
        }
        return order;
    }

    /**
     * The products of the order, as the unpaid-order check wants them.
     */
    public RequestOrder getProductIds() {
        return createRequestOrder();
    }

    /**
     * Payable once a product is selected and priced.
     */
    public boolean canPay() {
        return productLiveData.getValue() != null && discountInfoLiveData.getValue() != null;
    }

    public void setAddress(Product product, Address address) {
        userAddressId = address != null ? address.getId() : 0;
    }

    public void setPayChannel(Product product, PayApis.TradeChannel channel) {
        this.payChannel = channel;
    }

    public boolean isAgreementChecked() {
        return agreementChecked;
    }

    /**
     * Resumes payment once the agreement is signed: signing may already have created the order
     * (a positive id), which is then paid by its id; otherwise the order is submitted.
     */
    public void startPay(boolean agreementChecked, long orderId) {
        this.agreementChecked = agreementChecked;
        if (orderId > 0) {
            payPresenter.payWithOrderId(payChannel, String.valueOf(orderId), currentInstalment());
        } else {
            submitPay();
        }
    }

    /**
     * Creates the order from the current product and price, and pays it through the chosen
     * channel.
     */
    public void submitPay() {
        RequestOrder order = createRequestOrder();
        if (order == null) {
            return;
        }
        if (userAddressId > 0) {
            order.setUserAddressId(userAddressId);
        }
        order.setSignAgreement(agreementChecked);
        payPresenter.pay(payChannel, order, currentInstalment());
    }

    private DiscountInfo.InstalmentInfo currentInstalment() {
        DiscountInfo discountInfo = discountInfoLiveData.getValue();
        return discountInfo != null ? discountInfo.currInstalmentInfo : null;
    }

    /**
     * Makes the activity's checkout state, paying through the given presenter; of(activity)
     * returns it afterwards.
     */
    public static BasePayViewModel attach(FragmentActivity activity, PayPresenter payPresenter) {
        BasePayViewModel model = ViewModelProviders.of(activity, new ViewModelProvider.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new BasePayViewModel(payPresenter);
            }
        }).get(BasePayViewModel.class);
        if (model.payPresenter == null) {
            model.payPresenter = payPresenter;
        }
        return model;
    }

    /** The checkout state attach(activity, ...) made (the same as get). */
    public static BasePayViewModel of(FragmentActivity activity) {
        return get(activity);
    }

    public MutableLiveData<SelectableProduct> getSelectedProduct() {
        return productLiveData;
    }

    /** Selects the product and prices it with its best coupon. */
    public void setSelectedProduct(SelectableProduct selectableProduct) {
        selectProduct(selectableProduct);
    }

    public MutableLiveData<DiscountInfo> getDiscountInfo() {
        return discountInfoLiveData;
    }

    /** Pays the selected, priced product through the chosen channel. */
    public void pay() {
        if (canPay()) {
            submitPay();
        }
    }
}
