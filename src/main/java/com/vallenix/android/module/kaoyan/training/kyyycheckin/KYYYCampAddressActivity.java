/*
 * Lets the user choose a shipping address and confirm it for a camp gift. Tapping the address row
 * opens the address list through CampRouter, and the result returns in onActivityResult, where
 * showAddress fills the row and records addressId. Submit requires a chosen address, logs an event
 * and shows ConfirmDialog, whose confirm button runs submitGift. submitGift sends productId,
 * addressId and productSetId on the io scheduler, handles the reply on the main thread, and
 * returns a boolean "kyyycamp.address.status" extra with RESULT_OK on both success and error.
 */
package com.vallenix.android.module.kaoyan.training.kyyycheckin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.services.CampApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.CampRouter;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ViewBinder;

public class KYYYCampAddressActivity extends BaseActivity {

    @PathVariable
    private String tiCourse;
    @RequestParam
    private int productSetId;
    @PathVariable
    private int productId;
    /**
     * 0 until showAddress runs; submit is blocked until then because the placeholder view is still
     * visible.
     */
    private int addressId;
    @RequestParam
    private String productTypeName;
    @BindView(R.id.good_type)
    TextView productView;
    @BindView(R.id.address)
    ViewGroup addressView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A productSetId of 0 shows a toast and calls finish.
        if (productSetId == 0){
            ToastUtils.showShort("商品信息不存在");
            finish();
        }
        productView.setText(productTypeName);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kyyycamp_address_activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. A missing "address" extra reaches showAddress as null and
        // is ignored.
        if (resultCode == RESULT_OK && data != null) {
            showAddress(data.getParcelableExtra("address"));
        }
    }

    @OnClick(R.id.address)
    void onClickAddress() {
        CampRouter.openAddressList(this);
    }

    @OnClick(R.id.submit)
    void onClickSubmit() {
        // The placeholder turns INVISIBLE only in showAddress, so its visibility stands in for
        // whether an address was picked.
        if (findViewById(R.id.address_before_select).getVisibility() == View.VISIBLE) {
            ToastUtils.showShort("请选择收货地址");
            return;
        }
        EventTracker.logEvent(50010210L, new Object[0]);
        // The dialog's listener is null; the click listener runs submitGift with the confirm
        // button's view.
        new ConfirmDialog(this, getDialogManager(), null, v -> submitGift(v)).show();
    }

    private void submitGift(View v) {
        getDialogManager().showLoading(getSelf(), null);
        // The loading dialog opened above is dismissed in both onData and onError.
        CampApis.create(tiCourse).confirmGiftAddress(productId, addressId, productSetId)
                .subscribeOn(IoScheduler.io()).
                observeOn(MainScheduler.mainThread()).
                subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> baseRsp) {
                        getDialogManager().dismissLoading();
                        Intent intent = new Intent();
                        // Callers tell success from failure by this extra, since both paths use
                        // RESULT_OK.
                        intent.putExtra("kyyycamp.address.status", true);
                        setResult(RESULT_OK, intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getDialogManager().dismissLoading();
                        Intent intent = new Intent();
                        intent.putExtra("kyyycamp.address.status", false);
                        setResult(RESULT_OK, intent);
                    }

                    // The activity finishes from disposeSubscription, not from onData or onError,
                    // after one of those has set the result.
                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        finish();
                    }
                });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showAddress(Address address) {
        if (address == null) {
            return;
        }
        ViewBinder viewBinder = new ViewBinder(findViewById(R.id.address));
        addressId = address.getId();
        // Needs a phone string of at least 11 characters; it is shown as groups of 3, 4 and 4, and
        // anything past the eleventh character is dropped.
        String phoneString = address.getPhone();
        viewBinder
                .setVisibility(R.id.address_before_select, View.INVISIBLE)
                .setVisibility(R.id.address_after_select_name_and_phone, View.VISIBLE)
                .setVisibility(R.id.address_after_select_address, View.VISIBLE)
                .setText(R.id.address_after_select_name_and_phone,
                        address.getName() + " " +
                                phoneString.substring(0, 3) + " " +
                                phoneString.substring(3, 7) + " " +
                                phoneString.substring(7, 11))
                .setText(R.id.address_after_select_address,
                        address.getProvince() + " " + address.getCity() + " " + address.getCounty() + address.getAddress());
    }

    /**
     * Two-button confirmation. The positive button runs the given click listener, if any, then
     * dismisses; the negative button only dismisses. Both log the click for tracking.
     */
    static final class ConfirmDialog extends BaseDialog {
        ConfirmDialog(Context context, DialogManager dialogManager, BaseDialog.DialogListener listener, View.OnClickListener clickListener) {
            super(context, dialogManager, listener);
            setContentView(R.layout.kyyycamp_address_confirm_dialog);
            findViewById(R.id.btn_positive).setOnClickListener(v -> onConfirm(clickListener, v));
            findViewById(R.id.btn_negative).setOnClickListener(v -> onCancel(v));

        }

        private void onConfirm(View.OnClickListener clickListener, View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onCancel(View v) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    }
}
