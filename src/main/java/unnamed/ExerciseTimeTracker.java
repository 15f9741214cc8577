/*
 * Tracks time spent on a pen exercise and records a question as answered when the pen writes
 * inside that question's page area. penListener passes pen points to onPenPoints; it is added in
 * the constructor and removed when the lifecycle owner is destroyed. At most one batch every 3
 * seconds is examined, and its first point with positive coordinates is mapped through areaLookup
 * to a question. Elapsed time is kept as a per-user, per-exercise second timestamp in preferences;
 * consumeElapsed reports the gap since that stamp and overwrites it. ExerciseTimer drives a
 * one-second LiveData tick and gets elapsed seconds from its owning tracker.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.dalrilor.bpen.model.PointData;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.logic.IExerciseTimer;
import com.vallenix.android.smartpen.data.PageAreaInfo;
import com.vallenix.android.smartpen.table.FbPointBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class ExerciseTimeTracker {

    /**
     * Wall-clock milliseconds of the last batch that passed the throttle; it starts at 0, so the
     * first batch always passes.
     */
    long lastPointTime;

    LifecycleOwner lifecycleOwner;

    ExerciseDataSource2 controller;

    String exerciseKey;

    long exerciseId;

    PageAreaInfo.PageAreaIndex areaLookup;

    public BlueDelegateAdapter penListener;

    public ExerciseTimeTracker(LifecycleOwner lifecycleOwner, ExerciseDataSource2 controller, List<PageAreaInfo> areaInfos, String exerciseKey, long exerciseId) {
        this.lifecycleOwner = lifecycleOwner;
        this.controller = controller;
        this.exerciseKey = exerciseKey;
        this.exerciseId = exerciseId;
        areaLookup = new PageAreaInfo.PageAreaIndex<>(areaInfos, PageAreaInfo.class);
        penListener = new BlueDelegateAdapter() {
            @Override
            public void notifyRealTimePointData(List<PointData> pointDataList) {
                onPenPoints(pointDataList);
            }

            @Override
            public void notifyBatchPointData(List<PointData> pointDataList) {
                onPenPoints(pointDataList);
            }
        };
        PenManager.getInstance().addDelegate(penListener);

        //页面销毁时，停止接收笔迹数据
        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                if (penListener != null) {
                    PenManager.getInstance().removeDelegate(penListener);
                }
            }
        });
    }

    public void runSafely(Runnable r) {
        if (null != r) {
            r.run();
        }
    }

    private void onPenPoints(List<PointData> pointDataList) {
        if (CollectionUtils2.isEmpty(pointDataList)) {
            return;
        }


        long now = System.currentTimeMillis();

        if (now - lastPointTime < 3000) {
            return;
        }
        // The stamp moves before the point search, so a batch that passes the throttle but has no
        // usable point still blocks the next 3 seconds.
        lastPointTime = now;

        PointData firstPoint = null;
        for (PointData pointData : pointDataList) {
            // Points with x or y at 0 or below are skipped, and only the first point with both
            // coordinates positive is used for the whole batch.
            if (pointData.get_x() > 0f && pointData.get_y() > 0f) {
                firstPoint = pointData;
                break;
            }
        }
        if (firstPoint == null) {
            return;
        }

        FbPointBean point = PointDataConverter.convert(firstPoint, FbPointBean.class);
        PageAreaInfo areaInfo = areaLookup.findArea(point);
        if (areaInfo == null) {
            return;
        }
        Log.e("Test", String.format("questionId:%s write", areaInfo.questionId));

        // An existing answer is submitted again unchanged. When there is none, an empty
        // ChoiceAnswer is submitted, so writing alone gives the question an answer entry.
        Answer answer = controller.getUserAnswers().getAnswer(areaInfo.questionId);
        if (answer == null) {
            answer = new ChoiceAnswer();
        }
        controller.answerQuestion(areaInfo.questionId, answer);
    }

    /**
     * Adds the newly consumed seconds to the exercise's stored answer total. Because
     * consumeElapsed moves the stamp, calling this and then getElapsedSeconds right away gives the
     * second call about 0.
     */
    public int getTotalTime() {
        return controller.getExercise2().getAnswerTotalTime() + consumeElapsed();
    }

    public int getElapsedSeconds() {
        return consumeElapsed();
    }

    public static void saveTime(String keyName, long keyId, long timeInSeconds) {
        PreferenceUtils.putValue("smartpen.exercise", buildTimeKey(keyName, keyId), timeInSeconds);
    }

    public static long loadTime(String keyName, long keyId) {
        return PreferenceUtils.getValue("smartpen.exercise", buildTimeKey(keyName, keyId), 0L);
    }

    /**
     * Keys are separated per signed-in user and per exercise, e.g. user 42, name "unit" and id 7
     * give "exercise.smartpen.time-42-unit-7".
     */
    private static final String buildTimeKey(String keyName, long keyId) {
        return String.format("%s-%s-%s-%s",
                "exercise.smartpen.time",
                UserSession.getInstance().getUserId(),
                keyName,
                keyId);
    }

    /**
     * Works in whole seconds. A stored 0 means there is no stamp yet, so it stores now and returns
     * 0. If now is at or before the stamp, it returns 0 and leaves the stamp as it is. Otherwise
     * it stores now and returns the gap, but any gap over 600 seconds counts as 0. For example,
     * stamp 1000 with now 1130 gives 130, while now 1700 gives 0 and still moves the stamp to
     * 1700.
     */
    private int consumeElapsed() {
        long now = System.currentTimeMillis() / 1000;

        long preTime = loadTime(exerciseKey, exerciseId);
        if (preTime == 0) {
            saveTime(exerciseKey, exerciseId, now);
            return 0;
        }

        if (now <= preTime) {
            return 0;
        }
        saveTime(exerciseKey, exerciseId, now);
        int elapsed = (int) (now - preTime);
        if (elapsed > 10 * 60L) {
            elapsed = 0;
        }
        return elapsed;
    }

    /**
     * Counts seconds in its own LiveData, separately from the tracker's stored stamp; only
     * getElapsedSeconds reads from the owner.
     */
    public static class ExerciseTimer implements IExerciseTimer {

        ExerciseTimeTracker owner;

        private MutableLiveData<Integer> seconds = new MutableLiveData<>();

        private Disposable timerSubscription;

        public ExerciseTimer(ExerciseTimeTracker owner) {
            this.owner = owner;
        }

        @Override
        public void startFrom(int time) {
            seconds.postValue(time);
            start();
        }

        @Override
        public void start() {
            // Disposing the previous subscription first stops a repeated start from running two
            // interval timers, each adding a second per tick.
            if (timerSubscription != null) {
                timerSubscription.dispose();
            }
            timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(IoScheduler.get())
                    .observeOn(IoScheduler.get())
                    .subscribe(aLong -> onTick(aLong));
        }

        private void onTick(Long aLong) throws Exception {
            // Reads the current value (0 when unset) and posts value + 1. Ticks run on the IO
            // scheduler, so postValue is used rather than setValue.
            seconds.postValue(currentSeconds() + 1);
        }

        @Override
        public void stop() {
            if (timerSubscription != null) {
                timerSubscription.dispose();
            }
        }

        @Override
        public void pause() {
            // The tick value is left in place, so a later start() continues counting from it.
            stop();
        }

        @Override
        public State getState() {
            return State.RUNNING;
        }

        @Override
        public void setDuration(int duration) {

        }

        @Override
        public MutableLiveData<Integer> getTickObservable() {
            return seconds;
        }

        @Override
        public int getElapsedSeconds() {
            return owner.getElapsedSeconds();
        }

        private int currentSeconds() {
            return seconds.getValue() == null ? 0 : seconds.getValue();
        }
    }
}
