/*
 * Shows the detail of one day-plan module item. It has a title numbered from index, plus an
 * optional episode with video and handout, an optional exercise with a summary and an action, and
 * an optional material with a status icon. onCreate shows an item passed in directly, fetches it
 * by dayPlanModuleItemId, or shows a toast and closes when neither is available. Every item goes
 * through showItem, which shows or hides each section and attaches the click handlers that open
 * the episode, exercise or material. onActivityResult fetches the item again for request codes 2
 * and 3 and redraws the sections from the new data.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.VIPLectureKeApis;
import com.vallenix.android.module.vip_lecture.home.data.UserExercise;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EpisodeMaterialDownloadTask;
import unnamed.UiHelper;
import unnamed.VipLecturePhaseRouter;
import unnamed.VipLectureMaterialDownloader;
import unnamed.EpisodeRouter;
import unnamed.ExerciseTextFormatter;
import unnamed.StorageUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.blankj.utilcode.util.StringUtils;

public class VIPLecturePhaseModuleItemDetailActivity extends BaseActivity {
    /**
     * These fields are marked as router inputs. onCreate needs either dayPlanModuleItem or a
     * positive dayPlanModuleItemId, and index is zero-based and used only for the title number.
     */
    @PathVariable
    private String keCourse;
    @RequestParam
    private long lectureId;
    @RequestParam
    private long dayPlanModuleItemId;
    @RequestParam
    private VIPLecturePhase.DayPlanModuleItem dayPlanModuleItem;
    @RequestParam
    private int index;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.episode_video)
    FbVideoPlayerView episodeVideoView;
    @BindView(R.id.episode_container)
    ViewGroup episodeContainer;
    @BindView(R.id.episode_material)
    TextView episodeMaterialView;
    @BindView(R.id.exercise_container)
    ViewGroup exerciseContainer;
    @BindView(R.id.create_exercise)
    TextView createExerciseView;
    @BindView(R.id.material_container)
    ViewGroup materialContainer;
    @BindView(R.id.material_name)
    TextView materialNameView;
    @BindView(R.id.material_length)
    TextView materialLengthView;
    @BindView(R.id.material_status_icon)
    ImageView materialStatusIconView;
    @BindView(R.id.exercise_info)
    TextView exerciseInfoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dayPlanModuleItem != null) {
            // Keeps the id in step with the passed item, so that later refetches in
            // onActivityResult use it.
            dayPlanModuleItemId = dayPlanModuleItem.getDayPlanModuleItemId();
            showItem(dayPlanModuleItem);
        } else if (dayPlanModuleItemId > 0) {
            loadItemDetail(lectureId, dayPlanModuleItemId);
        } else {
            // With no item and no positive id there is nothing to load, so the screen closes.
            UiHelper.showToast("加载失败");
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.vip_lecture_phase_module_item_detail_activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 2 and 3 trigger a refetch using the stored id; all other
        // results are ignored.
        if (requestCode == 2
                || requestCode == 3) {
            loadItemDetail(lectureId, dayPlanModuleItemId);
        }
    }

    /**
     * Fetches on an IO thread and delivers on the main thread; only a success changes the screen,
     * while results and errors are left to the RspObserver defaults.
     */
    private void loadItemDetail(long lectureId, long dayPlanModuleItemId) {
        VIPLectureKeApis.getInstance().getDayPlanModuleItemDetail(lectureId, dayPlanModuleItemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RspObserver<VIPLecturePhase.DayPlanModuleItem>() {
                    @Override
                    public void onRspSuccess(VIPLecturePhase.DayPlanModuleItem dayPlanModuleItem) {
                        // Stores the id from the response so the next refetch uses it.
                        VIPLecturePhaseModuleItemDetailActivity.this.dayPlanModuleItemId = dayPlanModuleItem.getDayPlanModuleItemId();
                        showItem(dayPlanModuleItem);
                    }

                    @Override
                    public void onRspResult(BaseRsp<VIPLecturePhase.DayPlanModuleItem> baseRsp) {
                        super.onRspResult(baseRsp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void showItem(VIPLecturePhase.DayPlanModuleItem item) {
        // The title number is one-based; for example, index 0 and title "A" give "1.A".
        titleBar.setTitle(String.format("%s.%s", index + 1, item.getTitle()));
        Episode episode = item.getEpisode();
        if (episode != null) {
            // One download task is built per showItem call and is shared by the button label and
            // its click handler.
            EpisodeMaterialDownloadTask task2 = new EpisodeMaterialDownloadTask(keCourse, episode);
            // The handout button appears only when the episode has a material id, and its label
            // depends on whether the task reports the handout as downloaded.
            if (!StringUtils.isEmpty((CharSequence) episode.getMaterialId())) {
                episodeMaterialView.setVisibility(View.VISIBLE);
                episodeMaterialView.setText(task2.isDownloaded() ? "查看讲义" : "下载讲义");
                episodeMaterialView.setOnClickListener(v -> onEpisodeMaterialClick(task2, v));
            }
            episodeContainer.setVisibility(View.VISIBLE);
            // The cover is forced visible with a fixed drawable, and tapping either the video area
            // or the large play button opens the episode.
            episodeVideoView.findViewById(R.id.video_cover).setVisibility(View.VISIBLE);
            episodeVideoView.setCover(R.drawable.vip_lecture_phase_episode_cover);
            episodeVideoView.setOnClickListener(v -> this.onEpisodeVideoClick(episode, v));
            episodeVideoView.findViewById(R.id.video_play_big).setOnClickListener(v -> onEpisodePlayClick(episode, v));
        } else {
            episodeContainer.setVisibility(View.GONE);
        }
        UserExercise userExercise = item.getUserExercise();
        if (userExercise != null) {
            exerciseContainer.setVisibility(View.VISIBLE);
            String summary = ExerciseTextFormatter.getExerciseSummary(userExercise);
            if (!StringUtils.isEmpty((CharSequence) summary)) {
                exerciseInfoView.setText(summary);
                exerciseInfoView.setVisibility(View.VISIBLE);
            } else {
                exerciseInfoView.setVisibility(View.GONE);
            }
            // The report label is used only when the status is 10 and getTikuExercise() holds
            // either getExercise() or getShenlunExercise(); every other case gets the start label.
            if (userExercise.getStatus() == 10
                    && userExercise.getTikuExercise() != null
                    && (userExercise.getTikuExercise().getExercise() != null
                    || userExercise.getTikuExercise().getShenlunExercise() != null)) {
                createExerciseView.setText("查看报告");
            } else {
                createExerciseView.setText("开始测验");
            }
            // Both labels lead to the same handler, which passes the user exercise on to the
            // router.
            createExerciseView.setOnClickListener(v -> this.onExerciseClick(item, userExercise, v));
        } else {
            exerciseContainer.setVisibility(View.GONE);
        }
        VIPLecturePhase.Material material = item.getMaterial();
        if (material != null) {
            materialContainer.setVisibility(View.VISIBLE);
            // The length is formatted by StorageUtils2.formatSize, and the title is shown as
            // given.
            materialLengthView.setText(StorageUtils2.formatSize(material.getLength()));
            materialNameView.setText(material.getTitle());
            // Statuses 5, 1 and 10 each pick an icon; any other status leaves the icon from the
            // layout or from an earlier showItem.
            switch (item.getMaterialModuleStatus()) {
                case 5:
                    materialStatusIconView.setImageResource(R.drawable.vip_lecture_phase_material_download_icon_orange);
                    break;
                case 1:
                    materialStatusIconView.setImageResource(R.drawable.vip_lecture_phase_status_locked);
                    break;
                case 10:
                    materialStatusIconView.setImageResource(R.drawable.vip_lecture_phase_status_finish);
                    break;
            }
            materialContainer.setOnClickListener(v -> onMaterialClick(item, material, v));
        } else {
            materialContainer.setVisibility(View.GONE);
        }
    }

    private static void onEpisodeMaterialClick(EpisodeMaterialDownloadTask task2, View v) {
        // Each tap starts the task again, whether or not the handout was already downloaded.
        task2.start();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onEpisodeVideoClick(Episode episode, View v) {
        openEpisode(keCourse, episode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onEpisodePlayClick(Episode episode, View v) {
        openEpisode(keCourse, episode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onExerciseClick(VIPLecturePhase.DayPlanModuleItem item, UserExercise userExercise, View v) {
        VipLecturePhaseRouter.openPhaseExercise(getSelf(), lectureId, item.getDayPlanModuleItemId(), userExercise);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMaterialClick(VIPLecturePhase.DayPlanModuleItem item, VIPLecturePhase.Material material, View v) {
        // Status 1 blocks the download and shows a toast, and the click is still tracked before
        // returning.
        if (item.getMaterialModuleStatus() == 1) {
            UiHelper.showToast("资料未解锁");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Any other status, including one that has no icon, starts the download through
        // VipLectureMaterialDownloader.
        VipLectureMaterialDownloader.downloadMaterial(getSelf(), lectureId, item.getDayPlanModuleItemId(), material);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Used by both the video tap and the play button; it hands off to EpisodeRouter with this
     * activity as the caller.
     */
    void openEpisode(String keCourse, Episode episode) {
        EpisodeRouter.playEpisode(getSelf(), keCourse, episode);
    }

}
