/*
 * Recognizes which cells of an answer-card option area the pen has marked, and reports options
 * once enough cells are filled. Each option area is split into a grid of 60 cells (4 × 15), with a
 * column count that follows the area's aspect ratio. Every pen point inside an area sets one bit
 * in a 60-bit mask, stored in preferences per page, question and option. startRecognition first
 * replays stored local points and pages in remote points after a per-page server cursor, then
 * registers a live pen listener; both sources go through the synchronized onPoint. Disposing the
 * history load restores the cursors, and the owner's onDestroy stops both sources.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import android.graphics.PointF;

import com.dalrilor.bpen.model.PointData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.smartpen.SmartpenApi;
import com.vallenix.android.smartpen.data.OptionAreaInfo;
import com.vallenix.android.smartpen.data.PageAreaInfo;
import com.vallenix.android.smartpen.data.PointServerBean;
import com.vallenix.android.smartpen.table.FbPointBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Response;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;
import io.reactivex.ObservableEmitter;

public class AnswerCardRecognizer {
    // 映射关系
    // point(x,y,pageId,pageType) -->  questionId(questionId, optionIndex)
    PageAreaInfo.PageAreaIndex<OptionAreaInfo> areaMap;

    /**
     * The current history load; loadPoints replaces it and the lifecycle observer disposes it on
     * destroy.
     */
    public Disposable subscription;
    /**
     * Live pen delegate, created once and reused if recognition is started again; cleared on
     * destroy.
     */
    public BlueDelegateAdapter pointListener;

    private RecognitionListener recognitionListener;
    private int columnCount;
    /**
     * Grid cell centres in mm, relative to the area's start corner, in row-major order, so they
     * are sorted by y and then x as the binary search in onPoint requires.
     */
    private PointF[] cellCenters;

    // 检测区域 --> 列数 --> 映射关系
    public AnswerCardRecognizer(LifecycleOwner owner, List<OptionAreaInfo> optionAreaInfos) {
        // 将检测区域建立map结构
        areaMap = new PageAreaInfo.PageAreaIndex(optionAreaInfos, OptionAreaInfo.class);

        // The list must not be empty, because get(0) throws on an empty list. The grid shape and
        // the cell centres come from this first area only, and onPoint uses them for every area.
        OptionAreaInfo area = optionAreaInfos.get(0);
        // Example: a 40 × 30 mm area gives 10 columns, so rowsCount below is 60 / 10 = 6.
        columnCount = chooseColumns(area, 4 * 15);

        float widthMm = area.widthMm();
        float heightMm = area.heightMm();
        int rowsCount = 4 * 15 / columnCount;
        cellCenters = cellCenters(widthMm, heightMm, columnCount, rowsCount);

        // On destroy, the history load is disposed and the live delegate is detached from the pen
        // manager.
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner source) {
                if (subscription != null) {
                    subscription.dispose();
                }
                if (pointListener != null) {
                    PenManager.getInstance().removeDelegate(pointListener);
                }
                pointListener = null;
            }
        });
    }

    // 开始识别
    public void startRecognition(final Runnable startRunnable) {
        // 从数据库中读取历史点数据，并订阅新的点数据
        loadPoints(() -> registerPointListener(startRunnable));
    }

    /**
     * Runs startRunnable, then attaches the pen delegate. loadPoints calls this only after every
     * history source has finished or one has failed.
     */
    private void registerPointListener(final Runnable startRunnable) {
        if (startRunnable != null) {
            startRunnable.run();
        }

        if (pointListener == null) {
            pointListener = new BlueDelegateAdapter() {
                @Override
                public void notifyRealTimePointData(List<PointData> points) {
                    handlePoints(points);
                }

                @Override
                public void notifyBatchPointData(List<PointData> points) {
                    handlePoints(points);
                }

                private void handlePoints(List<PointData> points) {
                    for (PointData point : points) {
                        // Each real-time or batch pen point is converted and then handled by the
                        // same onPoint as history points.
                        FbPointBean pointBean = PointDataConverter.convert(point, FbPointBean.class);
                        onPoint(pointBean);
                    }
                }
            };
        }
        PenManager.getInstance().addDelegate(pointListener);
    }

    public void setRecognitionListener(RecognitionListener recognitionListener) {
        this.recognitionListener = recognitionListener;
    }

    private void loadPoints(Runnable completeRunnable) {
        // A restart drops the previous load; the dispose action of that load puts back the cursors
        // it had read.
        if (subscription != null) {
            subscription.dispose();
        }
        List<Observable<FbPointBean>> pointBeans = new ArrayList<>();
        // Shared by every page's remote source and by the merged stream. It is both the stop flag
        // for the paging loops and the lock that keeps cursor saves and cursor restores from
        // interleaving.
        AtomicBoolean cancel = new AtomicBoolean(false);
        // One entry per page; each rewrites the cursor value read below, and they run if the load
        // is disposed.
        List<Runnable> restoreCursors = new ArrayList<>();

        Map<Long, OptionAreaInfo[]> pageAreas = areaMap.getAreasByPageId();
        for (Long pageId : pageAreas.keySet()) {
            OptionAreaInfo[] areas = pageAreas.get(pageId);
            // Page type, book id and page index are taken from the first area of the page; the
            // page's other areas are not read for them.
            OptionAreaInfo area = areas[0];
            int pageType = area.pageType;
            long bookId = area.bookId;
            int pageIndex = area.pageIndex;

            // step0. 从数据库加载历史点数据
            // 从数据库中读出对应的所有历史点数据
            List syncRecords = PointSyncDao.queryPagePoints(pageId, pageType);
            // 将数据库中的点数据添加到上面那个空list中
            pointBeans.add(Observable.fromIterable(syncRecords));

            // step1. 从远端加载远端点数据
            long lastServerPointId = RecognitionStore.getLastPointId(pageId, pageType);
            // The captured value is the cursor from before this load, so a restore makes the next
            // load fetch the same remote range again.
            restoreCursors.add(() -> RecognitionStore.saveLastPointId(pageId, pageType, lastServerPointId));
            SmartpenApi api = SmartpenApi.getInstance();
            // Holds the request in flight so that disposal can cancel a blocking execute().
            AtomicReference<Call> currentCall = new AtomicReference<>();
            // 根据pageId和pageType拿serverPointId做分页加载
            pointBeans.add(Observable.<FbPointBean>create(emitter -> {
                // Runs blocking on the io thread chosen by subscribeOn below; fetchPoints emits
                // into this page's source and completes it.
                fetchPoints(lastServerPointId, cancel, api, bookId, pageIndex, currentCall, pageId, pageType, emitter);
            }).doOnDispose(() -> {
                // Disposing the merged stream reaches each page source, which stops its loop and
                // cancels its current request.
                cancelRequest(cancel, currentCall);
            }));
        }

        // 历史数据加载成功后，订阅新的笔迹数据
        subscription = Observable.merge(pointBeans)
                .doOnComplete(() -> {
                    // merge completes only when every source completes. On an error, the error
                    // handler logs it and then runs this runnable, so the live listener is still added.
                    runOnComplete(completeRunnable);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnDispose(() -> {
                    // Points still queued here are dropped, so the stored cursors are put back.
                    synchronized (cancel) {
                        // The flag is set under the lock. Either fetchPoints has already saved its
                        // cursor, and the restores below overwrite it, or fetchPoints will see the
                        // flag and skip the save.
                        cancel.set(true);
                        for (Runnable restore : restoreCursors) {
                            restore.run();
                        }
                    }
                })
                .subscribe(pointBean -> {
                    // 判断点是否在区域中，在的话就在智能笔书写过程中识别笔迹
                    handlePoint(pointBean);
                }, throwable -> {
                    logError(throwable);
                    runOnComplete(completeRunnable);
                });
    }

    /**
     * Fetches pages of 1000 points after the stored cursor. The cursor is saved after the loop
     * unless cancelled, and not when a request throws, because the exception skips the save.
     */
    private static void fetchPoints(long lastServerPointId, AtomicBoolean cancel, SmartpenApi api, long bookId, int pageIndex, AtomicReference<Call> currentCall, long pageId, int pageType, ObservableEmitter<FbPointBean> emitter) throws Exception {
        // A local cursor that moves to the last server point id of each page received. Example:
        // with 2500 newer points, the requests return 1000, 1000 and 500, and the 500-point page
        // ends the loop.
        long pointId = lastServerPointId;
        // 根据pageId和pageType拿serverPointId做分页加载
        while (!cancel.get()) {
            // The page size is fixed at 1000; a full page means more points may follow, so another
            // request is made from the new cursor.
            Call<BaseRsp<List<PointServerBean>>> call = api.pointList(bookId, pageIndex, pointId, 1000);
            currentCall.set(call);
            // Blocking call. cancelRequest may cancel it from another thread, which makes
            // execute() throw and ends this source with an error.
            Response<BaseRsp<List<PointServerBean>>> response = call.execute();
            List<PointServerBean> pointServerBeans = response.body().getDataWhenSuccess();
            // With exactly 2000 new points, the third request returns nothing and the loop ends
            // here.
            if (CollectionUtils2.isEmpty(pointServerBeans)) {
                break;
            }
            // The last element's id is taken as the newest, so pages must arrive in ascending id
            // order.
            pointId = pointServerBeans.get(pointServerBeans.size() - 1).serverPointId;

            // 发射点数据，供智能笔订阅处识别
            for (PointServerBean point : pointServerBeans) {
                emitter.onNext(point);
            }
            // 如果一次加载的点数据小于1000点那就退出循环
            if (pointServerBeans.size() < 1000) {
                break;
            }
        }
        // 点数据都发射出去之后，再存serverPointId
        synchronized (cancel) {
            if (!cancel.get()) {
                RecognitionStore.saveLastPointId(pageId, pageType, pointId);
            }
        }
        // Also completes when the loop stopped on cancel; a disposed emitter ignores it.
        emitter.onComplete();
    }

    /**
     * Sets the flag first, so the loop stops at its next check, then cancels the last request that
     * was started. A request not yet stored in currentCall is not cancelled and is stopped only by
     * the flag.
     */
    private static void cancelRequest(AtomicBoolean cancel, AtomicReference<Call> currentCall) throws Exception {
        cancel.set(true);
        if (currentCall.get() != null) {
            Call call = currentCall.get();
            call.cancel();
        }
    }

    private static void runOnComplete(Runnable completeRunnable) throws Exception {
        if (completeRunnable != null) {
            completeRunnable.run();
        }
    }

    private void handlePoint(FbPointBean pointBean) throws Exception {
        onPoint(pointBean);
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * Picks the column count whose cols/rows ratio is closest to the area's width/height ratio. It
     * tries divisors of max in rising order and stops once the grid is at least as wide as the
     * area. Example with max 60 and a 40 × 30 mm area (ratio 1.33): 6 columns give 0.6 and 10 give
     * 1.67. Since 1.67 - 1.33 = 0.33 beats 1.33 - 0.6 = 0.73, 10 is returned.
     */
    static int chooseColumns(OptionAreaInfo pageAreaInfo, int max) {
        float widthMm = pageAreaInfo.widthMm();
        float heightMm = pageAreaInfo.heightMm();

        float dx = widthMm / heightMm;
        // Starts large, so the first candidate wins when even a single column is already at least
        // as wide as the area.
        float minDiff = Integer.MAX_VALUE;
        int selected = 0;
        int lastCols = 0;
        // cols stays below max, so the one-row grid is never tested.
        for (int cols = 1; cols < max; cols++) {
            if (max % cols != 0) {
                continue;
            }
            int rows = max / cols;
            float dy = (1f * cols) / rows;
            // The grid is still narrower than the area: remember this candidate and its distance,
            // then try a wider one.
            if (dx > dy) {
                lastCols = cols;
                minDiff = Math.abs(dy - dx);
            } else {
                float diff = Math.abs(dy - dx);
                if (diff < minDiff) {
                    selected = cols;
                } else {
                    selected = lastCols;
                }
                break;
            }
        }

        // No candidate reached the area's ratio (a ratio above 30/2 = 15 for max 60), so max - 1
        // is returned; with 59, rowsCount in the constructor is 60 / 59 = 1.
        if (selected == 0) {
            selected = max - 1;
        }

        return selected;
    }

    /**
     * Places the centres on an even grid with a margin of one spacing on every side, because the
     * width is divided into columnCount + 1 gaps. Example: a width of 40 mm with 10 columns gives
     * a spacing of about 3.64 mm, so column 0 is at 3.64 and column 9 at 36.4.
     */
    static PointF[] cellCenters(float width, float height, int columnCount, int rowsCount) {
        PointF[] cellCenters = new PointF[columnCount * rowsCount];

        float dx = width / (columnCount + 1);
        float dy = height / (rowsCount + 1);

        for (int i = 0; i < cellCenters.length; i++) {
            PointF cellCenter = new PointF();
            int colIndex = i % columnCount;
            cellCenter.x = dx * (colIndex + 1);

            // The row is the integer quotient i / columnCount; for example, index 13 with 10
            // columns is row 1, column 3.
            int rowIndex = (int) Math.ceil(i / columnCount);
            cellCenter.y = dy * (rowIndex + 1);

            cellCenters[i] = cellCenter;
        }
        return cellCenters;
    }

    /**
     * Maps one point to a cell of its option area and sets that cell's bit in the stored mask.
     * When the mask reaches the threshold, it posts the marked options to the listener on the main
     * thread. It is synchronized because history points arrive on the computation scheduler while
     * live points arrive from the pen delegate, and the read-modify-write of the stored mask must
     * not interleave.
     */
    public synchronized void onPoint(FbPointBean point) {
        // 根据触点坐标找到区域
        OptionAreaInfo area = areaMap.findArea(point);
        if (area == null) {
            return;
        }
        // Half the cell spacing on each axis is the tolerance for matching a centre. The spacing
        // uses this area's size with the shared column and row counts.
        float dx = area.widthMm() / (columnCount + 1) / 2;
        float dy = area.heightMm() / ((4 * 15 / columnCount) + 1) / 2;

        // Shifts the point into the area's own coordinates, matching cellCenters.
        float x = point.x - area.startXMm;
        float y = point.y - area.startYMm;
        // 根据触点，判断所属的id, N为cellCenters的索引，如果N小于0则触点没击中x/y
        int N = Arrays.binarySearch(cellCenters, new PointF(x, y), (o1, o2) -> {
            boolean cellX = Math.abs(o2.x - o1.x) <= dx;
            boolean cellY = Math.abs(o2.y - o1.y) <= dy;
            if (cellX && cellY) {
                return 0;
            }
            if (!cellY) {
                return o1.y > o2.y ? 1 : -1;
            }
            return o1.x > o2.x ? 1 : -1;
        });
        if (N < 0) {
            return;
        }

        // The mask is kept per page, page type, question and option, and bit N marks cell N; for
        // example, N = 12 on an empty mask stores 4096.
        long fragment = RecognitionStore.getItemValue(area.pageId, area.pageType, area.questionId, area.optionIndex);
        long newFragment = 1L << N | fragment;
        // Repeated points in a cell that is already marked change nothing, and they skip both the
        // store write and the threshold check.
        if (fragment == newFragment) {
            return;
        }
        RecognitionStore.saveItemValue(area.pageId, area.pageType, area.questionId, area.optionIndex, newFragment);
        // The check runs on every newly marked cell once the threshold is reached, so the listener
        // can be called more than once for the same option.
        if (hasEnoughMarks(newFragment) && recognitionListener != null) {
            ArrayList<Integer> columns = new ArrayList<>();
            // Collects option indexes 0 to 3 of this question whose own masks also pass the
            // threshold; these are the ones reported.
            for (int col = 0; col < 4; col++) {
                if (hasEnoughMarks(RecognitionStore.getItemValue(area.pageId, area.pageType, area.questionId, col))) {
                    columns.add(col);
                }
            }
            // The listener is called on the main thread; columns is built here and not changed
            // afterwards.
            AppRuntime.getInstance().postOnMain(() -> {
                notifyRecognition(area, columns);
            });
        }
    }

    private void notifyRecognition(OptionAreaInfo area, ArrayList<Integer> columns) {
        recognitionListener.onRecognition(area.questionId, CollectionUtils.toIntArray(columns), area.optionIndex);
    }

    /**
     * Counts the set bits among the 60 low bits, and at least 30 (half the cells) counts as
     * marked. Example: a mask with 29 cells set returns false, and one with 30 returns true.
     */
    static boolean hasEnoughMarks(long fragment) {
        int count = 0;
        for (int i = 0; i < 4 * 15; i++) {
            if (((fragment >> i) & 1) == 1) {
                count += 1;
            }
        }
        boolean hasEnoughMarks = count >= 15 * 2;
        return hasEnoughMarks;
    }

    /**
     * Preference storage for the per-option cell masks and the per-page server cursors. Keys
     * include the current user id, so each user's state is separate, and entries that are absent
     * read as 0.
     */
    public static class RecognitionStore {
        public static long getItemValue(long pageId, int pageType, long questionId, int optionIndex) {
            String key = itemKey(pageId, pageType, questionId, optionIndex);
            return LocalStorage.getInstance().getPreferences().getLong(key, 0l);
        }

        public static void saveItemValue(long pageId, int pageType, long questionId, int optionIndex, long newFragment) {
            String key = itemKey(pageId, pageType, questionId, optionIndex);
            LocalStorage.getInstance().getPreferences().putLong(key, newFragment);
        }

        public static long getLastPointId(long pageId, int pageType) {
            String key = pageKey(pageId, pageType);
            return LocalStorage.getInstance().getPreferences().getLong(key, 0l);
        }

        public static void saveLastPointId(long pageId, int pageType, long lastPointId) {
            String key = pageKey(pageId, pageType);
            LocalStorage.getInstance().getPreferences().putLong(key, lastPointId);
        }

        private static String itemKey(long pageId, int pageType, long questionId, int optionIndex) {
            return String.format("%s-%s-%s-%s-%s-%s", "recognizer.answercard.item", UserSession.getInstance().getUserId(), pageId, pageType, questionId, optionIndex);
        }

        /**
         * Uses the same prefix as itemKey but has two fewer segments.
         */
        private static String pageKey(long pageId, int pageType) {
            return String.format("%s-%s-%s-%s", "recognizer.answercard.item", UserSession.getInstance().getUserId(), pageId, pageType);
        }
    }

    /**
     * Receives the question, the option indexes currently past the threshold, and the option whose
     * mark triggered the call.
     */
    public interface RecognitionListener {
        void onRecognition(long questionId, int[] columns, int optionIndex);
    }
}
