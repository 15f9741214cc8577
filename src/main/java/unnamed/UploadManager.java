/*
 * Keeps the current user's video uploads in a local table and drives them through TxVideoUploader,
 * pausing and resuming them as connectivity changes. Each status change is written to the table:
 * 10 while publishing, 2 when paused, 3 when cancelled, 50 on success and 51 on failure, and
 * resuming picks statuses 1, 2 and 10. Registered listeners hear about progress, success, failure
 * and cancel. init must run after UploadDbHelper.init and before any upload starts, since
 * startUpload writes through the DAO field that init sets.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.business.recorder.upload.UploadSign;
import com.vallenix.android.module.interview_qa.data.VideoUploadReportData;
import com.vallenix.android.module.interview_qa.student.InterviewQAStudentApis;
import com.vallenix.android.module.interview_qa.student.table.UploadBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import io.reactivex.Observable;

/**
 * Upload管理单例类
 * 网络断开或切换到流量时暂停上传，网络恢复时恢复上传
 */
public class UploadManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile UploadManager instance;

    /**
     * Copy-on-write lets listeners be added or removed while a dispatch is iterating.
     */
    private List<UploadListener> listeners = new CopyOnWriteArrayList<>();

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set in init; startUpload and its callbacks write through it, so they fail if init has not
     * run.
     */
    RuntimeExceptionDao<UploadBean, Integer> uploadDao;
    /**
     * Connectivity seen at the previous broadcast, used to tell a reconnect from a switch between
     * wifi and cellular.
     */
    boolean lastNetworkConnected;

    public void init(Context context) {
        uploadDao = UploadDbHelper.getUploadDao(UploadBean.class);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean connected = NetworkUtils.isConnected();
                // When the previous broadcast was also connected, the outcome depends on
                // NetworkUtils.isWifiConnected(). If it is true, all resumable uploads restart; otherwise only
                // the wifi-only ones are paused.
                if (connected) {
                    if (!lastNetworkConnected) {
                        // resumeUploads itself skips wifi-only uploads when not on wifi, so a
                        // reconnect on cellular starts only the others.
                        resumeUploads(); // 之前断开，则恢复任务
                    } else {
                        // 恢复任务，恢复的任务只有仅wifi为false或者网络为wifi时才恢复
                        if (NetworkUtils.isWifiConnected()) {
                            resumeUploads(); // 当前是wifi，恢复任务
                        } else {
                            pauseUploads(true); // 当前是流量，按仅wifi暂停
                        }
                    }
                } else {
                    // Disconnection pauses every upload in status 1 or 10, wifi-only or not.
                    pauseUploads(false); // 当前是断开，暂停
                }
                // Recorded after handling, so the next broadcast compares against this one.
                lastNetworkConnected = connected;
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Seeded before the first broadcast arrives, so starting while already connected is not
        // taken as a reconnect.
        lastNetworkConnected = NetworkUtils.isConnected();
        // Restarts uploads left in status 1, 2 or 10 by an earlier run.
        resumeUploads(); // 启动时尝试恢复上传
    }

    /**
     * Limited to the current user; a SQL error gives an empty list.
     */
    public List<UploadBean> queryUploads(long exerciseId) {
        try {
            return uploadDao.queryBuilder()
                    .where().eq("uid", UserSession.getInstance().getUid())
                    .and().eq("exerciseId", exerciseId)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 当全部上传完成时才删除视频文件
     */
    public void deleteUploads(long exerciseId) {
        // With three uploads and one of them at status 51, nothing is deleted. With no rows at
        // all, the check passes and nothing is removed.
        List<UploadBean> uploadBeans = queryUploads(exerciseId);
        boolean allSuccess = true;
        for (UploadBean uploadBean : uploadBeans) {
            if (50 != uploadBean.status) {
                allSuccess = false;
                break;
            }
        }
        if (!allSuccess) {
            return;
        }
        for (UploadBean uploadBean : uploadBeans) {
            FileUtils2.deleteFile(uploadBean.filePath);
        }
        // Files are removed first, then the rows for this user and exercise.
        RuntimeExceptionDao<UploadBean, Integer> exerciseDao = UploadDbHelper.getUploadDao(UploadBean.class);
        try {
            DeleteBuilder<UploadBean, Integer> db = exerciseDao.deleteBuilder();
            db.where().eq("uid", UserSession.getInstance().getUid())
                    .and().eq("exerciseId", exerciseId);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The row is saved and publishing starts at once, without a network or wifi check; only a
     * later connectivity broadcast pauses a wifi-only upload on cellular.
     */
    public void addUpload(String ke, long exerciseId, long questionId, int index, String filePath, boolean constraintWifi) {
        RuntimeExceptionDao<UploadBean, Integer> exerciseDao = UploadDbHelper.getUploadDao(UploadBean.class);
        UploadBean uploadBean = new UploadBean(UserSession.getInstance().getUid(), ke, exerciseId, questionId, index, filePath, constraintWifi);
        exerciseDao.createOrUpdate(uploadBean);
        startUpload(uploadBean);
    }

    public void cancelUpload(long exerciseId, long questionId, int index) {
        RuntimeExceptionDao<UploadBean, Integer> uploadDao = UploadDbHelper.getUploadDao(UploadBean.class);
        try {
            UploadBean bean = uploadDao
                    .queryBuilder()
                    .where().eq("uid", UserSession.getInstance().getUid())
                    .and().eq("exerciseId", exerciseId)
                    .and().eq("questionId", questionId)
                    .and().eq("index", index)
                    .queryForFirst();
            // Stops the publish, marks the row 3, which resumeUploads never picks, and then tells
            // the listeners.
            TxVideoUploader.getInstance().cancelPublish(bean.filePath);
            bean.setStatus(3);
            uploadDao.update(bean);
            notifyCancel(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    private void startUpload(UploadBean uploadBean) {
        // One publish per file path: an upload already publishing is left alone, so repeated
        // resumes do not start it twice.
        if (TxVideoUploader.getInstance().isPublishing(uploadBean.filePath)) { // 已经在上传
            return;
        }
        // Status 10 is written before publishing, so a restart finds the upload among those to
        // resume.
        uploadBean.status = 10;
        uploadDao.update(uploadBean);
        // The sign request is handed to the uploader as an Observable; this code does not
        // subscribe to it.
        Observable<BaseRsp<UploadSign>> uploadSignEnv = ApiServiceFactory.getInstance().createService(InterviewQAStudentApis.getKePrefixUrl(uploadBean.kePrefix), InterviewQAStudentApis.class)
                .uploadSign(uploadBean.exerciseId, uploadBean.questionId);

        TxVideoUploader.getInstance().publish(uploadSignEnv, uploadBean.filePath, new TxVideoUploader.PublishListener() {
            String publishId;

            @Override
            public void onPublishStart(String filePath) {
                // The file path seen at start is later reported as the request id.
                publishId = filePath;
            }

            @Override
            public void onPublishProgress2(String filePath, long uploadSize, long totalSize) {
                // Every progress callback writes the row, so uploadBytes survives a restart.
                uploadBean.uploadBytes = uploadSize;
                uploadDao.update(uploadBean);
                notifyProgress(uploadBean, uploadSize, totalSize);
            }

            @Override
            public void onPublishSuccess(String filePath, String playUrl) {
                // Success is stored and the listeners told before the result is reported to the
                // server.
                uploadBean.status = 50;
                uploadDao.update(uploadBean);
                notifySuccess(uploadBean);
                // 上报上传结果
                reportUploadResult2(uploadBean.kePrefix, uploadBean.exerciseId, uploadBean.questionId, publishId, playUrl);
            }

            @Override
            public void onPublishFail(String filePath) {
                // Status 51 is outside the resume set, so a failed upload stays failed until it is
                // added again.
                uploadBean.status = 51;
                uploadDao.update(uploadBean);
                notifyFailure(uploadBean);
            }
        });
    }

    private void reportUploadResult2(String kePrefix, long exerciseId, long questionId, String requestId, String url) {
        // The response is ignored, and both subscribing and observing happen on the IO scheduler.
        ApiServiceFactory.getInstance().createService(InterviewQAStudentApis.getKePrefixUrl(kePrefix), InterviewQAStudentApis.class)
                .reportUploadResult(new VideoUploadReportData(exerciseId, questionId, requestId, url))
                .observeOn(IoScheduler.get())
                .subscribeOn(IoScheduler.get())
                .subscribe(rsp -> {

                });
    }


    /**
     * true limits the pause to wifi-only uploads, for use on cellular; false pauses all running
     * uploads.
     */
    private void pauseUploads(boolean constraintWifi) {
        List<UploadBean> pauseUploads = new ArrayList<>();
        RuntimeExceptionDao<UploadBean, Integer> uploadDao = UploadDbHelper.getUploadDao(UploadBean.class);
        try {
            Where<UploadBean, Integer> where = uploadDao.queryBuilder()
                    .where().eq("uid", UserSession.getInstance().getUid())
                    .and().in("status", 1, 10);
            if (constraintWifi) { // 如果是使用流量，可能需要对部分任务暂停
                where.and().eq("onlyWifi", true);
            }
            List<UploadBean> uploadBeans = where.query();
            for (UploadBean uploadBean : uploadBeans) {
                // Each publish is stopped and its status set to 2 before the rows are written.
                TxVideoUploader.getInstance().cancelPublish(uploadBean.filePath);
                uploadBean.setStatus(2);
            }

            // ORMLite runs the updates as one batch instead of one commit per row.
            uploadDao.callBatchTasks(() -> {
                for (UploadBean bean : uploadBeans) {
                    uploadDao.update(bean);
                }
                return null;
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks uploads in status 1, 2 or 10. Failed uploads (status 51) are never retried here. When
     * NetworkUtils.isWifiConnected() is false, only uploads that are not wifi-only are picked.
     */
    private void resumeUploads() {
        // With no network nothing restarts; the next connected broadcast calls this again.
        if (!NetworkUtils.isConnected()) {
            return;
        }
        List<UploadBean> resumeUploads = new ArrayList<>();
        RuntimeExceptionDao<UploadBean, Integer> uploadDao = UploadDbHelper.getUploadDao(UploadBean.class);
        try {
            Where<UploadBean, Integer> where = uploadDao.queryBuilder()
                    .where().eq("uid", UserSession.getInstance().getUid())
                    .and().in("status", 1, 2, 10);
            if (!NetworkUtils.isWifiConnected()) { // 如果是使用流量，则只恢复仅wifi为false的任务
                where.and().eq("onlyWifi", false);
            }
            List<UploadBean> uploadBeans = where.query();
            for (UploadBean uploadBean : uploadBeans) {
                // startUpload skips files already publishing, so running uploads are not
                // duplicated.
                startUpload(uploadBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void notifySuccess(UploadBean uploadBean) {
        dispatchListeners(uploadBean, listener -> {
            listener.onSuccess(uploadBean);
            return null;
        });
    }

    private void notifyFailure(UploadBean uploadBean) {
        dispatchListeners(uploadBean, listener -> {
            listener.onFailure(uploadBean);
            return null;
        });
    }

    private void notifyCancel(UploadBean uploadBean) {
        dispatchListeners(uploadBean, listener -> {
            listener.onCancel(uploadBean);
            return null;
        });
    }

    private void notifyProgress(UploadBean uploadBean, long uploadSize, long totalSize) {
        dispatchListeners(uploadBean, listener -> {
            listener.onProgress(uploadBean, uploadSize, totalSize);
            return null;
        });
    }

    /**
     * Calls each listener in turn on the calling thread; for progress, success and failure, that
     * is whichever thread the uploader's callbacks use.
     */
    private void dispatchListeners(UploadBean uploadBean, Callback2<UploadListener, Void> callback) {
        for (UploadListener listener : listeners) {
            callback.apply(listener);
        }
    }

    /**
     * All methods have empty defaults, so a listener overrides only the events it needs.
     */
    public interface UploadListener {
        default void onSuccess(UploadBean uploadBean) {

        }

        default void onProgress(UploadBean uploadBean, long uploadSize, long totalSize) {

        }

        default void onFailure(UploadBean uploadBean) {

        }

        default void onCancel(UploadBean uploadBean) {

        }
    }
}
