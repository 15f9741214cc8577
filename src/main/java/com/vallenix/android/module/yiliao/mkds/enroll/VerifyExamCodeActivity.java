/*
 * Screen where the user types an exam code and sends it, with the contest id, to the server for
 * checking. SingleCharInputView reports each edit; a full entry submits automatically at a
 * throttled rate, and the button submits on demand, both through submitExamCode. Success shows a
 * toast, hides the keyboard and closes the screen. Failures go to showError, and its hasError flag
 * lets clearError undo the styling on the next edit.
 */
package com.vallenix.android.module.yiliao.mkds.enroll;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.yiliao.mkds.R;
import com.vallenix.android.module.yiliao.mkds.YiliaoApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.SingleCharInputView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.Router;
import unnamed.ViewTracker;
import unnamed.KeyboardUtils;

// 验证考试码
public class VerifyExamCodeActivity extends BaseActivity {
    /**
     * Route opened by the get-code link, passed as a request parameter; the enroll screen's
     * onVerifyCodeClick supplies it.
     */
    @RequestParam String getCodeRouter;

    /**
     * Read from the route path and sent with every code check.
     */
    @PathVariable int jamId;
    @PathVariable String tiCourse;

    @BindView(R.id.back_img) ImageView backImg;
    @BindView(R.id.verify_input) SingleCharInputView verifyInput;
    @BindView(R.id.verify_failed_tip) TextView verifyFailedTip;
    @BindView(R.id.verify_action) TextView verifyAction;
    @BindView(R.id.get_verify_code) TextView freeGetVerifyCode;

    /**
     * Time of the last automatic submit, used only to throttle submits triggered by the input
     * filling up.
     */
    private long lastSubmitTime;
    /**
     * True while the error styling is shown, so clearError returns early when there is nothing to
     * undo.
     */
    private boolean hasError;

    @Override
    public int getLayoutId() {
        return R.layout.yiliao_share_mkds_verify_exam_code_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backImg.setOnClickListener(this::onBackClick);
        // INVISIBLE rather than GONE keeps the tip's space reserved; the button stays disabled
        // until the input is full.
        verifyFailedTip.setVisibility(View.INVISIBLE);
        verifyAction.setEnabled(false);
        verifyAction.setOnClickListener(this::onVerifyClick);
        freeGetVerifyCode.setOnClickListener(this::onGetCodeClick);
        verifyInput.setTextChangeListener(this::onInputChanged);
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onVerifyClick(View view) {
        submitExamCode(verifyInput.getCurrentString());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onGetCodeClick(View view) {
        ViewTracker.getInstance().reportViewClick(view, "hzmk.verify.signup");
        Router.getInstance().open(this, getCodeRouter);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onInputChanged(String code, boolean hasFull) {
        // Auto-submit runs at most once per 3000 ms. For example, a full input at t=10000 submits,
        // a refill at t=12000 is skipped, and one at t=13500 submits. Button clicks skip this
        // throttle.
        if (hasFull && System.currentTimeMillis() - lastSubmitTime > 3000) {
            lastSubmitTime = System.currentTimeMillis();
            submitExamCode(code);
        }

        verifyAction.setEnabled(hasFull);
        // Any edit clears an earlier error, so the error styling goes away as soon as the user
        // retypes.
        clearError();
    }

    private void submitExamCode(String code) {
        ViewTracker.getInstance().reportViewClick(verifyAction, "hzmk.verify.click");
        // Only four-character codes reach the server; any other length shows the error locally and
        // sends no request.
        if (code.length() != 4) {
            showError("考试码有误，请重新输入");
            return;
        }

        YiliaoApi.getApi().verifyExamCode(code, jamId)
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> data) {
                        ToastUtils.showShort("报名成功");
                        KeyboardUtils.hideSoftInput(getSelf());
                        finish();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Server rejections carry their own message, which is shown as is; other
                        // failures get the default handling plus a generic network message.
                        if (e instanceof ApiRspContentException) {
                            showError(((ApiRspContentException) e).message);
                        } else {
                            super.handleError(e);
                            showError("网络错误，请稍后重试");
                        }
                    }
                });
    }

    private void showError(String msg) {
        hasError = true;
        // Normal and focused backgrounds are given the same drawable, so every cell looks the same
        // while the error shows.
        verifyInput.setCharBgNormal(R.drawable.yiliao_mkds_single_char_input_bg_focused);
        verifyInput.setCharBgFocused(R.drawable.yiliao_mkds_single_char_input_bg_focused);
        verifyFailedTip.setText(msg);
        verifyFailedTip.setVisibility(View.VISIBLE);
    }

    private void clearError() {
        if (!hasError) {
            return;
        }
        hasError = false;
        verifyInput.setCharBgNormal(R.drawable.yiliao_mkds_single_char_input_bg_normal);
        verifyInput.setCharBgFocused(R.drawable.yiliao_mkds_single_char_input_bg_normal);
        verifyFailedTip.setVisibility(View.INVISIBLE);
        // Restores the default message while the tip is hidden.
        verifyFailedTip.setText("考试码有误，请重新输入");
    }

    @Override
    public String getPageId() {
        return "hzmk.verify";
    }
}
