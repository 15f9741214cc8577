package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.common.model.User;

/**
 * The logged-in user of the app, kept in shared preferences so that a login outlives a restart.
 * A user id of 0 means nobody is logged in. A tourist login keeps only a user id and a tourist token.
 */
public class UserSession {

    public static final String ACTION_LOGIN = "action.account.login";
    public static final String ACTION_LOGOUT = "user.logout";

    private static final String PREF_NAME = "user_session";
    private static final String KEY_USER = "user";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOURIST_ID = "tourist_id";
    private static final String KEY_TOURIST_TOKEN = "tourist_token";

    private static volatile UserSession instance;

    private User user;
    private String account;
    private String password;
    private String token;
    private int touristId;
    private String touristToken;
    private String source;

    protected UserSession() {
        refresh();
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences getPreferences() {
        return Utils.getApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void sendBroadcast(String action) {
        LocalBroadcast.getInstance(Utils.getApp()).sendBroadcast(new Intent(action));
    }

    /**
     * Reads the session again from storage, dropping what was not saved.
     */
    public synchronized void refresh() {
        SharedPreferences preferences = getPreferences();
        String json = preferences.getString(KEY_USER, null);
        user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, User.class);
        account = preferences.getString(KEY_ACCOUNT, "");
        password = preferences.getString(KEY_PASSWORD, "");
        token = preferences.getString(KEY_TOKEN, "");
        touristId = preferences.getInt(KEY_TOURIST_ID, 0);
        touristToken = preferences.getString(KEY_TOURIST_TOKEN, "");
    }

    public synchronized void save() {
        getPreferences().edit()
                .putString(KEY_USER, user == null ? null : new Gson().toJson(user))
                .putString(KEY_ACCOUNT, account)
                .putString(KEY_PASSWORD, password)
                .putString(KEY_TOKEN, token)
                .putInt(KEY_TOURIST_ID, touristId)
                .putString(KEY_TOURIST_TOKEN, touristToken)
                .commit();
    }

    // ---- user

    public User getUser() {
        return user;
    }

    public User getCurrentUser() {
        return getUser();
    }

    public User getLoginUser() {
        return getUser();
    }

    public User getUserInfo() {
        return getUser();
    }

    /**
     * Replaces the user kept in the session and saves it.
     */
    public void setUser(User user) {
        this.user = user;
        save();
    }

    public void saveUser(User user) {
        setUser(user);
    }

    /**
     * Saves the user of a login with the account it logged in with, and tells the app.
     */
    public void saveUser(String account, User user) {
        this.account = account;
        this.touristId = 0;
        setUser(user);
        sendBroadcast(ACTION_LOGIN);
    }

    /**
     * A tourist login: only the user id and the tourist token are known.
     */
    public void saveSession(int userId, String touristToken) {
        this.user = null;
        this.touristId = userId;
        this.touristToken = touristToken;
        save();
        sendBroadcast(ACTION_LOGIN);
    }

    public void setLoginInfo(int userId, String touristToken) {
        saveSession(userId, touristToken);
    }

    public int getUserId() {
        if (user != null) {
            return user.getId();
        }
        return touristId;
    }

    public int getUid() {
        return getUserId();
    }

    public Integer getBoxedUserId() {
        return getUserId();
    }

    public int getUserDir() {
        return getUserId();
    }

    /**
     * Throws NotLoginException when nobody is logged in.
     */
    public int requireUserId() {
        int userId = getUserId();
        if (userId == 0) {
            throw new NotLoginException();
        }
        return userId;
    }

    public String getUserIdString() {
        return String.valueOf(requireUserId());
    }

    public String getDefaultUserId() {
        return "0";
    }

    public static boolean isCurrentUser(int userId) {
        return userId != 0 && userId == getInstance().getUserId();
    }

    public static boolean isMine(int userId) {
        return isCurrentUser(userId);
    }

    public static boolean isMineUser(int userId) {
        return isCurrentUser(userId);
    }

    public static boolean isSelf(int userId) {
        return isCurrentUser(userId);
    }

    // ---- state

    public boolean isLogin() {
        return getUserId() != 0;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isUserValid() {
        return isLogin();
    }

    /**
     * A tourist is logged in by a tourist token, without an account of their own.
     */
    public boolean isTourist() {
        return user == null && touristId != 0;
    }

    public boolean isGuest() {
        return isTourist();
    }

    public boolean isAnonymous() {
        return isTourist();
    }

    public boolean isVisitor() {
        return isTourist();
    }

    public String getTouristToken() {
        return touristToken;
    }

    public String getToken() {
        return getTouristToken();
    }

    public boolean hasLogin() {
        return isLogin();
    }

    // ---- names

    public String getNickname() {
        return user == null ? "" : user.getNickname();
    }

    public String getNickName() {
        return getNickname();
    }

    public String getUserName() {
        return getNickname();
    }

    /**
     * The nickname, or a name made from the user id when there is none.
     */
    public String getDefaultName() {
        String nickname = getNickname();
        return TextUtils.isEmpty(nickname) ? "用户" + getUserId() : nickname;
    }

    public Quiz getQuiz() {
        return user == null ? null : user.getQuiz();
    }


    public Quiz getCurrentQuiz() {
        return getQuiz();
    }

    public int getQuizId() {
        Quiz quiz = getQuiz();
        return quiz == null ? 0 : quiz.getId();
    }

    public int getCurrentQuizId() {
        return getQuizId();
    }

    public String getDefaultNickname() {
        return getDefaultName();
    }

    /**
     * The user id, or null when nobody is logged in.
     */
    public Integer getIdentityCode() {
        return isLogin() ? getUserId() : null;
    }

    // ---- account, password, token

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
        save();
    }

    public String getPhone() {
        return getAccount();
    }

    public void setPhone(String phone) {
        setAccount(phone);
    }

    public void setCurrentPhone(String phone) {
        setAccount(phone);
    }

    public void setMobile(String mobile) {
        setAccount(mobile);
    }

    public String getLoginName() {
        return getAccount();
    }

    public void setLoginName(String loginName) {
        setAccount(loginName);
    }

    public String getLastAccount() {
        return getAccount();
    }

    public void setLastAccount(String account) {
        setAccount(account);
    }

    public String getSavedAccount() {
        return getAccount();
    }

    public String getUsername() {
        return getAccount();
    }

    public void setLastPhone(String phone) {
        setAccount(phone);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        save();
    }

    public void savePassword(String password) {
        setPassword(password);
    }

    public String getSavedPassword() {
        return getPassword();
    }

    public void clearPassword() {
        setPassword("");
    }

    public String getSessionToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    // ---- the login gate

    /**
     * Whether this session must log in before an action that needs an account: nobody is
     * logged in, or only a tourist is.
     */
    public boolean isLoginRequired() {
        return !isLogin() || isTourist();
    }

    /**
     * Tourist login is not offered to one who already is a tourist (the login pages then show
     * their close button instead).
     */
    public boolean isTouristDisabled() {
        return isTourist();
    }

    /**
     * The login gate. Without an account login, opens the login route and answers false;
     * otherwise answers true and opens nothing.
     * finishActivity: callers pass true where their page can't go on without a login (the
     * exercise guide, a purchase); it closes the page once the login page has started.
     */
    public static boolean login(Activity activity, boolean finishActivity) {
        return login(activity, finishActivity, null);
    }

    /**
     * As login(activity, finishActivity); the builder carries the caller's params (e.g. the
     * original button for event logging) to the login route.
     */
    public static boolean login(final Activity activity, boolean finishActivity, RouteRequest.Builder builder) {
        if (!getInstance().isLoginRequired()) {
            return true;
        }
        if (finishActivity) {
            LocalBroadcast.getInstance(activity).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocalBroadcast.getInstance(context).unregisterReceiver(this);
                    activity.finish();
                }
            }, new IntentFilter("login.page.started"));
        }
        if (builder == null) {
            builder = new RouteRequest.Builder();
        }
        Router.getInstance().open(activity, builder.setUrl("/login/router").build());
        return false;
    }

    public static boolean login(Activity activity) {
        return login(activity, false);
    }

    public static boolean toLogin(Activity activity, boolean finishActivity) {
        return login(activity, finishActivity);
    }

    public static boolean toLogin(Activity activity) {
        return login(activity, false);
    }

    public static boolean promptLogin(Activity activity, boolean finishActivity) {
        return login(activity, finishActivity);
    }

    public static boolean startLogin(Activity activity) {
        return login(activity, false);
    }

    public static boolean gotoLogin(Activity activity) {
        return login(activity, false);
    }

    /**
     * The place in the app a login was asked from (e.g. "pk", "exercise").
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The login gate, asked from source.
     */
    public boolean login(Activity activity, String source) {
        return login(activity, source, null);
    }

    /**
     * The login gate, asked from source; the listener's onDismiss runs once the login page
     * ends, by a login or by a cancel.
     */
    public boolean login(Activity activity, String source, final BaseDialog.DialogListener listener) {
        setSource(source);
        if (!isLoginRequired()) {
            return true;
        }
        if (listener != null) {
            IntentFilter filter = new IntentFilter(ACTION_LOGIN);
            filter.addAction("login.canceled");
            LocalBroadcast.getInstance(activity).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocalBroadcast.getInstance(context).unregisterReceiver(this);
                    listener.onDismiss();
                }
            }, filter);
        }
        return login(activity, false);
    }

    // ---- leaving

    /**
     * Drops the user, the tourist login and the token in memory; save() writes it.
     */
    public synchronized void clearSession() {
        user = null;
        touristId = 0;
        touristToken = "";
        token = "";
    }

    /**
     * Ends the session and tells the app. The account stays, so the login page can show it again.
     */
    public void clear() {
        clearSession();
        save();
        sendBroadcast(ACTION_LOGOUT);
    }

    public void logout() {
        clear();
    }
}
