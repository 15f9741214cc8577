/*
 * Wraps the chat SDK's callback calls for initialisation, registration, login, message sending and
 * session lookup into RxJava Observables. Apart from initClient, each method builds its Observable
 * with create, so the SDK call runs once per subscription, and the callback emits one value and
 * completes. SDK failures become emitted codes rather than onError and are reported through the
 * shared instance's reportError. KefuLoginFlow chains initClient, registerAccount and loginAccount
 * in that order.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import android.content.Context;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.callback.ValueCallBack;

import java.lang.reflect.Field;
import io.reactivex.Observable;

public class KefuChatClient implements DebugLogger {

    /**
     * The static methods have no receiver of their own, so this single instance supplies the
     * reportError calls from DebugLogger.
     */
    private static KefuChatClient instance = new KefuChatClient();

    /**
     * 1.hy的client初始化
     */
    public static Observable<Boolean> initClient(Context context, String appKey, String tenantId) {
        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey(appKey);
        options.setTenantId(tenantId);
        options.showVisitorWaitCount();

        // init is skipped when the SDK already reports itself initialised. The SDK work runs when
        // initClient is called, not on subscription, because Observable.just only carries the
        // finished result.
        if (!isClientInitialized() && !ChatClient.getInstance().init(context, options)) {
            // The message reads the ids from KefuConfig rather than from the appKey and tenantId
            // parameters.
            instance.reportError("kefu", String.format("KefuModule init fail, appId:%s, tenantId:%s", KefuConfig.getInstance().appId, KefuConfig.getInstance().tenantId));
            return Observable.just(false);
        }
        return Observable.just(true);
    }

    /**
     * 使用反射判断client是否已经初始化
     */
    public static boolean isClientInitialized() {
        try {
            Class<?> chatClientClass = Class.forName("com.hyphenate.chat.ChatClient");
            // The SDK's isInitialized field is read by reflection from the ChatClient singleton.
            // If the class lookup, field lookup or access fails, the method returns false, which
            // makes initClient call init.
            Field declaredField = ReflectionUtils.findField(chatClientClass, "isInitialized");
            declaredField.setAccessible(true);
            return declaredField.getBoolean(ChatClient.getInstance());
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * 2.注册hy账号
     */
    public static Observable<Integer> registerAccount(String account, String password) {
        return Observable.create((emitter) -> {
            doRegister(account, password, emitter);
        });

    }

    private static void doRegister(String account, String password, ObservableEmitter emitter) throws Exception {
        ChatClient.getInstance().register(account, password, new Callback() {
            @Override
            public void onSuccess() {
                emitter.onNext(0);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String error) {
                // Error code 203 is passed to onSuccess, so the stream emits 0 just as it does for
                // a successful registration.
                if (203 == code) {
                    onSuccess();
                } else {
                    instance.reportError("kefu", String.format("register fail account:%s, errCode:%s, errMsg:%s", account, code, error));
                    // Other failures are emitted as the code value followed by completion, so
                    // subscribers must compare the value with 0 instead of relying on onError.
                    emitter.onNext(code);
                    emitter.onComplete();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }


    public static Observable<Integer> loginAccount(String account, String password) {
        return Observable.create((emitter) -> {
            doLogin(account, password, emitter);
        });
    }

    private static void doLogin(String account, String password, ObservableEmitter emitter) throws Exception {
        ChatClient.getInstance().login(account, password, new Callback() {
            @Override
            public void onSuccess() {
                emitter.onNext(0);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String error) {
                // Code 200 is likewise treated as success and emits 0.
                if (200 == code) {
                    onSuccess();
                } else {
                    instance.reportError("kefu", String.format("login fail account:%s, errCode:%s, errMsg:%s", account, code, error));
                    emitter.onNext(code);
                    emitter.onComplete();
                }
            }
            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    public static Observable<Integer> sendMessage2(Message message) {
        return Observable.create((emitter) -> {
            doSendMessage(message, emitter);
        });
    }

    private static void doSendMessage(Message message, ObservableEmitter emitter) throws Exception {
        ChatClient.getInstance().chatManager().sendMessage(message, new Callback() {
            @Override
            public void onSuccess() {
                emitter.onNext(0);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String error) {
                // Every send failure is reported along with the message serialised by JsonUtils3
                // and is emitted as its code; no error code counts as success here.
                instance.reportError("kefu", String.format("send message fail errCode:%s, errMsg:%s, message:%s", code, error, JsonUtils3.toJson(message)));
                emitter.onNext(code);
                emitter.onComplete();
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    public static Observable<Boolean> hasCurrentSession(String imAccount) {
        return Observable.create((emitter) -> {
            doCheckSession(imAccount, emitter);
        });
    }

    /**
     * 获取当前账号的Session，并发出sessionId是否存在。
     */
    private static void doCheckSession(String imAccount, ObservableEmitter emitter) throws Exception {
        ChatClient.getInstance().chatManager().getCurrentSessionId(imAccount, new ValueCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                handleSessionId(value);
            }

            public void handleSessionId(String value) {
                // Emits true for a non-empty session id and false otherwise.
                if (CollectionUtils2.isNotEmpty(value)) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
                emitter.onComplete();
            }

            @Override
            public void onError(int error, String errorMsg) {
                // On error only completion is signalled, so subscribers receive no value at all.
                instance.reportError("kefu", String.format("Get current sessionId fail error:%s, errorMsg:%s, imAccount:%s", error, errorMsg, imAccount));
                emitter.onComplete();
            }
        });
    }


}
