/*
 * Shows a camp web page in a full-screen, transparent-status-bar WebView and lets the page's
 * JavaScript ask for a native share. The WebView is created in code rather than from a layout, and
 * a CampWebViewClient listener shows the progress dialog while a page loads. A ShareWebInterface
 * exposed as "Share" passes the parsed share request to onShareRequested, which opens a
 * ShareDialog. Its per-channel callback reports the share to CampHellTikuApis, and when the page's
 * share context asks for it, a reward dialog is shown after the report succeeds.
 */
package com.vallenix.android.training_camp.web;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.training_camp.services.CampHellTikuApis;
import com.vallenix.android.webview.FbWebView;

import com.vallenix.android.retrofit.data.BaseRsp;
import unnamed.ForwardingShareCallback;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.CampHellRewardDialog;
import unnamed.WindowUtils;
import unnamed.CampWebViewClient;

/**
 * tiCourse and productId are the defaults for the share report; url is the page that gets loaded.
 */
@Route("/{tiCourse}/camp/capacity/{productId}")
public class CampCapacityWebActivity extends BaseActivity {

    @PathVariable
    private String tiCourse;
    @PathVariable
    private int productId;
    @RequestParam
    private String url;

    @Override
    public int getLayoutId() {
        // No layout resource is used because onCreate sets the WebView itself as the content view.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.applyImmersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);

        FbWebView webView = new FbWebView(this);
        setContentView(webView);
        // setMixedContentMode exists only from API 21, so older devices keep the WebView's default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        CampWebViewClient webViewClient = new CampWebViewClient(this);
        webView.setWebViewClient(webViewClient);

        webViewClient.setListener(new CampWebViewClient.Listener() {
            @Override
            public void onPageStarted(WebView view, String url) {
                dialogManager.showProgress(getActivity(), null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dialogManager.dismissProgress();
            }
        });

        // The interface is registered before loadUrl, so the page can call its share method under
        // the "Share" name from the moment it loads.
        webView.addJavascriptInterface(new ShareWebInterface(
                this,
                this::onShareRequested),
                "Share"
        );

        webView.loadUrl(url);
    }

    /**
     * The request is always accepted and answered with true once the dialog has been started.
     */
    private Boolean onShareRequested(ShareWebInterface.ShareInfoContextType shareInfoContextType) {
        shareWithDialog(shareInfoContextType);
        return true;
    }

    private void shareWithDialog(ShareWebInterface.ShareInfoContextType shareInfoContextType) {
        shareInfoContextType.setFrom(409);
        // The callback for each channel is wrapped so that the normal share behaviour runs first
        // and the report follows whenever sharing starts on that channel.
        new ShareDialog(this, dialogManager,
                channel -> toShareChannel(shareInfoContextType, channel), new int[]{5, 0, 1, 2, 4}) {

            @Override
            public ShareChannel.ShareCallback createCallback(int channel) {
                return new ForwardingShareCallback(super.createCallback(channel)) {

                    @Override
                    public void onSharing(ShareInfo shareInfo) {
                        super.onSharing(shareInfo);
                        reportShare2(shareInfoContextType.getContext());
                    }
                };
            }

        }.show2(false);
    }

    private static ShareChannel.ShareInfoSource toShareChannel(ShareWebInterface.ShareInfoContextType shareInfoContextType, Integer channel) {
        return ShareChannels.createSource(shareInfoContextType, channel);
    }

    /**
     * Values from the page's share context override the route's values only when they are usable:
     * a non-empty prefix replaces tiCourse, and a productId above 0 replaces productId. A null
     * context, or one with an empty prefix and productId 0, reports with the route's own tiCourse
     * and productId. The reward dialog is shown only after the report returns data and only when
     * the context's showResult() is true.
     */
    private void reportShare2(ShareWebInterface.ShareContext context) {
        CampHellTikuApis.getInstance()
                .reportShare(context != null && !TextUtils.isEmpty(context.getPrefix()) ? context.getPrefix() : tiCourse,
                        (context != null && context.getProductId() > 0)
                                ? context.getProductId()
                                : productId)
                .subscribe(new ApiObserver<BaseRsp<Void>>() {
                    @Override
                    public void onData(BaseRsp<Void> rsp) {
                        if (context != null && context.showResult()) {
                            CampHellRewardDialog.show(CampCapacityWebActivity.this, dialogManager);
                        }
                    }
                });
    }
}
