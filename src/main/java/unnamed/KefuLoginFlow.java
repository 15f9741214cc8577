/*
 * Runs the chat service sign-in as one RxJava chain: initialise the client, register the account,
 * then log in. The chain emits a single Integer that is 0 on success and an error code otherwise.
 */
package unnamed;

import io.reactivex.ObservableSource;
import android.content.Context;

import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.kefu.CauseException;
import com.hyphenate.chat.ChatClient;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class KefuLoginFlow implements DebugLogger {
    private static String password = "YOUR_KEFU_PASSWORD";

    public Observable<Integer> loginKefu(Context context, String account) {
        // The normalised account is used for both registration and login.
        String formatAccount = normalizeAccount(account);

        /*
         1.hy的client初始化
         2.注册hy账号
         3.登录
         */
        return KefuChatClient.initClient(context, KefuConfig.getInstance().appId, KefuConfig.getInstance().tenantId)
                .flatMap(result -> registerAfterInit(formatAccount, result))
                .flatMap(code -> loginAfterRegister(formatAccount, code))
                .onErrorReturn(throwable -> toErrorCode(throwable))
                ;
    }

    private static ObservableSource<Integer> registerAfterInit(String formatAccount, Boolean result) throws Exception {
        if (!result) {
            // A failed init becomes error code 100100 through CauseException, which toErrorCode
            // turns back into the emitted value.
            throw new CauseException(100100);
        }
        return KefuChatClient.registerAccount(formatAccount, password);
    }

    private static ObservableSource<Integer> loginAfterRegister(String formatAccount, Integer code) throws Exception {
        if (code != 0) {
            throw new CauseException(code);
        }
        // Registration has succeeded at this point; when isLoggedInBefore reports true, the login
        // call is skipped and 0 is emitted.
        if (ChatClient.getInstance().isLoggedInBefore()) {
            return Observable.just(0);
        }

        return KefuChatClient.loginAccount(formatAccount, password);
    }

    private static Integer toErrorCode(Throwable throwable) throws Exception {
        if (throwable instanceof CauseException) {
            return ((CauseException) throwable).getErrCode();
        }
        // Any error other than a CauseException, such as one thrown inside the SDK calls, is
        // emitted as 100000.
        return 100000;
    }

    public static String normalizeAccount(String account) {
        String formatAccount = account;
        // Email addresses lose every @, ., _ and -, so "a.b_c@x-y.com" becomes "abcxycom"; other
        // accounts pass through unchanged.
        if (RegUtils.isEmail(account)) {
            formatAccount = account.replace("@", "").replace(".", "")
                    .replace("_", "").replace("-", "");
        }
        return formatAccount;
    }

}
