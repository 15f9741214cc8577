/*
 * Static entry point for share setup. configure passes app ids to the QQ, WeChat and Weibo
 * helpers, getWeChatHandler exposes the WeChat helper's event handler, and getCallback returns
 * sharedCallback or, while it is null, a callback that ignores every event.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.share.ShareInfo;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class ShareManager {

    /**
     * 设置微信、QQ的一些appid，
     * @param qqAppId QQ的appid
     * @param wxAppId 微信的appid
     * @param weiboAppId 微博的appid
     * @param wxAppType 微信初始化用的类型参数
     */
    public static void configure(String qqAppId, String wxAppId, String weiboAppId, int wxAppType) {
        // Every "tencent" in the id is removed, so "tencentABC" becomes "ABC".
        QqShareHelper.init(qqAppId.replace("tencent", ""));
        // The WeChat helper also gets the app's package name and the debug flag from FbAppConfig.
        WeChatShareHelper.init(AppRuntime.getInstance().getApplication().getPackageName(),
                               wxAppId, wxAppType, FbAppConfig.getInstance().isDebug());
        WeiboShareHelper.setTransaction(weiboAppId);
    }

    /**
     * While this is null, getCallback builds a new do-nothing callback on each call.
     */
    private static ShareChannel.ShareCallback sharedCallback;

    public static IWXAPIEventHandler getWeChatHandler(boolean attachCallback) {
        return WeChatShareHelper.takeEventHandler(attachCallback);
    }

    /**
     * Never returns null, so callers can report events without checking.
     */
    public static ShareChannel.ShareCallback getCallback() {
        if (sharedCallback != null) {
            return sharedCallback;
        } else {
            return new ShareChannel.ShareCallback() {
                @Override
                public void onUnavailable() {

                }

                @Override
                public void onStatus(int status, String comment) {

                }

                @Override
                public void onSuccess(ShareInfo info) {

                }

                @Override
                public void onFailure(ShareInfo info, Throwable reason) {

                }

                @Override
                public void onException(Throwable reason) {

                }

                @Override
                public void onSharing(ShareInfo info) {

                }

                @Override
                public void onCancel(ShareInfo info) {

                }

                @Override
                public void onInfoLoaded(ShareInfo info) {

                }
            };
        }
    }

}
