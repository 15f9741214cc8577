/*
 * Static helpers for the login screens. They build the password login request body, run tourist
 * login and the assistant entrance lookup, choose where to go after login, and send login, logout
 * and page events to RemoteLogger or AppRuntime. The network helpers show the activity's loading
 * dialog first. openAssistantEntrance falls back to AppRuntime.onActivityStop on any failure,
 * while touristLogin continues through navigateAfterLogin.
 */
package unnamed;

import com.vallenix.android.business.advert.MarketApi;
import com.vallenix.android.business.advert.assistant.AssistantEntranceInfo;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.module.account.TiApi;
import com.vallenix.android.module.account.login.tourist.TouristInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.HashMap;
import java.util.Map;
import android.content.Intent;

public class LoginFlow {

    /**
     * Shows a loading dialog, then sends a tourist to subject selection; any other login calls
     * AppRuntime.onActivityStop instead. Nothing in this method dismisses the dialog.
     */
    public static void navigateAfterLogin(FbActivity activity, boolean fromTourist) {
        activity.getDialogManager().showLoading(activity, "");
        if (fromTourist) {
            Router.getInstance().open(activity, "/register/selectSubject");
        } else {
            AppRuntime.getInstance().onActivityStop(activity);
        }
    }

    public static void trackLogout(String reason) {
        HashMap<String, String> data = new HashMap<>();
        // The uid is taken from UserSession at call time.
        data.put("uid", UserSession.getInstance().getUid() + "");
        data.put("reason", reason);
        RemoteLogger.getInstance().log("login", data, "logout");
    }

    public static void trackLogin(String loginType, User user) {
        HashMap<String, String> data = new HashMap<>();
        data.put("loginType", loginType);
        // A null user is still logged, with the text null user in place of an id.
        data.put("loginUid", (user != null ? String.valueOf(user.getId()) : "null user"));
        RemoteLogger.getInstance().log("login", data, "login success");
    }

    public static void openAssistantEntrance(FbActivity activity, String sharedCourseSet, String sharedQuizIds) {
        activity.getDialogManager().showLoading(activity, "");
        Map<String, String> params = new HashMap<>();
        // The shared course set and quiz ids are sent only as a pair; if either is empty, neither
        // is sent.
        if (!StringUtils2.isEmpty(sharedCourseSet) && !StringUtils2.isEmpty(sharedQuizIds)) {
            params.put("tiCourseSetsStr", sharedCourseSet);
            params.put("quizIdsStr", sharedQuizIds);
        }
        MarketApi.create().getEntranceInfo("18", params)
                .subscribe(new ApiObserverNew<BaseRsp<AssistantEntranceInfo>>(activity) {
                    @Override
                    public void onData(BaseRsp<AssistantEntranceInfo> rsp) {
                        // onActivityStop runs when the entrance is hidden or when Router.open
                        // reports failure. On success the page opens as the root of a new task,
                        // and the existing task is cleared.
                        if (!rsp.getData().isShow() || !Router.getInstance().open(activity,
                                rsp.getData().getLink(), 0, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
                            // 不展示或打不开 assistant 页面
                            AppRuntime.getInstance().onActivityStop(activity);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Request errors take the same fallback as a hidden entrance.
                        AppRuntime.getInstance().onActivityStop(activity);
                    }
                });
    }

    /**
     * Returns null when RegUtils classes the account as neither an email nor a mobile number.
     * Otherwise the map holds email or phone, password, persistent set to true, and captcha when
     * it is non-empty. Encryption failures surface as an unchecked RuntimeException.
     */
    public static Map<String, String> buildLoginParams(String account, String originalPwd,
                                                       String captcha) {
        Map<String, String> body = new HashMap<>();
        RegUtils.AccountType type = RegUtils.getAccountType(account);
        if (type == RegUtils.AccountType.EMAIL) {
            body.put("email", account);
        } else if (type == RegUtils.AccountType.MOBILE) {
            body.put("phone", account);
        } else {
            return null;
        }

        String password = originalPwd;
        // 自动登录时使用已保存的密码
        if ("##vallenix#".equals(originalPwd)) {
            password = UserSession.getInstance().getPassword();
        } else {
            try {
                password = RsaEncryptor.encrypt(originalPwd);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        body.put("password", password);
        if (!StringUtils2.isEmpty(captcha)) {
            body.put("captcha", captcha);
        }

        body.put("persistent", "true");
        return body;
    }

    public static void touristLogin(FbActivity activity) {
        activity.getDialogManager().showLoading(activity, "");
        // Tourist login sends an empty argument. A null TouristInfo saves nothing and navigates
        // nowhere.
        TiApi.create().touristLogin("").subscribe(new ApiObserver<TouristInfo>() {
            @Override
            public void onData(TouristInfo touristInfo) {
                if (touristInfo != null) {
                    // Saves the tourist id and token before routing to subject selection.
                    UserSession.getInstance().saveSession(touristInfo.getUserId(), touristInfo.getTouristToken());
                    navigateAfterLogin(activity, true);
                }
            }

            @Override
            public void disposeSubscription() {
                super.disposeSubscription();
                activity.getDialogManager().dismissLoading();
            }
        });
    }

    public static void setPrivacyChecked(boolean checked) {
        PreferenceUtils.putValue("module.account", "key_login_privacy_checked", checked);
    }

    public static void trackLoginPageStarted() {
        AppRuntime.getInstance().sendAction("login.page.started");
    }

    public static void trackLoginCanceled() {
        AppRuntime.getInstance().sendAction("login.canceled");
    }

}
