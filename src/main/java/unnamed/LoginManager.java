package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;

/**
 * The program's AppRuntime. initModule installs it as the runtime (ContextInitializer does so when
 * the base context is attached, before anything else runs); init hands it the Application and
 * starts tracking the top activity.
 */
public class LoginManager extends AppRuntime {

    private Activity topActivity;

    private LoginManager() {
    }

    public static void initModule() {
        if (!(instance instanceof LoginManager)) {
            instance = new LoginManager();
        }
    }

    public static LoginManager getInstance() {
        return (LoginManager) AppRuntime.getInstance();
    }

    public void init(Application application) {
        setApplication(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    public Context getContext() {
        return getApplication();
    }

    /**
     * The activity last created or resumed and not yet destroyed; null when there is none.
     */
    public Activity getTopActivity() {
        return topActivity;
    }

    /**
     * Events are local broadcasts of their name (UniApplication listens for "page.welcome.load.end").
     */
    public void logEvent(String event) {
        sendAction(event);
    }

    public void sendBroadcast(Intent intent) {
        sendLocalBroadcast(intent);
    }

    @Override
    public void onActivityStart(FbActivity activity) {
        setActivity(activity);
    }

    /**
     * A flow that ends (login, subject select, instructor register) goes on to the home screen
     * through the home sync the launcher's logged-in start runs (user, courses, favourite quizzes).
     */
    @Override
    public void onActivityStop(FbActivity activity) {
        HomeSyncHelper.startSync(activity);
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
