/*
 * Controls the invitation code entry on the pay screen. bindInviteCode puts an InviteCodeView into
 * a container and opens an InvitationCodeDialog when it is clicked. The code entered is checked by
 * calling the price-info API with the code set on a fresh request order. On success, the view
 * model takes the code and the view shows the returned deal fee. A server content error appears as
 * a tip in the still-open dialog. bindInviteCode must run first, because applyInviteCode writes to
 * the view it stores.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.pay.PayApis;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.module.pay.huabei.view.invite.InviteCodeView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 邀请码相关的控制器
 */
public class InvitationCodePresenter {
    private final CouponPayable viewModel;
    private InviteCodeView inviteCodeView;
    private final LifecycleOwner owner;
    private InvitationCodeDialog invitationDialog;

    public InvitationCodePresenter(CouponPayable viewModel, LifecycleOwner owner) {
        this.viewModel = viewModel;
        this.owner = owner;
    }

    public void bindInviteCode(ViewGroup inviteCodeContainer, InviteCodeView inviteCodeView, String inviteCode) {
        this.inviteCodeView = inviteCodeView;
        inviteCodeContainer.removeAllViews();
        DiscountInfo discountInfo = viewModel.getDiscountHolder().getValue();
        // When discount info exists, its code and deal fee take priority over the passed code.
        // Otherwise the passed code is shown with a fee of 0.
        inviteCodeView.setInviteInfo(discountInfo != null ? discountInfo.getInvitationCode() : inviteCode, discountInfo != null ? discountInfo.getDealFee() : 0F);
        inviteCodeView.setOnClickListener(v -> onInviteCodeClick(inviteCodeView, v));
        ViewUtils.addViewMatchParent(inviteCodeContainer, inviteCodeView);
    }

    private void onInviteCodeClick(InviteCodeView inviteCodeView, View v) {
        Activity context = ContextUtils2.getActivity(v);
        // The dialog needs an FbActivity's dialog manager, so any other host only gets click
        // tracking.
        if (!(context instanceof FbActivity)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        FbActivity fbActivity = (FbActivity) context;
        // Each click builds a new dialog into the field, and the callbacks below use the field, so
        // they act on the latest dialog.
        invitationDialog = new InvitationCodeDialog(fbActivity, fbActivity.getDialogManager(), null, inviteCodeView.getInviteCode()
                , s -> {
            applyInviteCode(s);
        });
        invitationDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void applyInviteCode(String inviteCode) {
        // A null or empty code clears the code in the view model and resets the view to a fee of
        // 0, with no request.
        if (TextUtils.isEmpty(inviteCode)) {
            viewModel.applyInvitationCode("");
            invitationDialog.dismiss();
            inviteCodeView.setInviteInfo("", 0F);
            return;
        }
        // The view model stays unchanged until the server accepts the code; only this request
        // order carries it.
        RequestOrder requestOrder = viewModel.createRequestOrder();
        requestOrder.setDealerCode(inviteCode);
        PayApis.createApi().priceInfo(requestOrder)
                .subscribe(new ApiObserverNew<BaseRsp<DiscountInfo>>(owner) {
                    @Override
                    public void onData(BaseRsp<DiscountInfo> discountInfoBaseRsp) {
                        // The code is committed only after a successful response, and the deal fee
                        // shown comes from that response.
                        viewModel.applyInvitationCode(inviteCode);
                        inviteCodeView.setInviteInfo(inviteCode, discountInfoBaseRsp.getData().getDealFee());
                        if (invitationDialog != null) {
                            invitationDialog.dismiss();
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The server's message is shown as is and the dialog stays open for
                        // another try. Other errors go to the default handling.
                        if (e instanceof ApiRspContentException) {
                            // 直接透传服务端返回的错误信息即可
                            if (invitationDialog != null) {
                                invitationDialog.showTip(((ApiRspContentException) e).message);
                            }
                            return;
                        }
                        super.handleError(e);
                    }
                });
    }
}
