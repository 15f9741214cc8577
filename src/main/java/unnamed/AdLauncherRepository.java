/*
 * Supplies launch-screen ad entries and pre-downloads their images. The single lazily created
 * instance registers for the local "course.set.selected" broadcast and answers it by calling
 * preloadAds. preloadAds requests the ad list for the current course prefix and screen size on an
 * IO thread and downloads each image. getLaunchAds makes the same request on the calling thread
 * with OkHttp's force-cache directive, then keeps the entries whose time window contains the
 * current moment. Both read the display size from an activity, so the request depends on screen
 * dimensions.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.api.AdLauncherApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;

public class AdLauncherRepository extends CachedRepository {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile AdLauncherRepository instance;

    public static AdLauncherRepository getInstance() {
        if (instance == null) {
            synchronized (AdLauncherRepository.class) {
                if (instance == null) {
                    instance = new AdLauncherRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Only one instance is ever built, so the receiver below is registered once per process.
     */
    private AdLauncherRepository() {
        IntentFilter intentFilter = new IntentFilter("course.set.selected");
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication().getApplicationContext())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        getInstance().preloadAds();
                    }
                }, intentFilter);
    }

    public List<AdLauncherApi.ApiResult.DatasEntity> getLaunchAds(Activity activity) {
        List<AdLauncherApi.ApiResult.DatasEntity> entities = new ArrayList<>();
        try {
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            // blockingSingle runs the request on the calling thread and throws on failure; the
            // catch below turns any failure into an empty list.
            AdLauncherApi.ApiResult apiResult = AdLauncherApi.create()
                    .getAdLauncher(CourseSetManager.getInstance().getCurrentPrefix(), point.x,
                            point.y, CacheControl.FORCE_CACHE.toString())
                    .blockingSingle();

            if (apiResult == null || CollectionUtils3.isEmpty(apiResult.getDatas())) {
                return entities;
            }
            long currentTimeMillis = System.currentTimeMillis();
            for (AdLauncherApi.ApiResult.DatasEntity datasEntity : apiResult.getDatas()) {
                // Both bounds are exclusive and compared with epoch milliseconds: with start 1000
                // and end 2000, now 1500 is kept, while now 1000 or 2000 is dropped.
                if (currentTimeMillis > datasEntity.getStartTime() && currentTimeMillis < datasEntity
                        .getEndTime()) {
                    entities.add(datasEntity);
                }
            }
        } catch (Exception ignored) {
        }
        return entities;
    }

    public void preloadAds() {
        // Without a current activity there is no display to measure, so nothing is preloaded.
        final Activity activity = AppContext.getActivity();
        if (activity == null) {
            return;
        }

        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // Allows a cached response up to 4 hours old (14400 seconds) instead of forcing the cache
        // as getLaunchAds does; the result is handled off the main thread.
        AdLauncherApi.create()
                .getAdLauncher(CourseSetManager.getInstance().getCurrentPrefix(), point.x, point.y,
                        CacheControlHelper.maxStaleHeader(TimeUnit.HOURS.toSeconds(4)))
                .subscribeOn(IoScheduler.io())
                .subscribe(result -> cacheAdImages(result));
    }

    /**
     * An ApiException or RequestAbortedException on one image is printed and the loop moves on to
     * the next entry; other exceptions leave the method.
     */
    private static void cacheAdImages(AdLauncherApi.ApiResult result) throws Exception {
        for (AdLauncherApi.ApiResult.DatasEntity datasEntity : result.getDatas()) {
            try {
                BitmapLoader2.getInstance().download(datasEntity.getImageUrl(), true, false);
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (RequestAbortedException e) {
                e.printStackTrace();
            }
        }
    }
}
