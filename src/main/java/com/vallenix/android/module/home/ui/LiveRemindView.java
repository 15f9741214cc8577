/*
 * Shows a banner about live course episodes, with a close control and a three-second countdown
 * that closes it on its own. bind picks a one-teacher layout or a multi-episode count layout,
 * wires the two panels, and starts the countdown. The close click and the countdown share
 * isClosed, so once either one has called the OnCloseListener, neither calls it again until the
 * next bind. The countdown's Disposable is kept so that a manual close can stop it.
 */
package com.vallenix.android.module.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.home.HomeEpisodeRemindLogic;
import com.vallenix.android.module.home.bean.EpisodeRemindBean;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.TimeUnit;

import unnamed.ApiObserver2;
import io.reactivex.disposables.Disposable;
import unnamed.EventLogger;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ApiImageUrls;
import unnamed.IoScheduler;
import unnamed.LectureRoutes;
import unnamed.MainScheduler;
import unnamed.CollectionUtils2;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.ObservableSource;

public class LiveRemindView extends RelativeLayout {
    /**
     * bind resets this to false. The first close, whether from a click or the countdown, sets it
     * to true.
     */
    private boolean isClosed = false;
    /**
     * Holds the subscription of the latest countdown so onClosePanelClick can cancel it.
     */
    private Disposable disposable;
    private TextView messageView;
    private ImageView avatarView;

    public LiveRemindView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.tiku_home_fragment_episode_remind_shadow);
    }

    public LiveRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.tiku_home_fragment_episode_remind_shadow);
    }

    public void bind(final HomeEpisodeRemindLogic.TabSwitchListener tabSwitchListener,
                     final EpisodeRemindBean data,
                     final OnCloseListener onCloseListener) {
        // Returns without touching visibility if there is no listener, no data or an empty episode
        // list, so the view keeps its earlier state.
        if (onCloseListener == null || data == null || CollectionUtils2.isEmpty(data.getLiveEpisodeList())) {
            return;
        }
        isClosed = false;
        setVisibility(VISIBLE);

        int size = data.getLiveEpisodeList().size();
        // A size of 1 uses the one-episode layout. A size of 2 or more uses the multiple-episode
        // layout.
        int layout = size == 1
                ? R.layout.tiku_home_fragment_episode_remind_one
                : R.layout.tiku_home_fragment_episode_remind_multiple;
        // The layout is attached to this view, so the findViewById calls that follow find its
        // children.
        LayoutInflater.from(getContext()).inflate(layout, this, true);
        messageView = findViewById(R.id.remindMessage);
        avatarView = findViewById(R.id.avatar);
        // Two or more episodes show a count message. Exactly one shows that episode's teacher name
        // and avatar.
        if (size > 1) {
            showLiveCount(size);
        } else if (size > 0) {
            showTeacher(data.getLiveEpisodeList().get(0).getEpisode().getTeacher());
        }

        // The click handler captures size and data as they were at bind time.
        findViewById(R.id.remindPanel).setOnClickListener(view -> {
            onRemindPanelClick(size, data, tabSwitchListener, view);
        });
        findViewById(R.id.closePanel).setOnClickListener(view -> {
            onClosePanelClick(onCloseListener, view);
        });
        startCountdown(findViewById(R.id.remainingTime), onCloseListener);
    }

    private static void onRemindPanelClick(int size,
                                           EpisodeRemindBean data,
                                           HomeEpisodeRemindLogic.TabSwitchListener tabSwitchListener,
                                           View v) {
        // The event is logged before the size check, so every tap is counted.
        EventLogger.logEventWithId(20012023L, new Object[0]);
        if (size <= 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        EpisodeRemindBean.LiveEpisodeBean bean = data.getLiveEpisodeList().get(0);
        if (size == 1) {
            Episode episode = bean.getEpisode();
            // Uses -1 when the episode has no watch record, and the watched length otherwise.
            int watchedSeconds = episode.getEpisodeWatch() == null ? -1 : episode.getEpisodeWatch().getWatchedLength();
            LectureRoutes.openEpisodePlayDefault(v.getContext(),
                    bean.getKePrefix(),
                    bean.getEpisode().getId(),
                    bean.getBizType(),
                    bean.getBizId(),
                    watchedSeconds);
        } else {
            // With several live episodes, the tap switches to the "profile" tab instead of opening
            // one episode.
            tabSwitchListener.switchToTab("profile");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onClosePanelClick(OnCloseListener onCloseListener, View v) {
        EventLogger.logEventWithId(20012024L, new Object[0]);
        // A tap after the banner is already closed, by hand or by the countdown, is only tracked.
        if (isClosed) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        isClosed = true;
        // Disposing stops the countdown so it cannot call the listener a second time. disposable
        // stays null if no countdown ever subscribed, for example when the remaining-time view is
        // missing.
        if (disposable != null) {
            disposable.dispose();
        }
        onCloseListener.onClose();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void startCountdown(TextView countDownView, OnCloseListener onClose) {
        // Without a countdown view there is no automatic close, so only the close panel can close
        // the banner.
        if (countDownView == null) {
            return;
        }
        // interval emits 0, 1 and 2 at 1 s, 2 s and 3 s, and take(3) completes the stream after
        // the third value. The work runs on the IO scheduler and results are delivered on the main
        // scheduler.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(3)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .compose(new ObservableTransformer<Long, Long>() {
                    @Override
                    public ObservableSource<Long> apply(Observable<Long> upstream) {
                        return upstream.doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable d) throws Exception {
                                disposable = d;
                            }
                        });
                    }
                })
                .subscribe(new ApiObserver2<Long>() {
                    @Override
                    public void onNext(Long data) {
                        super.onNext(data);
                        // 3 - data is worked out before the string is joined, so the text reads
                        // "3s", "2s", "1s" for values 0, 1, 2, and "0s" never appears.
                        countDownView.setText(3 - data + "s");
                        // The last tick, 3 seconds after bind, closes the banner unless a click
                        // already did.
                        if (data == 2 && !isClosed) {
                            isClosed = true;
                            onClose.onClose();
                        }
                    }
                });
    }

    void showTeacher(Teacher teacher) {
        messageView.setText(teacher.getName());
        // Loads the small thumbnail of the avatar, cropped to a circle, with the same gray logo as
        // both placeholder and error image.
        ImageLoader.with(avatarView)
                .load(ApiImageUrls.getSmallThumbnailUrl(teacher.getAvatar()))
                .apply(((ImageOptions) new ImageOptions().circleCrop().placeholder(com.vallenix.android.module.home.R.drawable.fb_logo_circle_gray)).error(com.vallenix.android.module.home.R.drawable.fb_logo_circle_gray))
                .into(avatarView);
    }

    void showLiveCount(int size) {
        // The count is placed into a fixed message, so for example a size of 3 gives "您有 3
        // 节课程直播中...".
        String message = "您有 " + size + " 节课程直播中...";
        messageView.setText(message);
    }

    /**
     * Called on close, either by the close panel or by the end of the countdown.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
