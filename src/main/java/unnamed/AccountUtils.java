package unnamed;

import com.vallenix.android.common.util.RegUtils;

/** The older screens' account kinds as ints: an email, a phone number, or neither. */
public final class AccountUtils {

    public static final class AccountType {
        public static final int EMAIL = 0;
        public static final int MOBILE = 1;
        public static final int INVALID = 2;
    }

    private AccountUtils() {
    }

    public static int getAccountType(String account) {
        switch (RegUtils.getAccountType(account)) {
            case EMAIL:
                return AccountType.EMAIL;
            case MOBILE:
                return AccountType.MOBILE;
            default:
                return AccountType.INVALID;
        }
    }
}
