/*
 * Shows an agreement page in BestSignWebView and, when editable, lets the user check a box and
 * submit, returning the checkbox state to the caller as the boolean extra agreement. The page URL
 * comes from agreementUrl when given, otherwise from a LectureAgreementUrlRequest built from
 * kePrefix and lectureId. Activity results are offered to ChooserHelper first and then to the web
 * view's chooser client.
 */
package com.vallenix.android.module.pay.payagreement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ChooserHelper;
import unnamed.LectureAgreementUrlRequest;
import unnamed.StringUtils2;
import unnamed.UiHelper;

public class PayAgreementActivity extends BaseActivity {

    @PathVariable
    @Deprecated
    private long lectureId;

    @PathVariable
    @Deprecated
    private String kePrefix;

    @RequestParam
    private String agreementUrl;

    /**
     * Defaults to true; false hides the checkbox and submit area and leaves the web view's bottom
     * margin unchanged.
     */
    @RequestParam
    private boolean editable = true;

    @BindView(R.id.pay_agreement_edit_area)
    ViewGroup editArea;
    @BindView(R.id.pay_agreement_webview)
    BestSignWebView webView;
    @BindView(R.id.pay_agreement_checkbox)
    CheckBox agreementBox;
    @BindView(R.id.pay_agreement_submit)
    View submitView;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs either a positive lectureId or a non-empty URL; otherwise the views are not set up
        // and nothing loads.
        if (lectureId <= 0 && TextUtils.isEmpty(agreementUrl)) {
            showIllegalCallToast();
            return;
        }
        initViews();
        loadAgreement();
    }

    private void initViews() {
        submitView.setOnClickListener(this::onSubmitClicked);
        // Submit stays disabled until the box is checked, and onAgreementChanged keeps the two in
        // step, so a submitted result always carries agreement=true.
        submitView.setEnabled(false);
        agreementBox.setOnCheckedChangeListener(this::onAgreementChanged);
        webView.initWebView(this);
        // Registers the view with ChooserHelper, which later gets the first look at file requests
        // and activity results.
        ChooserHelper.getInstance().attach(webView, getApplicationContext());
        if (editable) {
            ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).bottomMargin = UiHelper.dpToPx(95);
        }
        editArea.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    private void onSubmitClicked(View v) {
        Intent data = new Intent();
        data.putExtra("agreement", agreementBox.isChecked());
        setResult(Activity.RESULT_OK, data);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAgreementChanged(CompoundButton buttonView, boolean isChecked) {
        submitView.setEnabled(isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private void loadAgreement() {
        // A non-empty agreementUrl wins; the lecture fields are only a fallback.
        if (!StringUtils2.isEmpty((CharSequence) agreementUrl)) {
            webView.loadUrl(agreementUrl);
            SensorsDataAutoTrackHelper.loadUrl2(webView, agreementUrl);
        } else {
            lifecycleDelegate.show(LoadingDataDialog.class);
            // The loading dialog is dismissed on both success and error, and an error also closes
            // the screen.
            new LectureAgreementUrlRequest(kePrefix, lectureId) {
                @Override
                protected void onUrlLoaded(String url) {
                    webView.loadUrl(url);
                    SensorsDataAutoTrackHelper.loadUrl2(webView, url);
                    lifecycleDelegate.dismiss(LoadingDataDialog.class);
                }

                @Override
                public void onError(ApiException e) {
                    lifecycleDelegate.dismiss(LoadingDataDialog.class);
                    UiHelper.showToast(R.string.network_error);
                    finish();
                }
            }.request(getSelf());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When ChooserHelper handles the result, the chooser client is not touched; otherwise any
        // non-OK result, such as backing out, cancels the pending file callback.
        if (ChooserHelper.getInstance().handleResult(requestCode, resultCode, intent)) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            webView.getChromeClient().onChooserResult(requestCode, intent);
        } else {
            webView.getChromeClient().cancelChooser();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pay_agreement_activity;
    }
}
