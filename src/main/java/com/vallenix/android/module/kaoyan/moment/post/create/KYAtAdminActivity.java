/*
 * Fetches one user from the web endpoint "/user/at/admin" while a loading dialog is shown, then
 * returns that user to the launching screen as the activity result and closes. The request runs in
 * the background through ApiHelper, and the callbacks run on the main thread. On an API error the
 * page dismisses the dialog, shows a load-failure toast and finishes without setting a result. The
 * page declares no layout and uses a transparent background, so the dialog is its only visible
 * content.
 */
package com.vallenix.android.module.kaoyan.moment.post.create;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.moment.R;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.ApiHelper;
import unnamed.HeraUrls;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ParamForm;
import unnamed.WindowUtils;

public class KYAtAdminActivity extends BaseActivity {

    /**
     * Marked as a request parameter; this class reads it only when it builds the result intent in
     * onData.
     */
    @RequestParam
    private boolean fromAtChar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setFullScreen(getWindow());
        WindowUtils.setSystemUiFlags(getWindow(), 0);
        WindowUtils.setLightStatusBar(getWindow());

        // Dismissed in both onData and onApiException before the page finishes.
        getDialogManager().show(this, null);
        ParamForm paramForm = new ParamForm();
        // The supplier runs on the IO scheduler so the blocking request stays off the UI thread;
        // observing on the main scheduler lets the callbacks touch the dialog, show the toast and
        // call setResult.
        ApiHelper.<UserInfo>fromSupplier(() -> fetchAtAdmin(paramForm))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver<UserInfo>(this) {
                    @Override
                    public void onData(UserInfo data) {
                        getDialogManager().dismiss();

                        Intent intent = new Intent();
                        intent.putExtra(UserInfo.class.getName(), data);
                        // Tells the caller whether a typed @ opened this page, so it replaces
                        // that @ with the user.
                        intent.putExtra("from_at_char", fromAtChar);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        // The base observer handling runs first, then this page adds its own
                        // cleanup and closes.
                        super.onApiException(e);

                        getDialogManager().dismiss();
                        ToastUtils.showShort(R.string.load_data_fail);
                        finish();
                    }
                });
    }

    /**
     * Blocking call, invoked only from the supplier above; it declares Exception so failures leave
     * the supplier instead of being caught here.
     */
    private static UserInfo fetchAtAdmin(ParamForm paramForm) throws Exception {
        String url = HeraUrls.buildWebUrl("/user/at/admin");
        return ApiHelper.sendRequest(url, paramForm, UserInfo.class);
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    @Override
    public int getLayoutResId() {
        // Zero stands for no layout resource, because this screen has no content of its own.
        return 0;
    }
}
