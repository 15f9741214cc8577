/*
 * Supplies the jam enrollment list to a paging view model. Each page load fetches the user's
 * enrollments, keeps those in certain statuses when the running-status cache reports running
 * entries, and sets each kept item's next time. The base gets Integer.MAX_VALUE as page size, and
 * keys start at 0 and step by 1. Loading the first page also starts a one-second timer that hands
 * the same list to the result callback again; cancelCountdown must be called to stop it.
 */
package unnamed;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.vallenix.android.essay.feature.jam.data.JamEnroll;
import com.vallenix.android.essay.feature.jam.data.JamEnrollMeta;
import com.vallenix.android.gwy.mkds.data.JamStatusInfo;
import com.vallenix.android.gwy.mkds.data.RunningStatus;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class JamEnrollPager extends PagingViewModel {
    /**
     * At most one timer runs at a time, because startCountdown cancels the old one before creating
     * another.
     */
    private CountDownTimer countDownTimer;

    public JamEnrollPager() {
        super(Integer.MAX_VALUE);
    }

    @Override
    protected Object nextKey(Object currKey, List list) {
        return nextPageIndex((Integer) currKey, list);
    }

    @Override
    protected void loadPage(Object key, int size, ResultCallback resultCallback) {
        loadEnrollMetas((Integer) key, size, resultCallback);
    }

    @Override
    protected Object initialKey() {
        return firstPageIndex();
    }

    /**
     * key and pageSize do not change what is fetched. The key is only compared with the first page
     * index to decide whether to start the countdown. The fetch is wrapped by
     * ApiHelper.fromSupplier, and its results are observed on the main thread.
     */
    protected void loadEnrollMetas(Integer key, int pageSize, ResultCallback<JamEnrollMeta> callback) {
        ApiHelper.fromSupplier(this::fetchRunningMetas)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver2<List<JamEnrollMeta>>() {
                    @Override
                    public void onNext(List<JamEnrollMeta> metas) {
                        super.onNext(metas);
                        callback.onSuccess(metas);

                        if (key.equals(firstPageIndex())) {
                            startCountdown(metas, callback);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        callback.onError(error);
                    }
                });
    }

    protected Integer nextPageIndex(Integer prev, List<JamEnrollMeta> list) {
        return prev + 1;
    }

    protected Integer firstPageIndex() {
        return 0;
    }

    /**
     * Makes blocking calls, so it must run off the main thread. The enrollment ids are joined with
     * commas to look up running statuses; for example, 3, 5 and 8 become "3,5,8". The result is
     * empty unless that lookup returns at least one running entry. Only metas with status 11, 12,
     * 13 or 20 are kept.
     */
    private List<JamEnrollMeta> fetchRunningMetas() throws RequestAbortedException, ApiException {
        JamEnroll jamEnroll = (JamEnroll) new JamEnrollRequest().syncCall(null);
        RunningStatusCache cache = RunningStatusCache.getInstance();
        String ids = TextUtils.join(",", jamEnroll.getEnrollIds());
        RunningStatus statuses = cache.getRunningStatus(ids);
        List<JamEnrollMeta> result = new LinkedList<>();
        if (statuses != null && statuses.getRunning() != null && statuses.getRunning().size() > 0) {
            Map<Integer, JamStatusInfo> statusInfoMap = new HashMap<>();
            for (JamStatusInfo info : statuses.getRunning()) {
                statusInfoMap.put(info.getId(), info);
            }
            if (jamEnroll != null && jamEnroll.getJamEnrollMetas() != null && jamEnroll.getJamEnrollMetas().size() > 0) {
                long nowTime = System.currentTimeMillis();
                for (JamEnrollMeta meta : jamEnroll.getJamEnrollMetas()) {
                    int status = meta.getStatus();
                    if (status != 11 && status != 12 && status != 13 && status != 20) {
                        continue;
                    }
                    JamStatusInfo statusInfo = statusInfoMap.get(meta.getJamId());
                    if (statusInfo != null && statusInfo.getDeltaTime() > 0) {
                        // The next time becomes now plus the delta; for example, a delta of 5000
                        // at now 1,000,000 gives 1,005,000. Metas without a positive delta are
                        // still added with their next time unchanged.
                        meta.setNextTime(statusInfo.getDeltaTime() + nowTime);
                    }
                    result.add(meta);
                }
            }
        }
        return result;
    }

    private void startCountdown(List<JamEnrollMeta> metas, ResultCallback<JamEnrollMeta> callback) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (CollectionUtils2.isEmpty(metas)) {
            return;
        }
        // A Long.MAX_VALUE duration keeps the timer from finishing in practice. Each one-second
        // tick hands the same list objects to the callback.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long l) {
                callback.onSuccess(metas);
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
