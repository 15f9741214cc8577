/*
 * Lets the user pick a shipping address for a group-buy paper and submit it. Tapping the address
 * opens the address list, and onActivityResult shows the returned Address and keeps its id. Submit
 * needs non-empty address text and then a confirmation in ConfirmDialog before posting activityId,
 * courseId and the address id. On a true response it disables the button, opens the result screen
 * with the same three ids, sends a local broadcast and finishes. Any other outcome shows a toast
 * and leaves the screen open.
 */
package com.vallenix.android.module.kaoyan.groupbuy.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.kaoyan.groupbuy.GroupBuyApis;
import com.vallenix.android.module.kaoyan.groupbuy.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import unnamed.LocalBroadcast;
import unnamed.RouteRequest;
import unnamed.Router;

public class ShippingAddressActivity extends BaseActivity {

    /**
     * The annotated fields are marked for the router to fill from the request that opened this
     * screen.
     */
    @RequestParam
    private int activityId;
    @RequestParam
    private int courseId;
    @RequestParam
    private String paperTitle;
    /**
     * Chooses the API base URL and forms the first path segment of the result route.
     */
    @PathVariable
    private String tiCourse;

    @BindView(R.id.address)
    TextView addressView;
    @BindView(R.id.testPagerType)
    TextView testPagerType;
    @BindView(R.id.selectShippingAddress)
    TextView selectShippingAddressView;
    @BindView(R.id.submit)
    TextView submit;

    /**
     * Id of the last address picked; it stays 0 until onActivityResult sets it.
     */
    private int shippingAddressId;

    @Override
    public int getLayoutResId() {
        return R.layout.kygroup_buy_shipping_address;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The paper title is display-only; tapping it just shows a toast.
        testPagerType.setText(paperTitle);
    }

    @OnClick(R.id.address)
    void onClickAddress() {
        // onActivityResult does not check the request code, so any OK result carrying an "address"
        // extra is accepted.
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl("/user/address/list")
                .putParam("mode", 2)
                .setRequestCode(100)
                .build());
    }

    @OnClick({R.id.testPagerType, R.id.testPagerTypeKey})
    void onClickPaperType() {
        ToastUtils.showShort("请在活动页面按钮下方更改邮寄试卷类型");
    }


    @OnClick(R.id.submit)
    void onClickSubmit() {
        // The guard checks the shown address text, which onActivityResult fills, not
        // shippingAddressId.
        if (CollectionUtils2.isEmpty(addressView.getText())) {
            ToastUtils.showShort("请选择收货地址");
            return;
        }
        final ShippingAddressActivity activity = this;
        // The post runs only when the dialog's submit button is tapped; the dialog dismisses
        // itself after calling back.
        new ConfirmDialog(this, getDialogManager(), null, v -> {
            activity.submitAddress(v);
        }).show();
    }

    private void submitAddress(View submitView) {
        // Loading is dismissed in both onData and onError, so each outcome clears it.
        getDialogManager().showLoading(this.getSelf(), null);
        GroupBuyApis.create(tiCourse)
                .postGroupAddress(activityId, courseId, shippingAddressId)
                .subscribe(new ApiObserver<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        getDialogManager().dismissLoading();
                        Boolean value = rsp.getData();
                        // A null Boolean counts as failure; the server message is shown, or a
                        // fixed fallback text when it is empty.
                        if (value != null && value) {
                            // Disabling the button blocks a second submission before finish takes
                            // effect.
                            submit.setEnabled(false);
                            submit.setBackgroundResource(R.drawable.kygroup_buy_shipping_address_submit_disable);
                            Router.getInstance().open(
                                    ShippingAddressActivity.this.getSelf(),
                                    new RouteRequest.Builder()
                                            .setUrl(String.format(Locale.getDefault(), "/%s/group/shipping/address/result", tiCourse))
                                            .putParam("activityId", activityId)
                                            .putParam("courseId", courseId)
                                            .putParam("addressId", shippingAddressId).build());
                            // Screens listening for this action hear about the change; the
                            // broadcast goes out before this screen finishes.
                            LocalBroadcast.getInstance(ShippingAddressActivity.this.getSelf())
                                    .sendBroadcast(new Intent("group.buy.change.shipping.address"));
                            finish();
                        } else {
                            String msg = rsp.getMsg();
                            ToastUtils.showShort(CollectionUtils2.isEmpty(msg) ? "提交失败" : msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort(getString(R.string.submit_failed));
                        getDialogManager().dismissLoading();
                    }
                });
        // This click tracking runs right after subscribing, not after the response arrives.
        SensorsDataAutoTrackHelper.trackViewOnClick(submitView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, missing data or a null Address leaves the earlier selection in
        // place.
        if (resultCode == RESULT_OK && data != null) {
            Address address = data.getParcelableExtra("address");
            if (address != null) {
                addressView.setText(address.getFullyAddress());
                shippingAddressId = address.getId();
                selectShippingAddressView.setText("收货地址：");
            }
        }
    }

    /**
     * A confirmation dialog with submit and cancel buttons; both dismiss it and record the click,
     * and only submit forwards the click to the callback.
     */
    static final class ConfirmDialog extends BaseDialog {
        ConfirmDialog(Context context,
                      DialogManager manager,
                      BaseDialog.DialogListener listener,
                      View.OnClickListener onSubmitListener) {
            super(context, manager, listener);
            setContentView(R.layout.kygroup_buy_shipping_address_confirm_dialog);

            findViewById(R.id.submit).setOnClickListener(v -> {
                onConfirm(onSubmitListener, v);
            });

            findViewById(R.id.cancel).setOnClickListener(v -> {
                onCancel(v);
            });
        }

        private void onConfirm(View.OnClickListener onSubmitListener, View v) {
            // With a null callback, confirm behaves like cancel.
            if (onSubmitListener != null) {
                onSubmitListener.onClick(v);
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
