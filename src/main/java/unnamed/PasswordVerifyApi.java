package unnamed;

import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.kyzz.api.LoginApi;

/**
 * Checks the signed-in user's password again by logging in with it (the older app's login
 * request); a 401 means the password is wrong.
 */
public abstract class PasswordVerifyApi extends LoginApi {

    public PasswordVerifyApi(int accountType, String account, String password) {
        super(accountType == AccountUtils.AccountType.EMAIL ? RegUtils.AccountType.EMAIL : RegUtils.AccountType.MOBILE,
                account, password);
    }
}
