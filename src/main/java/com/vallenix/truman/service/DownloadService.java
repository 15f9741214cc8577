/*
 * Runs episode downloads in the background. Other components start it with an intent whose
 * "command" extra picks download, pause, resume, delete, resume.all or kill. Each command is
 * passed to the shared EpisodeDownloadManager with the episode id and course set. Download state
 * lives in EpisodeDownloadBean rows reached through the manager's DAO, and their status column
 * decides what resumeDownloads restarts later. Local broadcasts, registered in onCreate and
 * removed in onDestroy, resume work when the network returns or the user logs in, and stop every
 * running task when the network drops or the user logs out.
 */
package com.vallenix.truman.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.vallenix.truman.data.Episode;
import com.vallenix.truman.table.EpisodeDownloadBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.DownloadHelper;
import unnamed.DownloadSettings;
import unnamed.DownloadTask;
import unnamed.EpisodeDownloadManager;
import unnamed.LocalBroadcast;
import com.vallenix.android.kyzz.util.NetworkUtils;
import com.vallenix.android.business.common.exception.NotLoginException;
import unnamed.StringUtils;
import unnamed.UserSession;

public class DownloadService extends Service {
    /**
     * Resumes only when the broadcast carries network_status true and a user is logged in. A
     * missing extra reads as false, so any other network change stops every running task.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("network.status.change".equals(intent.getAction())) {
                if (intent.getBooleanExtra("network_status", false) && UserSession.getInstance().isLogin()) {
                    resumeDownloads(false);
                } else {
                    stopAllDownloads();
                }
            }
        }
    };
    /**
     * This receiver is registered for both login and user.logout, so any action other than login
     * is the logout and stops all tasks.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("action.account.login".equals(intent.getAction())) {
                resumeDownloads(false);
            } else {
                stopAllDownloads();
            }
        }
    };
    private DownloadBinder binder;
    private EpisodeDownloadManager downloadManager;

    /**
     * Exposes no methods, so a bound client gets only a handle and all work is requested through
     * start intents.
     */
    public final class DownloadBinder extends Binder {
    }

    /**
     * Restarts the logged-in user's stored downloads that are still marked STATUS_START. It does
     * nothing when nobody is logged in or auto-resume is off. A download may run without Wi-Fi if
     * force is set, if the non-Wi-Fi setting is on, or if a Wi-Fi link is up. For example, with
     * force false, the setting off and a mobile connection, only rows saved with forceNotWifi set
     * are resumed.
     */
    public final void resumeDownloads(boolean force) {
        EpisodeDownloadManager manager = this.downloadManager;
        if (UserSession.getInstance().isLogin()) {
            // Reloads settings first, so a change made elsewhere is seen before auto-resume and
            // the Wi-Fi rule are read.
            DownloadSettings.getInstance().reload();
            if (DownloadSettings.getInstance().isAutoResume()) {
                ArrayList statuses = new ArrayList();
                statuses.add(Integer.valueOf(1));
                List<EpisodeDownloadBean> downloads = new ArrayList<>();
                try {
                    int uid = UserSession.getInstance().getUserId();
                    // Rows come newest first by ctime. If the query fails or getUserId throws, the
                    // list stays empty and nothing resumes.
                    downloads = manager.downloadDao.queryBuilder().orderBy("ctime", false).where().eq("uid", Integer.valueOf(uid)).and().in("status", statuses).query();
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    e.printStackTrace();
                }
                boolean allowed = force;
                if (DownloadSettings.getInstance().isNonWifiAllowed()) {
                    allowed = true;
                } else if (NetworkUtils.isConnectWifi(this)) {
                    allowed = true;
                }
                for (EpisodeDownloadBean episodeDownloadBean : downloads) {
                    String.format("episodeId:%d, status:%d", new Object[]{Integer.valueOf(episodeDownloadBean.getEpisodeId()), Integer.valueOf(episodeDownloadBean.getStatus())});
                    if (episodeDownloadBean.getStatus() == EpisodeDownloadBean.STATUS_START && (allowed || episodeDownloadBean.isForceNotWifi())) {
                        manager.resume(episodeDownloadBean.getEpisodeId(), episodeDownloadBean.getCourseSet());
                    }
                }
            }
        }
    }

    /**
     * runningTasks maps each course set to a map keyed by episode id, and every such pair is
     * passed to the manager's stop.
     */
    public final void stopAllDownloads() {
        EpisodeDownloadManager manager = this.downloadManager;
        for (String str : manager.runningTasks.keySet()) {
            Iterator it = ((Map) manager.runningTasks.get(str)).keySet().iterator();
            while (it.hasNext()) {
                manager.stop(((Integer) it.next()).intValue(), str);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            String command = intent.getStringExtra("command");
            if (StringUtils.isEmpty(command)) {
                return 2;
            }
            if (command.equals("resume.all")) {
                resumeDownloads(intent.getBooleanExtra("resume_force", false));
            } else if (command.equals("kill")) {
                stopAllDownloads();
                stopSelf();
            } else if (command.equals("download")) {
                Episode episode = (Episode) intent.getParcelableExtra("episode_detail");
                int episodeId = intent.getIntExtra("episode_id", 0);
                String courseSet = intent.getStringExtra("course_set");
                boolean forceNotWifi = intent.getBooleanExtra("force_not_wifi", false);
                String from = intent.getStringExtra("from");
                EpisodeDownloadManager manager;
                int uid;
                // With a full Episode, a row is created first if none exists for this id and
                // course set, and then the download starts. With only an id, the manager is asked
                // to download without any row being written here.
                if (episode != null) {
                    manager = this.downloadManager;
                    try {
                        uid = UserSession.getInstance().getUserId();
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                        manager.notifyError(episode.getId(), courseSet, 200);
                        uid = 0;
                    }
                    int id = episode.getId();
                    if (DownloadHelper.queryDownload(manager.downloadDao, id, courseSet) == null) {
                        // New rows start with status 1 (STATUS_START), so resumeDownloads can
                        // restart them later. The empty detail is replaced by setEpisodeInfo
                        // below.
                        EpisodeDownloadBean episodeDownloadBean = new EpisodeDownloadBean(id, courseSet, 1, "", "", new Date());
                        episodeDownloadBean.setEpisodeInfo(episode);
                        // setUid also builds the primary key from uid and episode id, so uid 42
                        // and episode 7 give "42_7". The constructor alone leaves the key unset.
                        episodeDownloadBean.setUid(uid);
                        episodeDownloadBean.setFrom(from);
                        episodeDownloadBean.setCourseSet(courseSet);
                        manager.downloadDao.createIfNotExists(episodeDownloadBean);
                        String.format("notifyAdd %d", new Object[]{Integer.valueOf(id)});
                        // The add broadcast goes out only when a row was newly created, not when
                        // an existing download is restarted.
                        manager.notifyAction("action.download.add", id, courseSet);
                    }
                    manager.download(id, courseSet, forceNotWifi, from);
                } else if (episodeId > 0) {
                    this.downloadManager.download(episodeId, courseSet, forceNotWifi, from);
                }
            } else if (command.equals("resume")) {
                int episodeId = intent.getIntExtra("episode_id", 0);
                String courseSet = intent.getStringExtra("course_set");
                if (episodeId > 0) {
                    this.downloadManager.resume(episodeId, courseSet);
                }
            } else if (command.equals("pause")) {
                int episodeId = intent.getIntExtra("episode_id", 0);
                String courseSet = intent.getStringExtra("course_set");
                if (episodeId > 0) {
                    EpisodeDownloadManager manager = this.downloadManager;
                    DownloadTask task = manager.getTask(courseSet, episodeId);
                    // Pausing the live task is not enough on its own. The row is also set to
                    // status 0 (STATUS_PAUSE), so a later resumeDownloads, which picks only status
                    // 1, does not restart it.
                    if (task != null) {
                        task.pause();
                    }
                    EpisodeDownloadBean bean = DownloadHelper.queryDownload(manager.downloadDao, episodeId, courseSet);
                    if (bean != null) {
                        bean.setStatus(0);
                        manager.downloadDao.update(bean);
                    }
                }
            } else if (command.equals("delete")) {
                int episodeId = intent.getIntExtra("episode_id", 0);
                String courseSet = intent.getStringExtra("course_set");
                if (episodeId > 0) {
                    this.downloadManager.delete(episodeId, courseSet);
                }
            }
        }
        return 2;
    }

    /**
     * Takes the manager's shared instance, so the service and other code see the same running
     * tasks and DAO.
     */
    public DownloadService() {
        this.binder = new DownloadBinder();
        this.downloadManager = EpisodeDownloadManager.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter("network.status.change");
        // Receivers go to the app-local broadcaster, and onDestroy removes both from that same
        // broadcaster.
        LocalBroadcast.getInstance(getBaseContext()).registerReceiver(this.networkReceiver, intentFilter);
        intentFilter = new IntentFilter("action.account.login");
        intentFilter.addAction("user.logout");
        LocalBroadcast.getInstance(getBaseContext()).registerReceiver(this.loginReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcast.getInstance(getBaseContext()).unregisterReceiver(this.networkReceiver);
        LocalBroadcast.getInstance(getBaseContext()).unregisterReceiver(this.loginReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }
}
