/*
 * Dialog for entering a dealer code against an order. Typed input is reformatted with spaces by a
 * watcher. On confirm the spaces are stripped, the code is written into the shared RequestOrder,
 * and the order is posted to the pre-order endpoint on the IO scheduler. A successful reply passes
 * the code to the listener and dismisses the dialog. An ApiFailException shows its message in the
 * tip view instead.
 */
package com.vallenix.android.module.pay.activity.base_new;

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

import unnamed.AmountFormatter;
import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.BaseDialog;
import unnamed.EmptyUtils;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import unnamed.PayApiUrls;
import unnamed.StringUtils2;

public class OrderInvitationCodeDialog extends BaseDialog {

    @BindView(R.id.input_view)
    EditText inputView;
    @BindView(R.id.tip_view)
    TextView tipView;
    @BindView(R.id.dialog_positive_btn)
    RoundCornerButton positiveBtn;
    @BindView(R.id.dialog_negative_btn)
    RoundCornerButton negativeBtn;

    private PositiveClickListener listener;
    /**
     * The caller's RequestOrder object; queryDiscount mutates it, so the dealer code set here is
     * visible to the caller after a query.
     */
    private RequestOrder requestOrder;
    private String courseName;
    private String initialCode;

    public OrderInvitationCodeDialog(Context context, DialogManager dialogManager, String courseName, String initialCode, RequestOrder requestOrder, PositiveClickListener listener) {
        super(context, dialogManager, null, R.style.Fb_Dialog);
        this.courseName = courseName;
        this.initialCode = initialCode;
        this.requestOrder = requestOrder;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(com.vallenix.android.business.pay.R.layout.order_invitation_code_dialog, null);
        setContentView(view);
        ButterKnife.bind(this, view);


        // The prefill happens before the watcher is attached, so this setText is not reformatted a
        // second time; the cursor is placed at the end.
        if (!StringUtils2.isEmpty((CharSequence) initialCode)) {
            String formatValue = AmountFormatter.formatWithSpaces(initialCode);
            inputView.setText(formatValue);
            inputView.setSelection(formatValue.length());
        }
        inputView.addTextChangedListener(inputWatcher);
        negativeBtn.setOnClickListener(this::onNegativeClick);
        positiveBtn.setOnClickListener(this::onPositiveClick2);

    }


    private void onNegativeClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPositiveClick2(View view) {
        // Removes every space, including the ones the watcher inserted, so only the raw code is
        // sent and passed to the listener.
        String code = inputView.getText().toString().replaceAll(" ", "");
        submitCode(code);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void submitCode(String code) {
        // queryDiscount runs on the IO scheduler and the callbacks run on the main scheduler, so
        // the callbacks can touch views.
        ApiHelper.fromSupplier(() -> queryDiscount(code))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object o) {
                        // The reply is cast to DiscountInfo but only forwarded to super.onNext;
                        // the listener gets the submitted code, not the discount.
                        onDiscountLoaded((DiscountInfo)o);
                    }

                    public void onDiscountLoaded(DiscountInfo discountInfo) {
                        super.onNext(discountInfo);
                        if (OrderInvitationCodeDialog.this.listener != null) {
                            OrderInvitationCodeDialog.this.listener.onPositiveClick(code);
                        }
                        OrderInvitationCodeDialog.this.dismiss();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Other error types are left to ApiObserver2's own onError handling, with
                        // no tip shown.
                        if (t instanceof ApiFailException) {
                            OrderInvitationCodeDialog.this.showTip(((ApiFailException) t).getMsg());
                        }
                    }
                });
    }

    private DiscountInfo queryDiscount(String code) throws Exception {
        // With an empty code the order keeps whatever dealer code it already had, including one
        // set by an earlier attempt.
        if (!EmptyUtils.isEmpty(code)) {
            requestOrder.setDealerCode(code);
        }
        String api = PayApiUrls.preOrderUrl(courseName);
        String reqData = JsonUtils3.toJson(requestOrder);
        return (DiscountInfo) ApiHelper.postBody(api, reqData, DiscountInfo.class);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so every opening starts with an empty tip.
        tipView.setText("");
    }

    public void showTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(View.VISIBLE);
    }

    public interface PositiveClickListener {
        void onPositiveClick(String code);
    }


    /**
     * Created as a field initializer, but it reads inputView only inside its callbacks, after
     * binding.
     */
    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String formatValue = AmountFormatter.formatWithSpaces(s.toString());
            // Removing the watcher before setText stops afterTextChanged from firing again on its
            // own change, which would otherwise recurse.
            inputView.removeTextChangedListener(this);
            inputView.setText(formatValue);
            // The cursor is always moved to the end, so an edit in the middle of the text jumps
            // the cursor to the end.
            inputView.setSelection(formatValue.length());
            inputView.addTextChangedListener(this);
            // Any edit clears an earlier error tip.
            tipView.setText("");
        }
    };
}
