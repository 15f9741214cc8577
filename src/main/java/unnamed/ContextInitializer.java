package unnamed;

import android.content.Context;

import com.vallenix.android.common.activity.FbActivity;

/**
 * The program's AppRuntime. It is made when the Application's base context is attached, before
 * anything else runs; AppContext2.init hands it the Application in onCreate.
 */
public class ContextInitializer extends AppRuntime {

    private static Context baseContext;

    private ContextInitializer() {
    }

    public static void init(Context context) {
        baseContext = context;
        if (instance == null) {
            instance = new ContextInitializer();
        }
    }

    /**
     * The base context given to init; null before the Application is attached.
     */
    static Context getBaseContext() {
        return baseContext;
    }

    @Override
    public void onActivityStart(FbActivity activity) {
        setActivity(activity);
    }

    /**
     * A flow that ends (login, subject select, instructor register) goes on to the home screen.
     */
    @Override
    public void onActivityStop(FbActivity activity) {
        Router.getInstance().open(activity, "/home");
        activity.finish();
    }

    @Override
    public void onEnterBackground() {
    }

    /**
     * Ends the session, as an unauthorized answer asks.
     */
    @Override
    public void onExit() {
        UserSession.getInstance().logout();
    }

    /**
     * Names the per-user folders: the user id, or "0" when nobody is logged in.
     */
    @Override
    public String getServerHost() {
        return isLoggedIn() ? String.valueOf(UserSession.getInstance().getUserId()) : "0";
    }

    @Override
    public boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }
}
