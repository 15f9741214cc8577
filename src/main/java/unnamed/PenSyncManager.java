/*
 * Uploads locally stored pen points to the server in batches on a background thread. PenManager
 * delivers points in batch or in real time, and each delivery is saved through PointSyncDao before
 * SyncController.start is called. A connectivity change while logged in and online also starts
 * syncing, and a local "user.logout" broadcast stops it. SyncController creates a new SyncThread
 * only when none is running. The thread drains the point table 500 rows at a time and deletes the
 * rows the server accepts. It reports start, batch and stop events to registered listeners through
 * AppRuntime.postToActivity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrilor.bpen.model.PointData;
import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.smartpen.SmartpenApi;
import com.vallenix.android.smartpen.data.PointItemRsp;
import com.vallenix.android.smartpen.data.PointServerBean;
import com.vallenix.android.smartpen.table.PointSyncBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class PenSyncManager {
    private static PenSyncManager instance;

    private SyncController syncController;
    private List<SyncListener> listeners = new ArrayList<>();

    /**
     * The two receivers and the pen delegate are registered once here and stay registered for as
     * long as the singleton exists.
     */
    private PenSyncManager() {
        syncController = new SyncController();
        LocalBroadcastManager.getInstance(AppContext.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("user.logout".equals(intent.getAction())) {
                    syncController.stop();
                }
            }
        }, new IntentFilter("user.logout"));
        AppContext.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                        && UserSession.getInstance().isLoggedIn()
                        && NetworkUtils.isConnected()) {
                    syncController.start();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        PenManager.getInstance().addDelegate(new BlueDelegateAdapter() {
            @Override
            public void notifyBatchPointData(List<PointData> pointData) {
                // An empty delivery is ignored, so no sync thread is started for nothing.
                if (CollectionUtils2.isEmpty(pointData)) {
                    return;
                }
                // The points are saved before start so that the thread's first query sees them. If
                // a thread is already running, start does nothing, and the running loop picks up
                // the new rows on its next query.
                PointSyncDao.savePoints(PointDataConverter.convertAll(pointData, PointSyncBean.class));
                syncController.start();
            }

            @Override
            public void notifyRealTimePointData(List<PointData> pointData) {
                if (CollectionUtils2.isEmpty(pointData)) {
                    return;
                }
                PointSyncDao.savePoints(PointDataConverter.convertAll(pointData, PointSyncBean.class));
                syncController.start();
            }
        });
    }

    /**
     * The first call builds the singleton, which also registers its receivers and pen delegate.
     */
    public static PenSyncManager getInstance() {
        if (instance == null) {
            synchronized (PenSyncManager.class) {
                if (instance == null) {
                    instance = new PenSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike startSync, this requires a logged-in session. Network state is not checked.
     */
    public void startSyncIfOnline() {
        if (UserSession.getInstance().isLoggedIn()) {
            syncController.start();
        }
    }

    public void startSync() {
        syncController.start();
    }

    public void stopSync() {
        syncController.stop();
    }

    public boolean isSyncing() {
        return syncController.isRunning();
    }

    /**
     * Returns 0 until a run has stored a time. The time is written when a sync thread begins its
     * loop, not when it finishes.
     */
    public long getLastSyncTime() {
        return SyncTimeStore.getLastSyncTime();
    }

    public void addListener(SyncListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

    public interface SyncListener {
        void onSyncStart();

        default void onBatchSynced(List<PointServerBean> pointItems) {
        }

        void onSyncStop();
    }

    class SyncController {
        private SyncThread syncThread;

        public SyncController() {
        }

        public void start() {
            // A thread whose running flag is false is replaced. A running thread is kept, so the
            // start call made on every pen packet costs nothing extra.
            if (syncThread == null || syncThread != null && !syncThread.isRunning()) {
                // These callbacks run on the sync thread, so each one posts its dispatch through
                // AppRuntime.postToActivity before iterating the registered listeners.
                syncThread = new SyncThread(new SyncListener() {
                    @Override
                    public void onSyncStart() {
                        AppRuntime.getInstance().postToActivity(this::dispatchSyncStart);
                    }

                    private void dispatchSyncStart() {
                        for (SyncListener syncListener : listeners) {
                            syncListener.onSyncStart();
                        }
                    }

                    @Override
                    public void onSyncStop() {
                        AppRuntime.getInstance().postToActivity(this::dispatchSyncStop);
                    }

                    private void dispatchSyncStop() {
                        for (SyncListener syncListener : listeners) {
                            syncListener.onSyncStop();
                        }
                    }

                    @Override
                    public void onBatchSynced(List<PointServerBean> items) {
                        AppRuntime.getInstance().postToActivity(() -> dispatchBatchSynced(items));
                    }

                    private void dispatchBatchSynced(List<PointServerBean> pointItems) {
                        for (SyncListener syncListener : listeners) {
                            syncListener.onBatchSynced(pointItems);
                        }
                    }
                });
                syncThread.start();
                logStatic("startSync real");
            }
        }

        /**
         * stopRunning only clears the flag. The thread notices it at its next check, within one
         * 200 ms step while waiting or after an upload in progress, and still sends onSyncStop
         * from its finally block.
         */
        public void stop() {
            if (syncThread != null) {
                syncThread.stopRunning();
                syncThread = null;
            }
        }

        public boolean isRunning() {
            return syncThread != null && syncThread.isRunning();
        }
    }

    static class SyncThread extends Thread implements DebugLogger {
        private SmartpenApi api;
        private SyncListener listener;
        /**
         * Cleared by stopRunning, by a failed or partial upload, by an interruption, and when run
         * exits. SyncController.start reads it to decide whether to build a new thread.
         */
        private boolean running = true;

        public SyncThread(SyncListener listener) {
            super("PenSyncThread");
            this.listener = listener;
            api = SmartpenApi.getInstance();
            logStatic("PenSyncThread create: " + hashCode());
        }

        @Override
        public void run() {
            super.run();
            logStatic("PenSyncThread run: " + hashCode());
            if (listener != null) {
                listener.onSyncStart();
            }
            try {
                // The time is stamped at the start of every run, even when no upload succeeds.
                SyncTimeStore.setLastSyncTime(System.currentTimeMillis());
                // A full page of 500 rows is uploaded at once. A partial page waits 2 s for more
                // points and then re-queries. An empty table waits 3 s and ends the run if it is
                // still empty. For example, 120 stored rows lead to a 2000 ms wait, then a new
                // query that may return 180 rows, which are uploaded.
                while (running) {
                    List<PointSyncBean> data = PointSyncDao.queryPoints(500);
                    if (data.size() == 500) {
                        uploadPoints(data);
                    } else if (data.size() > 0) {
                        // wait a moment for new data
                        logStatic("PenSyncThread wait data full");
                        waitInterval(2000);
                        if (!running) {
                            break;
                        }
                        // Points keep arriving during the wait, so this query can return more rows
                        // than the first one, up to 500.
                        uploadPoints(PointSyncDao.queryPoints(500));
                    } else if (data.size() == 0) {
                        // no data wait more seconds make sure there will be no more data
                        logStatic("PenSyncThread empty data wait");
                        waitInterval(3000);
                        if (!running) {
                            break;
                        }
                        List<PointSyncBean> tmp = PointSyncDao.queryPoints(500);
                        if (tmp.size() == 0) {
                            break;
                        }
                        uploadPoints(tmp);
                    }
                }
            } finally {
                // The finally block runs on every exit, including break and runtime exceptions, so
                // onSyncStop follows onSyncStart.
                running = false;
                logStatic("PenSyncThread stop: " + hashCode());
                if (listener != null) {
                    listener.onSyncStop();
                }
            }
        }

        /**
         * Response items match request points by index. Status 0 and status 1 both delete the
         * local row, but only status 0 is reported with its serverPointId. Other statuses stay
         * stored for a later run and end this one.
         */
        private void uploadPoints(List<PointSyncBean> list) {
            if (CollectionUtils2.isEmpty(list)) {
                return;
            }
            try {
                // This synchronous Retrofit call blocks only this background thread.
                Response<BaseRsp<List<PointItemRsp>>> rsp = api.appendPoint(PointDataConverter.toList(list)).execute();
                List<PointItemRsp> itemList = rsp.body().getDataWhenSuccess();
                // An empty item list is turned into an exception, so the catch below ends the run
                // and shows the error.
                if (CollectionUtils2.isEmpty(itemList)) {
                    RemoteLogger.getInstance().log("error", null, String.format("appendPoint list size:%s empty response", list.size()));
                    throw new ApiRspContentException(-1, "appendPoint empty response");
                }
                List<PointSyncBean> deletePoints = new ArrayList<>();
                List<PointServerBean> confirmedPoints = new ArrayList<>();
                // For example, 500 points that come back as 498 with status 0, one with status 1
                // and one with status 2 give 499 deletions and 498 reported points. The run then
                // stops because 499 is less than 500.
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).status == 0) {
                        deletePoints.add(list.get(i));
                    } else if (1 == itemList.get(i).status) {
                        deletePoints.add(list.get(i));
                    }
                    if (itemList.get(i).status == 0) {
                        PointServerBean item = new PointServerBean(list.get(i));
                        item.serverPointId = itemList.get(i).serverPointId;
                        confirmedPoints.add(item);
                    }
                }
                PointSyncDao.deletePoints(deletePoints);
                // Undeleted rows would be returned first by the next id-ordered query, so stopping
                // here keeps them from being retried at once.
                if (deletePoints.size() < list.size()) {
                    stopRunning();
                }
                if (listener != null) {
                    if (CollectionUtils2.isNotEmpty(confirmedPoints)) {
                        listener.onBatchSynced(confirmedPoints);
                    }
                }
            } catch (Exception e) {
                // Any failure ends the run. The unsent rows stay in the table until the next
                // start.
                stopRunning();
                ApiObserverNew.handleErrorWithToast(e, true);
            }
        }

        /**
         * The wait sleeps in 200 ms steps, so stopRunning takes effect within one step. ms / 200
         * is integer division before Math.ceil, so 2000 gives 10 steps and 3000 gives 15.
         */
        private void waitInterval(long ms) {
            int i = 0;
            try {
                while (i < Math.ceil(ms / 200)) {
                    if (running) {
                        sleep(200);
                        i++;
                    } else {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                stopRunning();
            }
        }

        public boolean isRunning() {
            return running;
        }

        public void stopRunning() {
            running = false;
        }
    }

    /**
     * The value is kept in the "smartpen.common" preferences and defaults to 0.
     */
    static class SyncTimeStore {
        public static long getLastSyncTime() {
            return PreferenceUtils.getValue("smartpen.common", PreferenceKeys.build("sync.time"), 0L);
        }

        public static void setLastSyncTime(long time) {
            PreferenceUtils.putValue("smartpen.common", PreferenceKeys.build("sync.time"), time);
        }
    }

    static void logStatic(String msg) {
        log(msg);
    }

    private static void log(String msg) {
        ApeLog.logDebug(PenSyncManager.class.getSimpleName(), msg);
    }
}
