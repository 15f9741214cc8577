/*
 * Lets the user type an invitation code, checks it against the pre-order endpoint and hands it
 * back through InvitationCodeCallback. onCreate inflates the layout, binds the fields with
 * ButterKnife, prefills any earlier code and only then attaches the formatting watcher. Confirming
 * an empty field reports an empty string and closes without a request. Otherwise the code is
 * written into the RequestOrder and posted on an io thread. Success reports the code and closes
 * the dialog, while an ApiFailException shows its message in the tip line and leaves the dialog
 * open.
 */
package com.vallenix.android.module.pay.huabei.view.invite;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.AmountFormatter;
import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import unnamed.PayApiUrls;
import unnamed.StringUtils2;
import io.reactivex.schedulers.Schedulers;

/**
 * 已废弃
 */
@Deprecated
public class InvitationCodeDialog extends BaseDialog {

    /**
     * Receives the accepted code, or an empty string when the user confirms with nothing typed.
     */
    public interface InvitationCodeCallback {
        void invitationCode(String invitationCode);
    }

    @BindView(R.id.input_view)
    EditText inputView;
    @BindView(R.id.tip_view)
    TextView tipView;
    @BindView(R.id.dialog_positive_btn)
    RoundCornerButton positiveBtn;
    @BindView(R.id.dialog_negative_btn)
    RoundCornerButton negativeBtn;

    private InvitationCodeCallback callback;
    private RequestOrder order;
    private String kePrefix;
    private String inviteCode;
    //输入时重新格式化邀请码并清除提示
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit rewrites the whole field with spaces inserted by
            // AmountFormatter.formatWithSpaces.
            String result = AmountFormatter.formatWithSpaces(editable.toString());
            // setText would fire afterTextChanged again and recurse, so the watcher is detached
            // around the rewrite and reattached after it.
            inputView.removeTextChangedListener(this);
            inputView.setText(result);
            // setText resets the cursor, so it is moved back to the end to keep typing natural.
            inputView.setSelection(result.length());
            inputView.addTextChangedListener(this);
            // Any edit clears an error message left by a failed submit.
            tipView.setText("");
        }
    };


    public InvitationCodeDialog(Context context, DialogManager dialogManager, String kePrefix, RequestOrder requestOrder,
            String inviteCode, InvitationCodeCallback callback) {
        super(context, dialogManager, null, R.style.Fb_Dialog);
        this.kePrefix = kePrefix;
        this.order = requestOrder;
        // Earlier accepted code, used only to prefill the field in onCreate.
        this.inviteCode = inviteCode;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(com.vallenix.android.business.pay.R.layout.order_invitation_code_dialog, null);
        setContentView(rootView);
        ButterKnife.bind(this,rootView);

        // The prefill runs before the watcher is added, so it is formatted here directly and does
        // not trigger the watcher.
        if (!StringUtils2.isEmpty(inviteCode)) {
            String result = AmountFormatter.formatWithSpaces(inviteCode);
            inputView.setText(result);
            inputView.setSelection(result.length());
        }
        inputView.addTextChangedListener(textWatcher);

        negativeBtn.setOnClickListener((view) -> {
            onCancelClick(view);
        });
        positiveBtn.setOnClickListener((view) -> {
            onConfirmClick(view);
        });
    }

    private void onCancelClick(View view) {
        dismiss();
        //增加sensors
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onConfirmClick(View view) {
        // Strips the spaces the formatter inserted, so the raw code is what gets checked and sent.
        String code = inputView.getText().toString().replaceAll(" ", "");
        // An empty code means the code is cleared: the callback gets "" and the dialog closes with
        // no network call.
        if (CollectionUtils2.isEmpty(code)) {
            if (callback != null) {
                callback.invitationCode("");
            }
            dismiss();
            //增加sensors
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The dialog stays open here; it closes only after the request succeeds.
        submitInvitationCode(order, code);
        //增加sensors
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void submitInvitationCode(RequestOrder requestOrder, String code) {
        // With no order nothing is sent and the dialog simply stays open.
        if (requestOrder == null) {
            return;
        }
        // The request runs on an io thread, and results come back on the main thread because they
        // touch views and the callback.
        ApiHelper.fromSupplier(() -> requestDiscount(requestOrder, code))
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<DiscountInfo>() {
                    @Override
                    public void onNext(DiscountInfo discountInfo) {
                        super.onNext(discountInfo);
                        if(callback!=null){
                            callback.invitationCode(code);
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only API failures put a message in the tip line; other errors get just
                        // the base observer's handling.
                        if (e instanceof ApiFailException) {
                            showTip(((ApiFailException) e).getMsg());
                        }
                    }
                });
    }

    private DiscountInfo requestDiscount(RequestOrder requestOrder, String code)
            throws Exception {
        // This sets the dealer code on the order object passed to the constructor, so the code
        // stays on that object after the dialog closes.
        requestOrder.setDealerCode(code); //邀请码的正规字段名
        String url = PayApiUrls.preOrderUrl(kePrefix);
        String body = JsonUtils3.toJson(requestOrder);
        // Posts the order as JSON to the prefix's pre-order URL and parses a DiscountInfo; any
        // exception thrown here reaches onError.
        return ApiHelper.postBody(url, body, DiscountInfo.class);
    }

    @Override
    public void show() {
        super.show();
        // Clears a tip left over from an earlier display each time the dialog is shown.
        tipView.setText("");
    }

    public void showTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(View.VISIBLE);
    }



}
