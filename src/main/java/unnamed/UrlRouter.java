/*
 * Opens links through the app router, and runs requests behind a loading dialog that show the
 * server's message when one comes back.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.retrofit.data.BaseRsp;

public class UrlRouter {

    public static void openLink(Context context, String url) {
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        // The "http" prefix also matches "https", so both open the in-app browser route with the
        // link as a parameter. Any other string is handed to the router as a route itself.
        if (url.startsWith("http")) {
            Router.getInstance().open(context, new RouteRequest.Builder()
                    .setUrl("/browser")
                    .putParam("url", url)
                    .build()
            );
        } else {
            Router.getInstance().open(context, url);
        }
    }

    /**
     * The dialog is shown on the current activity's lifecycle delegate and hidden in onNext or
     * onError; with no delegate the request still runs, without a dialog. The request runs on the
     * io scheduler, and its result is handled on the main thread.
     */
    public static void requestWithLoading(String url) {
        ActivityLifecycleBase lifecycleBase = AppRuntime.getInstance().getActivity().getLifecycleDelegate();
        if (lifecycleBase != null) {
            lifecycleBase.showDialog(BaseActivity.LoadingDataDialog.class);
        }
        ApiHelper.fromSupplier(() -> fetchResponse(url))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseRsp) o);
                    }

                    public void handleResult(BaseRsp baseRsp) {
                        if (lifecycleBase != null) {
                            lifecycleBase.hideDialog(BaseActivity.LoadingDataDialog.class);
                        }
                        // When the server's message is empty, no toast is shown.
                        if (!StringUtils2.isEmpty(baseRsp.getMsg())) {
                            UiHelper.showToast(baseRsp.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (lifecycleBase != null) {
                            lifecycleBase.hideDialog(BaseActivity.LoadingDataDialog.class);
                        }
                    }
                });
    }

    private static BaseRsp fetchResponse(String url) throws Exception {
        return ApiHelper.sendRequest(url, null, BaseRsp.class, false);
    }

}
