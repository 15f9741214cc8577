/*
 * Drives IM login: a signature is fetched on an IO scheduler, the returned identifier and sig are
 * stored in ChatTargetInfo, a broadcast announces them, and TimAccountManager.login2 is called.
 * isLoggedIn compares the SDK's login user with the stored chat id, so the stored identity and the
 * SDK session must agree. Concurrent logins are merged: the first caller runs login2, and later
 * callbacks wait in waitingCallBacks until finishLogin passes them the same result. logout clears
 * the stored identity and releases the listener and cache managers only after the SDK confirms.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.im.IMApis;
import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.model.ImSignature;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;

/**
 * Keeps the IM SDK login in step with the identity stored in ChatTargetInfo, and logs each step to
 * RemoteLogger under "im".
 */
public class ImLoginManager {

    private static final String TAG = ImLoginManager.class.getSimpleName();

    private static volatile ImLoginManager instance;

    private final String bizType = "im";

    // 默认模式为 100，101 为特殊模式
    private int mode = 100;

    private ImLoginManager() {
    }

    public static ImLoginManager getInstance() {
        if (instance == null) {
            synchronized (ImLoginManager.class) {
                if (instance == null) {
                    instance = new ImLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置当前登录模式（默认 100），IM 未登录时请求签名并登录
     *
     * @param mode   登录模式
     * @param force 仅当IM未登录时需要
     */
    public void setModeAndLogin(final int mode, final boolean force) {
        this.mode = mode;
        // The foreground tracker is registered on every call, even when already logged in.
        ForegroundTracker.register(AppRuntime.getInstance().getApplication());
        // The mode is stored either way, but login only runs when logged out, with no callback.
        if (!isLoggedIn()) {
            requestSignatureAndLogin(force, null);
        }
    }

    /**
     * login with callback
     *
     * @param callBack 登录回调
     */
    public void login(final TIMCallBack callBack) {
        // When already logged in, callBack is called directly, so it must be non-null on that
        // path; the login path accepts null and always sends force as true.
        if (!isLoggedIn()) {
            requestSignatureAndLogin(true, callBack);
        } else {
            callBack.onSuccess();
        }
    }

    /**
     * request signature & login
     *
     * @param force 尝试重新请求签名并登陆，仅当IM未登录时需要
     */
    public void requestSignatureAndLogin(final boolean force, final TIMCallBack callBack) {
        // The fetch runs on the IO scheduler and results arrive on the main scheduler, so the
        // handlers below and loginIm start on the main thread.
        fetchSignature(force).subscribeOn(IoScheduler.getInstance())
                .observeOn(MainScheduler.getInstance())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object o) {
                        // The observer is raw, so the element is cast unchecked to
                        // BaseRsp<ImSignature>.
                        onSignature((BaseRsp<ImSignature>) o);
                    }

                    public void onSignature(BaseRsp<ImSignature> result) {
                        super.onNext(result);
                        // A missing or unsuccessful response passes the server's code and message
                        // to the callback and logs them with the force flag; no login is
                        // attempted.
                        if (result == null || !result.isSuccess() || result.getData() == null) {
                            if (callBack != null) {
                                callBack.onError(result.getCode(), result.getMsg());
                            }
                            final Map<String, String> extra = new HashMap<>();
                            extra.put("im_force", String.valueOf(force));
                            extra.put("im_result_code", String.valueOf(result.getCode()));
                            extra.put("im_result_msg", result.getMsg());
                            RemoteLogger.getInstance().log("im", extra, "get sig failed");
                            return;
                        }
                        final String identifier = result.getData().getIdentifier();
                        final String userSig = result.getData().getSig();
                        // Identity is saved before loginIm, so after login succeeds the SDK user
                        // matches the stored chat id that isLoggedIn checks.
                        saveIdentity(identifier, userSig);
                        getApplication().sendBroadcast(new Intent("im.identify.obtained"));
                        loginIm(force, identifier, userSig, callBack);
                        final Map<String, String> extra = new HashMap<>();
                        extra.put("im_force", String.valueOf(force));
                        extra.put("im_uid", identifier);
                        RemoteLogger.getInstance().log("im", extra, "get sig success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream or network error gives the callback code -1.
                        super.onError(e);
                        if (callBack != null) {
                            callBack.onError(-1, "get sig failed");
                        }
                        RemoteLogger.getInstance().log("im", null, "get sig failed");
                    }
                });
    }

    private Observable<BaseRsp<ImSignature>> fetchSignature(final boolean force) {
        // force is sent to the API as 1 or 0; the second argument is always 2.
        return IMApis.getInstance().getImSignature(force ? 1 : 0, 2);
    }

    /**
     * True only when the SDK has a login user, ChatTargetInfo holds both a chat id and a chat
     * name, and the SDK user equals the chat id. Example: SDK user u1 with stored id u2 counts as
     * logged out and triggers a new login.
     */
    public boolean isLoggedIn() {
        return !StringUtils2.isEmpty(TIMManager.getInstance().getLoginUser()) &&
                !StringUtils2.isEmpty(ChatTargetInfo.getInstance().getChatId()) &&
                !StringUtils2.isEmpty(ChatTargetInfo.getInstance().getChatName()) &&
                StringUtils2.isEqual(TIMManager.getInstance().getLoginUser(), ChatTargetInfo.getInstance().getChatId());
    }

    private void loginIm(final boolean force, final String identifier, final String userSig, final TIMCallBack callBack) {
        // While a login is in flight, later calls wait for its result.
        synchronized (waitingCallBacks) {
            // Checking and setting under the same lock that finishLogin uses lets exactly one
            // caller go on to login2; later callers leave their callback here, and a null callback
            // is dropped.
            if (loggingIn.get()) {
                if (callBack != null) {
                    waitingCallBacks.add(callBack);
                }
                return;
            }
            loggingIn.set(true);
        }
        TimAccountManager.login2(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // On code 6208 logout runs before the error is reported; logout does nothing
                // unless isLoggedIn is true.
                if (code == 6208) {
                    logout();
                }
                if (force) {
                    UiHelper.showToast(getApplication().getString(R.string.login_error));
                }
                // finishLogin runs before any callback, so a callback that starts another login is
                // not queued behind this finished one.
                final List<TIMCallBack> waiting = finishLogin();
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
                for (TIMCallBack other : waiting) {
                    other.onError(code, desc);
                }
                final Map<String, String> extra = new HashMap<>();
                extra.put("im_result_code", String.valueOf(code));
                extra.put("im_result_msg", desc);
                RemoteLogger.getInstance().log("im", extra, "login im failed");
            }

            @Override
            public void onSuccess() {
                // The profile load starts before the callbacks fire and stores its result in
                // ChatTargetInfo.
                fetchUserProfile();
                final List<TIMCallBack> waiting = finishLogin();
                if (callBack != null) {
                    callBack.onSuccess();
                }
                for (TIMCallBack other : waiting) {
                    other.onSuccess();
                }
                final Map<String, String> extra = new HashMap<>();
                extra.put("im_uid", identifier);
                RemoteLogger.getInstance().log("im", extra, "login im success");
            }
        });
    }

    /**
     * True from the moment one caller claims login until finishLogin; read and written under the
     * waitingCallBacks lock.
     */
    private final AtomicBoolean loggingIn = new AtomicBoolean(false);

    /**
     * Callbacks from callers that arrived while a login was in flight; finishLogin drains and
     * clears them.
     */
    private final List<TIMCallBack> waitingCallBacks = new ArrayList<>();

    /**
     * Returns a copy so callbacks run outside the lock, and resets loggingIn in the same locked
     * step, so a new login can start at once.
     */
    private List<TIMCallBack> finishLogin() {
        synchronized (waitingCallBacks) {
            final List<TIMCallBack> waiting = new ArrayList<>(waitingCallBacks);
            waitingCallBacks.clear();
            loggingIn.set(false);
            return waiting;
        }
    }

    /**
     * Does nothing when not logged in or when a logout is already pending. On failure only a toast
     * and the flag reset happen, and the stored identity stays.
     */
    public void logout() {
        if (!isLoggedIn()) {
            return;
        }
        if (loggingOut.get()) {
            return;
        }
        loggingOut.set(true);
        TimAccountManager.logout2(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                UiHelper.showToast(getActivity().getResources().getString(R.string.setting_logout_fail));
                loggingOut.set(false);
                Log.d(TAG, "logout failed. code: " + code + " msg: " + desc);
            }

            @Override
            public void onSuccess() {
                // Identity is cleared first so isLoggedIn turns false, then listeners and caches
                // are released and im.logout is sent, with the flag reset last.
                clearIdentity();
                MessageEventManager.getInstance().clearListeners();
                ConversationRefreshManager.getInstance().clearListeners();
                GroupEventManager.getInstance().clearListeners();
                GroupInfoManager.getInstance().release();
                UserProfileCache.getInstance().release();
                AppRuntime.getInstance().sendAction("im.logout");
                loggingOut.set(false);
                Log.d(TAG, "logout succ.");
            }
        });
    }

    private final AtomicBoolean loggingOut = new AtomicBoolean(false);

    private void saveIdentity(final String identifier, final String userSig) {
        // 回调中的 identifier 指的是用户id
        ChatTargetInfo.getInstance().setChatId(identifier);
        // The sig is stored as the chat name, so isLoggedIn's chat-name check tests that a sig was
        // saved.
        ChatTargetInfo.getInstance().setChatName(userSig);
    }

    private void clearIdentity() {
        ChatTargetInfo.getInstance().clear();
    }

    private void fetchUserProfile() {
        // Skipped when no chat id is stored, such as after logout has cleared the identity.
        if (StringUtils2.isEmpty(ChatTargetInfo.getInstance().getChatId())) {
            return;
        }
        FriendProfileLoader.loadSelfProfile().subscribe(new ApiObserverNew<TIMUserProfile>() {
            @Override
            public void onData(TIMUserProfile userProfile) {
                ChatTargetInfo.getInstance().setUserProfile(userProfile);
            }

            @Override
            public void handleError(Throwable ex) {
            }
        });
    }

    public FragmentActivity getActivity() {
        return AppRuntime.getInstance().getActivity();
    }

    public Application getApplication() {
        return AppRuntime.getInstance().getApplication();
    }

    public int getMode() {
        return this.mode;
    }

    public boolean isSpecialMode() {
        // Any mode other than 101, including the default 100, counts as not special.
        return this.mode == 101;
    }
}
