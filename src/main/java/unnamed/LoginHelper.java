/*
 * Drives the login steps around WeChat and tourist sign-in. A tourist login stores the returned
 * user id and token in the session, then starts the WeChat flow as a new user. That flow fetches
 * the WeChat binding info and either sends the user to the suggest-bind screen, unless the stored
 * suggestion time is today, or continues to loadRecommendThenEnter. For new users,
 * loadRecommendThenEnter stores recommended quizzes and then tries the assistant entrance link.
 * Steps that find nothing more to open end in AppRuntime.onActivityStop.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.advert.MarketApi;
import com.vallenix.android.business.advert.assistant.AssistantEntranceInfo;
import com.vallenix.android.business.tiku.common.Api;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.account.TiApi;
import com.vallenix.android.module.account.login.tourist.TouristInfo;
import com.vallenix.android.module.kaoyan.login.WxLoginApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

public class LoginHelper {

    public static void startWxLogin(FbActivity activity, boolean isNew) {
        startWxLoginFlow(activity, isNew, false);
    }

    /**
     * @param skipCheckWxBind 是否跳过检查微信绑定操作
     */
    public static void startWxLoginFlow(FbActivity activity, boolean isNew, boolean skipCheckWxBind) {
        activity.getDialogManager().showProgressDialog(activity, "");
        // Errors from this request do not stop login; they lead to loadRecommendThenEnter, just as
        // a bound account does.
        WxLoginApi.create().getWxUsrInfo(WxConfig.getInstance().getAppKey())
                .subscribeOn(IoScheduler.newThread())
                .observeOn(MainScheduler.get())
                .subscribe(
                        bean -> {
                            // Null data is taken as no WeChat binding; together with the skip flag
                            // and the daily check, it selects the suggest-bind screen.
                            if (!skipCheckWxBind && bean.getData() == null && shouldSuggestBindWx()) {
                                // The current activity is finished and the route opens with
                                // NEW_TASK and CLEAR_TASK, so the suggest-bind screen starts a
                                // fresh task with nothing to go back to.
                                activity.finish();
                                Router.getInstance().open(activity, new RouteRequest.Builder()
                                        .setUrl("/login/wechat/suggest/bind")
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .putParam("isNew", isNew)
                                        .build());
                            } else {
                                LoginHelper.loadRecommendThenEnter(activity, isNew);
                            }
                        },
                        throwable -> LoginHelper.loadRecommendThenEnter(activity, isNew)
                );
    }


    public static void touristLogin(FbActivity activity) {
        activity.getDialogManager().showProgressDialog(activity, "");
        // The session receives the tourist user id and token before the WeChat flow begins, and
        // that flow starts as a new user; a null result does nothing more.
        TiApi.create().touristLogin("").subscribe(new ApiObserver<TouristInfo>() {
            @Override
            public void onData(TouristInfo touristInfo) {
                if (touristInfo != null) {
                    UserSession.getInstance().setLoginInfo(touristInfo.getUserId(), touristInfo.getTouristToken());
                    startWxLogin(activity, true);
                }
            }

            @Override
            public void disposeSubscription() {
                super.disposeSubscription();
                activity.getDialogManager().dismissProgressDialog();
            }
        });
    }


    public static void openBindVerification(FbActivity activity, String touristToken, boolean useTouristAnim, int type) {
        RouteRequest request = new RouteRequest.Builder().setUrl("/bind/verification")
                .putParam("touristToken", touristToken)
                .putParam("useTouristAnim", useTouristAnim)
                .putParam("type", type)
                .build();
        Router.getInstance().open(activity, request);
    }

    public static void sendWxAuthRequest(FbActivity activity) {
        // If no WeChat app with the required API level is present, the user gets a toast and no
        // dialog or request is created.
        if (!isWxInstalled(activity)) {
            ToastUtils.showShort("您尚未安装微信");
            return;
        }
        activity.getDialogManager().showProgressDialog(activity, "");

        // The request asks for the snsapi_userinfo scope; its answer comes back through the WeChat
        // SDK callback, not through this method.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WxConfig.getInstance().getWxAppId());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    private static boolean isWxInstalled(FbActivity activity) {
        // The app counts as installed only when it is present and its supported API level is at
        // least the fixed minimum.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(WxConfig.getInstance().getWxAppId());
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 0x22000001;
    }

    /**
     * Reads the last suggestion time from the login preferences; the suggestion is due when that
     * time is not today, and a missing value yields the default 0.
     */
    private static boolean shouldSuggestBindWx() {
        final int lastSuggestBindWxTs = PreferenceUtils.getValue("module.kaoyan.login",
                "last_suggest_bind_wx_time", 0);
        return !DateFormatUtils4.isToday(lastSuggestBindWxTs);
    }

    public static void preloadPhoneLoginPage(Context context) {
        // Returns early when the phone-number auth environment check fails. Otherwise it warms up
        // the login page with a 2000 timeout, and both token callbacks ignore their results.
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(context, null);
        if (!helper.checkEnvAvailable()) {
            return;
        }
        helper.accelerateLoginPage(2000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String s) {
            }

            @Override
            public void onTokenFailed(String s, String s1) {
            }
        });
    }

    /**
     * A returning user is handed to AppRuntime.onActivityStop right away; only new users load
     * recommended quizzes.
     */
    public static void loadRecommendThenEnter(final FbActivity activity, final boolean isNew) {
        activity.getDialogManager().showProgressDialog(activity, "");

        if (!isNew) {
            AppRuntime.getInstance().onActivityStop(activity);
            return;
        }
        // A null list is not stored, but success and error both continue to showAssistantEntrance,
        // so a failed quiz request does not block login.
        Api.createDefault().getRecommendQuiz().subscribe(new ApiObserverNew<List<FavoriteQuiz>>(activity) {

            @Override
            public void onData(List<FavoriteQuiz> rsp) {
                if (rsp != null) {
                    FavoriteQuizStore.getInstance().saveFavoriteQuizzes(rsp);
                }
                LoginHelper.showAssistantEntrance(activity);
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                LoginHelper.showAssistantEntrance(activity);
            }
        });
    }

    /**
     * Requests entrance info with the fixed key "18". If the entrance is hidden, the router cannot
     * open its link, or the request fails, the activity goes to AppRuntime.onActivityStop. The
     * link opens with NEW_TASK and CLEAR_TASK.
     */
    public static void showAssistantEntrance(FbActivity activity) {
        HashMap<String, String> params = new HashMap<>();
        MarketApi.create().getEntranceInfo("18", params).subscribe(new ApiObserverNew<BaseRsp<AssistantEntranceInfo>>(activity) {
            @Override
            public void onData(BaseRsp<AssistantEntranceInfo> rsp) {
                if (!rsp.getData().isShow() ||
                        !Router.getInstance().open(activity, rsp.getData().getLink(), 0, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
                    AppRuntime.getInstance().onActivityStop(activity);
                }
            }

            @Override
            public void handleError(Throwable e) {
                AppRuntime.getInstance().onActivityStop(activity);
            }
        });
    }

    /**
     * The login gate (UserSession.login): opens the login route when an account login is needed.
     */
    public static boolean login(Activity activity, boolean finishActivity) {
        return UserSession.login(activity, finishActivity);
    }

    /**
     * Sends the named action through AppRuntime; onLoginCanceled does the same with the cancel
     * action.
     */
    public static void onLoginPageStarted() {
        AppRuntime.getInstance().sendAction("login.page.started");
    }

    public static void onLoginCanceled() {
        AppRuntime.getInstance().sendAction("login.canceled");
    }
}
