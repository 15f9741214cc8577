package com.vallenix.android.kyzz.logic;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.common.logic.FbUserLogic;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.data.UserInfo;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.datasource.PrefStore;

/**
 * The signed-in user of the older app: who it is, its account and password, its quiz and whether
 * its paid service has expired. The user is kept in the pref store, so it survives a restart.
 */
public class UserLogic extends FbUserLogic {

    private static UserLogic me;

    private UserLogic() {
    }

    public static synchronized UserLogic getInstance() {
        if (me == null) {
            me = new UserLogic();
        }
        return me;
    }

    private PrefStore getPrefStore() {
        return DataSource.getInstance().getPrefStore();
    }

    public boolean isUserLogin() {
        return getLoginUser() != null;
    }

    /** The signed-in user; null when no one is signed in. */
    public User getLoginUser() {
        return getPrefStore().getLoginUser();
    }

    /** The signed-in user's id; null when no one is signed in. */
    public Integer getLoginUserId() {
        User user = getLoginUser();
        return user == null ? null : user.getId();
    }

    /**
     * @throws NotLoginException when no one is signed in
     */
    public int getUserId() throws NotLoginException {
        User user = getLoginUser();
        if (user == null) {
            throw new NotLoginException();
        }
        return user.getId();
    }

    /** The signed-in user's id and nickname; null when no one is signed in. */
    public UserInfo getLoginUserInfo() {
        User user = getLoginUser();
        if (user == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setUserId(user.getId());
        if (user.getNickname() != null) {
            info.setNickname(user.getNickname());
        }
        return info;
    }

    /** The id of the signed-in user's quiz; 0 when it has none or no one is signed in. */
    public int getUserQuizId() {
        User user = getLoginUser();
        return user == null || user.getQuiz() == null ? 0 : user.getQuiz().getId();
    }

    /** Whether the signed-in user has paid for the service (it has an expiry). */
    public boolean isUserPaied() {
        User user = getLoginUser();
        return user != null && user.getExpireTime() > 0;
    }

    public boolean isUserExpired() {
        User user = getLoginUser();
        return user != null && user.isExpired();
    }

    /** Keeps the user as the signed-in one, e.g. after its info was read again. */
    public void saveLoginUser(User user) {
        getPrefStore().setLoginUser(user);
    }

    /** Signs the user in under the account; sso tells it signed in through single sign-on. */
    public void saveLoginUser(String account, User user, boolean sso) {
        saveUserAccount(account);
        getPrefStore().setSsoAccount(sso);
        saveLoginUser(user);
    }

    public String getUserAccount() {
        return getPrefStore().getUserAccount();
    }

    public void saveUserAccount(String account) {
        getPrefStore().setUserAccount(account);
    }

    public boolean isSsoAccount() {
        return getPrefStore().isSsoAccount();
    }

    /** The kept password, encrypted; null when none is kept. */
    public String getUserPassword() {
        return getPrefStore().getUserPassword();
    }

    public void saveUserPassword(String encryptedPassword) {
        getPrefStore().setUserPassword(encryptedPassword);
    }

    public void clearUserPassword() {
        getPrefStore().removeUserPassword();
    }

    /** Signs the user out: the user and its password are forgotten, the account is kept. */
    @Override
    public void logout() {
        saveLoginUser(null);
        clearUserPassword();
        DataSource.getInstance().clearUserCache();
    }
}
