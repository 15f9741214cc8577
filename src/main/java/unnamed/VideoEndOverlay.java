/*
 * Shows the end-of-episode panel over a video container and decides what plays next. The
 * constructor inflates the panel layout only into an empty container and binds its views. showEnd
 * finds the finished episode in the lecture and shows the previous and next buttons where those
 * episodes exist. For any episode but the last, it starts a five-second countdown that requests
 * the next one. hide and both button handlers cancel a running countdown.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vallenix.android.module.kaoyan.subjectlecture.R;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectEpisode;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectLecture;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.LifecycleOwner;

public class VideoEndOverlay {
    /**
     * Set by showEnd and cleared by hide; no other code changes it.
     */
    private boolean endShown;

    private ViewGroup container;

    private SubjectLecture lecture;

    private ValueConsumer<SubjectEpisode> previousCallback;

    private ValueConsumer<SubjectEpisode> nextCallback;

    /**
     * Subscription of the current countdown, kept so that a new showEnd, hide or a button click
     * can stop it.
     */
    private Disposable disposable;

    public VideoEndOverlay(LifecycleOwner owner, ViewGroup container, SubjectLecture lecture,
                           ValueConsumer<SubjectEpisode> previousCallback,
                           ValueConsumer<SubjectEpisode> nextCallback) {
        this.container = container;
        this.lecture = lecture;
        this.previousCallback = previousCallback;
        this.nextCallback = nextCallback;

        // Reuses a panel already in the container, so building a second overlay on the same
        // container does not inflate the layout twice.
        if (container.getChildCount() == 0) {
            ViewUtils.inflateView(container.getContext(), R.layout.kaoyan_subject_lecture_detail_video_end,
                    container);
        }
        ButterKnife.bind(this, container);
    }

    public void showEnd(SubjectEpisode episode) {
        this.endShown = true;
        // The position of the finished episode decides both buttons, the end text and whether the
        // countdown runs. It is -1 when the episode is not in the list.
        int index = lecture.getEpisodes().indexOf(episode);
        new ViewBinder(container)
                .setVisibility(R.id.video_end_layout, View.VISIBLE)
                .setVisibility(R.id.pre_episode, index > 0 ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.pre_episode, v -> onPreviousClick(index, v))
                .setVisibility(R.id.next_episode, index < lecture.getEpisodeCnt() - 1  ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.next_episode, v -> onNextClick(index, v))
                .setVisibility(R.id.end_info, View.VISIBLE)
                .setText(R.id.end_info, index < lecture.getEpisodeCnt() - 1
                        ? "课程结束，5s播放下一节"
                        : (lecture.getSubjectLectureStatus() == 2
                        ? "课程结束，去看看其它内容吧"
                        : "课程结束\n添加订阅获取更新提醒"));

        TextView endInfo = container.findViewById(R.id.end_info);
        // Stops any earlier countdown before starting a new one, so two timers never both call
        // nextCallback.
        cancelCountdown();
        if (index < lecture.getEpisodeCnt() - 1) {
            long total = 5;
            // Ticks start at 0 immediately and then arrive every second. The label counts 5, 4, 3,
            // 2, 1, 0, and on tick 5 the countdown stops and the next episode is requested.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserver2<Long>() {
                        @Override
                        public void onNext(Long d) {
                            super.onNext(d);
                            endInfo.setText(String.format("课程结束，%ds播放下一节", total - d));
                            if (d == 5) {
                                cancelCountdown();
                                if (nextCallback != null) {
                                    nextCallback.accept(lecture.getEpisodes().get(index + 1));
                                }
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Keeps the subscription so cancelCountdown can dispose it.
                            disposable = d;
                        }
                    });
        } else {
            // The last episode gets no countdown. Its text depends on whether the lecture status
            // is 2.
            endInfo.setText(lecture.getSubjectLectureStatus() == 2
                    ? "课程结束，去看看其它内容吧"
                    : "课程结束\n添加订阅获取更新提醒");
        }
    }

    private void onPreviousClick(int index, View v) {
        // Logs value 1 for the previous button; the next button logs value 2 under the same event
        // id.
        EventTracker.logEvent(60010006L,
                new Object[]{"value", 1});
        cancelCountdown();
        if (previousCallback != null) {
            // The previous button is visible only when index is above 0, so index - 1 stays in
            // range.
            previousCallback.accept(lecture.getEpisodes().get(index - 1));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onNextClick(int index, View v) {
        EventTracker.logEvent(60010006L,
                new Object[]{"value", 2});
        cancelCountdown();
        if (nextCallback != null) {
            nextCallback.accept(lecture.getEpisodes().get(index + 1));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void hide() {
        this.endShown = false;
        cancelCountdown();
        new ViewBinder(container)
                .setVisibility(R.id.video_end_layout, View.GONE);
    }

    public boolean isEndShown() {
        return endShown;
    }

    /**
     * Does nothing when no countdown has started or the last one is already disposed, so it can be
     * called repeatedly.
     */
    private void cancelCountdown() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
