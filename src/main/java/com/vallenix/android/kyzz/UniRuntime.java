/*
 * Connects this app to FbRuntime. It installs itself as the runtime singleton, starts and stops
 * Baidu push, reports the logged-in user, and turns certain HTTP status codes into app-level
 * actions. The push tags and several error paths read the AppConfig and UserLogic singletons, so
 * both must be initialised before those methods run.
 */
package com.vallenix.android.kyzz;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.FbRuntime;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.UniUtils;

import java.util.LinkedList;
import java.util.List;

public class UniRuntime extends FbRuntime {

    private UniRuntime() {}

    public static void init() {
        // Double-checked on FbRuntime.class so that only one runtime is ever installed into the
        // inherited `me`.
        if (me == null) {
            synchronized (FbRuntime.class) {
                if (me == null) {
                    me = new UniRuntime();
                }
            }
        }
    }

    @Override
    public void startNotifyService() {
        Context appContext = UniApplication.getInstance().getApplicationContext();
        PushManager.startWork(appContext, 0, UniUtils.getBdServiceApiKey());

        List<String> tags = new LinkedList<String>();
        tags.add(AppConfig.getInstance().getCourseSet().getPrefix());//分频道
        PushManager.setTags(appContext, tags);//设置标签用以向不同频道的用户推送消息
    }

    @Override
    public void stopNotifyService() {
        Context appContext = UniApplication.getInstance().getApplicationContext();
        PushManager.stopWork(appContext);
    }

    @Override
    public String getLoginUserIdentity() {
        // Yields the user ID as text when a user is logged in and "0" when not. "unlogin" appears
        // only if UserLogic reports a login but then throws NotLoginException for the ID.
        String s;
        try {
            if (UserLogic.getInstance().isUserLogin()) {
                int userId = UserLogic.getInstance().getUserId();
                s = String.valueOf(userId);
            } else {
                s = String.valueOf(0);
            }
        } catch (NotLoginException e) {
            L.e(this, e);
            // should not get here.
            s = "unlogin";
        }
        return s;
    }

    @Override
    public boolean isUserLogin() {
        return UserLogic.getInstance().isUserLogin();
    }

    @Override
    public void onHttpStatusCodeError(HttpStatusException error) {
        int code = error.getStatusCode();
        // Each handled code ends here without calling super. 402 shows an expiry toast, or a
        // server-error toast for free packages, and returns home. 406 sends the current screen to
        // login with a kicked-out message naming the account. 408 only shows a toast. 412 starts
        // the home screen with reload_flag set. Any other code goes to FbRuntime's handling.
        if (code == 402) {
            // 账号过期之后，弹出提示，并返回首页
            if (AppConfig.getInstance().getConfig().isFree()) {
                UIUtils.toast(R.string.tip_load_failed_server_error);
            } else {
                UIUtils.toast(R.string.account_expired);
            }
            ActivityUtils.toHome(getCurrentActivity());
        } else if (code == 406) {
            String message = FbApplication.getInstance()
                    .getString(R.string.been_kick_out,
                            UserLogic.getInstance().getUserAccount());
            FbActivity activity = getCurrentActivity();
            ActivityUtils.toLogin(activity, message);
            // The current activity is finished after login is started, so it is gone from the
            // stack behind the login screen.
            activity.finish();
        } else if (code == 408) {
            UIUtils.toast(R.string.quiz_switching);
        } else if (code == 412) {
            Intent intent = new Intent(getCurrentActivity(), ActivityUtils.getHomeActivityClass());
            intent.putExtra("reload_flag", true);
            getCurrentActivity().startActivity(intent);
        } else {
            super.onHttpStatusCodeError(error);
        }
    }
}
