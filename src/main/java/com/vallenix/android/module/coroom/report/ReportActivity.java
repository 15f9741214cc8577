/*
 * Shows one user's report for a study room session. It fetches the report once in onCreate, keeps
 * it in report, and fills in the room name and time range, a snapshot video and the study
 * statistics. The stored report is reused later by the share button. The play button and the
 * video's media listener together show the button while playback is stopped and hide it while
 * playback advances; the player is paused in onPause and released in onDestroy.
 */
package com.vallenix.android.module.coroom.report;

import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.coroom.R;
import com.vallenix.android.module.coroom.apis.CoRoomApi;
import com.vallenix.android.module.coroom.coroom.CoStudyRoomActivity;
import com.vallenix.android.module.coroom.history.StudyRoomDayTime;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.videoplayer.FbVideoView;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AudioPlayerListener;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ZixiTimeFormatter;

public class ReportActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleBar titleBar;
    @BindView(R.id.rank_entry)
    View rankEntryView;
    @BindView(R.id.room_name)
    TextView roomNameView;
    @BindView(R.id.room_time)
    TextView openTimeView;
    @BindView(R.id.video)
    FbVideoView videoView;
    @BindView(R.id.video_btn)
    ImageView videoBtnView;
    @BindView(R.id.default_snapshot)
    ImageView snapshotView;
    @BindView(R.id.study_time)
    TextView studyTimeView;
    @BindView(R.id.rank)
    TextView rankView;
    @BindView(R.id.study_students)
    TextView studyStudents;
    @BindView(R.id.conversation_times)
    TextView conversationTimesView;
    @BindView(R.id.content_wrapper)
    View contentWrapper;
    @BindView(R.id.hint)
    TextView hintView;
    @BindView(R.id.loading)
    View loadingView;
    @BindView(R.id.share)
    View share;

    @RequestParam
    private long studyRoomId;

    @RequestParam
    private long userLectureId;

    /**
     * Set only when the fetch succeeds and null until then; onShareClick checks for that.
     */
    private StudyReport report;

    @Override
    public int getLayoutResId() {
        return R.layout.coroom_report_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rankEntryView.setOnClickListener(v -> {
            openRankList();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The rank entry listener is attached before loading, so a tap before the report arrives
        // passes whatever the room name view holds, possibly empty text.
        loadReport();
    }

    private void loadReport() {
        CoRoomApi.getApiService().coStudyRoomUserReport(userLectureId, studyRoomId)
                .subscribe(new ApiObserverNew<BaseRsp<StudyReport>>() {
                    @Override
                    public void onData(BaseRsp<StudyReport> rsp) {
                        // Stored before rendering so the share button wired inside showReport can
                        // read it.
                        ReportActivity.this.report = rsp.getData();
                        showReport(rsp.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The shared error handling in super runs first; the hint then shows the
                        // message, with a null message shown as the text null.
                        super.onError(e);
                        hintView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        hintView.setText(e.getMessage()+ "");
                    }
                });
    }

    /**
     * Null data returns before the loading view is hidden, so the screen keeps showing loading and
     * no content.
     */
    private void showReport(StudyReport data) {
        if (data == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        StudyRoomDayTime.StudyRoomSummary studyRoom = data.getCoStudyRoom();
        // Without a room summary the name and time range stay unset, but the rest of the report
        // still renders.
        if (studyRoom != null) {
            roomNameView.setText(studyRoom.getName());
            openTimeView.setText(ZixiTimeFormatter.formatDateTimeRange(studyRoom.getStartTime(), studyRoom.getEndTime()));
        }

        ZixiLesson.SnapshotMedia snapshotMedia = data.getSnapshotMedia();

        // Without snapshot media no video path is set; the listener and play button are wired
        // either way.
        if (snapshotMedia != null) {
            videoView.setVideoPath(snapshotMedia.getUrl());
        }

        // Complete, error and pause all bring the play button back; progress hides it only once a
        // positive duration is known, so the button stays up until playback has actually started.
        videoView.setMediaListener(new AudioPlayerListener() {
            @Override
            public void onComplete() {
                super.onComplete();
                videoBtnView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                videoBtnView.setVisibility(View.VISIBLE);
                ToastUtils.showShort("播放失败");
            }

            @Override
            public void onPause() {
                super.onPause();
                videoBtnView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(int currentPosition, int duration) {
                super.onProgress(currentPosition, duration);
                if (duration > 0) {
                    videoBtnView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRelease() {
                super.onRelease();
            }

        });
        videoBtnView.setOnClickListener(v -> {
            playOrPauseVideo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 学习统计
        showStudyStats(data);

        contentWrapper.setVisibility(View.VISIBLE);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener((v) -> {
            onShareClick(v);
        });
    }

    /**
     * A null report means no fetch has succeeded yet, so the click is tracked but nothing is
     * shared.
     */
    private void onShareClick(View v) {
        if (report == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The link is built from the report's share id, and the message embeds the study time
        // formatted by ZixiTimeFormatter.
        CoStudyRoomActivity.shareStudyRoom(CoRoomApi.getSummaryShareUrl(report.getShareId()), "我已在#精品班#学霸自习室学习了"+ ZixiTimeFormatter.formatDurationChinese(report.getStudyTime()) + "，一起加入吧～", this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Splits the millisecond study time into whole hours and leftover minutes and drops the
     * seconds; for example, 5,400,000 ms gives 1 hour and 30 minutes. Each formatted string goes
     * through Html.fromHtml so markup in the resources takes effect.
     */
    void showStudyStats(StudyReport data) {
        long hours = data.getStudyTime() / DateUtils.HOUR_IN_MILLIS;
        long minutes = (data.getStudyTime() % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS;
        studyTimeView.setText(Html.fromHtml(getString(R.string.coroom_study_time, hours, minutes)));

        rankView.setText(Html.fromHtml(getString(R.string.coroom_study_rank, data.getRank())));
        studyStudents.setText(Html.fromHtml(getString(R.string.coroom_study_students, data.getTotalUser())));
        conversationTimesView.setText(Html.fromHtml(getString(R.string.coroom_study_conversation_times, data.getChatCount())));
    }

    private void openRankList() {
        // Opens the rank list route for a single day and passes the room name currently shown as
        // the name parameter.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/jingpinban/ranklist")
                .putParam("userLectureId", userLectureId)
                .putParam("isSingleDay", true)
                .putParam("name", roomNameView.getText())
                .putParam("rankType", 2)
                .build();
        Router.getInstance().open(this, request);
    }

    /**
     * On both paths hides the play button and the static snapshot, then toggles playback by the
     * current isPlaying state.
     */
    void playOrPauseVideo() {
        videoBtnView.setVisibility(View.GONE);
        snapshotView.setVisibility(View.GONE);
        if (videoView.isPlaying()) {
            videoBtnView.setClickable(true);
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        // Pauses playback before the activity leaves the foreground.
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the player before teardown so its resources are freed.
        videoView.release();
        super.onDestroy();
    }

}
