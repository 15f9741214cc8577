/*
 * Storage component singleton that supplies the app preferences, the bitmap cache and the image
 * loader. It clears the user's preferences when a "user.logout" local broadcast arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class UserSessionManager extends StorageComponents {

    private UserSessionManager() {
        // The receiver is registered once, in the single instance's constructor, and stays
        // registered.
        LocalBroadcast.getInstance(AppRuntime.getInstance().getApplication())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        onLogout();
                    }
                }, new IntentFilter("user.logout"));
    }

    /**
     * Creating an instance again does nothing, so repeated calls register only one receiver.
     */
    public static void init() {
        if (instance == null) {
            synchronized (StorageComponents.class) {
                if (instance == null) {
                    instance = new UserSessionManager();
                }
            }
        }
    }

    @Override
    public AppPreferences getPreferences() {
        return getAppPrefs();
    }

    @Override
    public BitmapCache getImageCache() {
        return getExtraManagerInstance();
    }

    public void onLogout() {
        getAppPrefs().clearUserPrefs();
    }

    public static UserSessionManager getInstance3() {
        // The result is null before init; if a different StorageComponents subclass set the
        // instance, the cast throws.
        return (UserSessionManager) StorageComponents.getInstance();
    }

    public AppPrefs getAppPrefs() {
        return AppPrefs.getInstance4();
    }

    @Override
    public AbstractImageLoader getFileCache() {
        return ImageFetcher.getInstance();
    }

    public ExtraManager getExtraManagerInstance() {
        return ExtraManager.getRootSubDir();
    }
}
