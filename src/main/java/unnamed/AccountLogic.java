package unnamed;

import com.vallenix.android.kyzz.logic.UserLogic;

/** The older screens' account actions: the account whose password is being retrieved, and logging out. */
public final class AccountLogic {

    private static final AccountLogic INSTANCE = new AccountLogic();

    private String retrieveAccount;

    private AccountLogic() {
    }

    public static AccountLogic getInstance() {
        return INSTANCE;
    }

    public void setRetrieveAccount(String account) {
        retrieveAccount = account;
    }

    public String getRetrieveAccount() {
        return retrieveAccount;
    }

    public void logout() {
        UserLogic.getInstance().logout();
    }
}
