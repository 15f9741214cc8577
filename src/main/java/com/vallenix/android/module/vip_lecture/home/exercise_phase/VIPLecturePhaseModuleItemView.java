/*
 * Renders one day-plan module item in one of three layouts, keqian, qianghua or live, chosen by a
 * module type code, and wires taps to routing, exercise, download and comment actions. init
 * inflates the layout and binds the view fields. bindItem must then be called for each item: it
 * shows only the matching container, hides the other two and fills the visible one. Click lambdas
 * capture the item, lecture id, prefix and related objects from the bind call, check a lock status
 * where one applies, and report each tap to the Sensors Data click tracker on every path,
 * including blocked ones.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.home.data.UserExercise;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.DensityUtils;
import unnamed.EpisodeMaterialDownloadTask;
import unnamed.UiHelper;
import unnamed.VipLecturePhaseRouter;
import unnamed.VipLectureMaterialDownloader;
import unnamed.FormatUtils;
import unnamed.EpisodeRouter;
import unnamed.ExerciseTextFormatter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StorageUtils2;
import unnamed.StringUtils2;

/**
 * The same instance can be bound again with a different item or type. Any field that a bind path
 * leaves untouched keeps the text, image or visibility from the previous bind.
 */
public class VIPLecturePhaseModuleItemView extends FbLinearLayout {

    /**
     * Views of the keqian layout: a top divider, an index label, a title and a status icon inside
     * a tappable container.
     */
    @BindView(R.id.keqian_top_divider)
    View keqianTopDividerView;
    @BindView(R.id.keqian_container)
    ViewGroup keqianContainer;
    @BindView(R.id.keqian_index)
    TextView keqianIndexView;
    @BindView(R.id.keqian_title)
    TextView keqianTitleView;
    @BindView(R.id.keqian_status_icon)
    ImageView keqianStatusIconView;

    /**
     * Views of the qianghua layout, which is the keqian layout plus an exercise summary line.
     */
    @BindView(R.id.qianghua_top_divider)
    View qianghuaTopDividerView;
    @BindView(R.id.qianghua_container)
    ViewGroup qianghuaContainer;
    @BindView(R.id.qianghua_index)
    TextView qianghuaIndexView;
    @BindView(R.id.qianghua_title)
    TextView qianghuaTitleView;
    @BindView(R.id.qianghua_status_icon)
    ImageView qianghuaStatusIconView;
    @BindView(R.id.qianghua_exercise_info)
    TextView qianghuaExerciseInfoView;

    /**
     * Views of the live layout, split into an episode block, an exercise block and a material
     * block, with dividers between the blocks.
     */
    @BindView(R.id.live_top_divider)
    View liveTopDividerView;
    @BindView(R.id.live_container)
    ViewGroup liveContainer;
    @BindView(R.id.live_episode_container)
    ViewGroup liveEpisodeContainer;
    @BindView(R.id.live_episode_teacher_avatar)
    ImageView liveEpisodeTeacherAvatarView;
    @BindView(R.id.live_episode_title)
    TextView liveEpisodeTitleView;
    @BindView(R.id.live_episode_teacher_name)
    TextView liveEpisodeTeacherNameView;
    @BindView(R.id.live_episode_time)
    TextView liveEpisodeTimeView;
    @BindView(R.id.live_episode_video_icon)
    ImageView liveEpisodeVideoIcon;
    @BindView(R.id.live_episode_watch_progress)
    TextView liveEpisodeWatchProgressView;
    @BindView(R.id.live_episode_comment_icon)
    ImageView liveEpisodeCommentIconView;
    @BindView(R.id.live_episode_comment_count)
    TextView liveEpisodeCommentCountView;
    @BindView(R.id.live_episode_material_icon)
    ImageView liveEpisodeMaterialIconView;
    @BindView(R.id.live_episode_material_text)
    TextView liveEpisodeMaterialTextView;
    @BindView(R.id.live_episode_divider)
    View liveEpisodeDividerView;
    @BindView(R.id.live_exercise_container)
    ViewGroup liveExerciseContainer;
    @BindView(R.id.live_exercise_status_icon)
    ImageView liveExerciseStatusIconView;
    @BindView(R.id.live_exercise_info)
    TextView liveExerciseInfoView;
    @BindView(R.id.live_exercise_divider)
    View liveExerciseDividerView;
    @BindView(R.id.live_material_container)
    ViewGroup liveMaterialContainer;
    @BindView(R.id.live_material_length)
    TextView liveMaterialLengthView;
    @BindView(R.id.live_material_status_icon)
    ImageView liveMaterialStatusIconView;
    @BindView(R.id.live_material_name)
    TextView liveMaterialNameView;

    public VIPLecturePhaseModuleItemView(Context context) {
        super(context);
    }

    public VIPLecturePhaseModuleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VIPLecturePhaseModuleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Binding runs right after inflation, so the annotated fields are non-null once init returns
     * and before any bindItem call.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        View view = inflater.inflate(R.layout.vip_lecture_phase_module_item_view, this, true);
        ButterKnife.bind(view);
    }

    /**
     * moduleType selects the layout: 1 is keqian, 2 is qianghua and 3 is live. index is zero-based
     * and is shown one-based.
     */
    public void bindItem(int moduleType, int index,
                         String prefix,
                         long lectureId,
                         VIPLecturePhase.DayPlanModuleItem item) {
        // A null item leaves the view exactly as the previous bind left it, including its
        // visibility and listeners.
        if (item == null) {
            return;
        }
        // Any other moduleType, for example 4, matches no case and changes nothing, so whichever
        // container was visible before stays visible.
        switch (moduleType) {
            case 1:
                bindKeqian(index, prefix, lectureId, item);
                break;
            case 2:
                bindQianghua(index, lectureId, item);
                break;
            case 3:
                bindLive(index, prefix, lectureId, item);
                break;
        }
    }

    private void bindKeqian(int index,
                            String prefix,
                            long lectureId,
                            VIPLecturePhase.DayPlanModuleItem item) {
        keqianContainer.setVisibility(VISIBLE);
        qianghuaContainer.setVisibility(GONE);
        liveContainer.setVisibility(GONE);

        // Only the first item gets a top divider, so a stacked list shows a single divider above
        // its first row.
        keqianTopDividerView.setVisibility(index == 0 ? VISIBLE : GONE);
        // With index 0 this yields "1. ", and with index 4 it yields "5. ".
        keqianIndexView.setText(String.format(Locale.getDefault(), "%d. ", index + 1));
        keqianTitleView.setText(item.getTitle());
        // Status 1, 5 and 10 each pick a drawable. Any other status skips the call and leaves the
        // icon from an earlier bind.
        switch (item.getStatus()) {
            case 1:
                keqianStatusIconView.setImageResource(R.drawable.vip_lecture_phase_status_locked);
                break;
            case 5:
                keqianStatusIconView.setImageResource(R.drawable.vip_lecture_phase_status_unlock);
                break;
            case 10:
                keqianStatusIconView.setImageResource(R.drawable.vip_lecture_phase_status_finish);
                break;
        }
        keqianContainer.setOnClickListener(v -> {
            // The status is read again at tap time, from the captured item object. Status 1 only
            // records the tap and opens nothing.
            if (item.getStatus() == 1) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The route path starts with the caller's prefix; for prefix "abc" the path is
            // "/abc/vip_lecture/phase/module_item/detail". The item itself is passed as a
            // parameter, together with the index and lecture id, under request code 4.
            RouteRequest request = new RouteRequest.RouteRequestBuilder()
                    .setUrl(String.format("/%s/vip_lecture/phase/module_item/detail", prefix))
                    .putParam("index", index)
                    .putParam("lectureId", lectureId)
                    .putParam("dayPlanModuleItem", item)
                    .setRequestCode(4)
                    .build();
            Router.getInstance().open(v.getContext(), request);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void bindQianghua(int index, long lectureId, VIPLecturePhase.DayPlanModuleItem item) {
        keqianContainer.setVisibility(GONE);
        qianghuaContainer.setVisibility(VISIBLE);
        liveContainer.setVisibility(GONE);

        // A fresh 1-pixel-high, full-width params object replaces the layout's own params on every
        // bind. Any margin or constraint on the divider must therefore be set here, not in XML.
        ConstraintLayout.LayoutParams qianghuaTopDividerViewLayoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, 1);
        // The first item gets 15dp of space above its divider and later items get 20dp.
        qianghuaTopDividerViewLayoutParams.topMargin = DensityUtils.dipToPx(index == 0 ? 15.0F : 20.0F);
        // Without this constraint the divider would have no vertical anchor inside the
        // ConstraintLayout.
        qianghuaTopDividerViewLayoutParams.topToTop = qianghuaContainer.getId();
        qianghuaTopDividerView.setLayoutParams(qianghuaTopDividerViewLayoutParams);
        qianghuaTopDividerView.setVisibility(VISIBLE);

        qianghuaIndexView.setText(String.format(Locale.getDefault(), "%d. ", index + 1));
        qianghuaTitleView.setText(item.getTitle());
        switch (item.getStatus()) {
            case 1:
                qianghuaStatusIconView.setImageResource(R.drawable.vip_lecture_phase_status_locked);
                break;
            case 5:
                qianghuaStatusIconView.setImageResource(R.drawable.vip_lecture_phase_status_unlock);
                break;
            case 10:
                qianghuaStatusIconView.setImageResource(R.drawable.vip_lecture_phase_status_finish);
                break;
        }
        // userExercise may be null. It is handed as-is both to the tap handler and to the summary
        // formatter.
        UserExercise userExercise = item.getUserExercise();
        qianghuaContainer.setOnClickListener(v -> onQianghuaClick(item, lectureId, userExercise, v));
        String exerciseSummary = ExerciseTextFormatter.getExerciseSummary(userExercise);
        // An empty summary hides the line completely, so no blank row takes up space.
        if (!StringUtils2. isEmpty(exerciseSummary)) {
            qianghuaExerciseInfoView.setText(exerciseSummary);
            qianghuaExerciseInfoView.setVisibility(VISIBLE);
        } else {
            qianghuaExerciseInfoView.setVisibility(GONE);
        }
    }

    /**
     * The gate uses the item's exercise module status, not its overall status, so a qianghua row
     * can show an unlock icon and still be blocked.
     */
    private void onQianghuaClick(VIPLecturePhase.DayPlanModuleItem item,
                                 long lectureId,
                                 UserExercise userExercise,
                                 View v) {
        if (item.getExerciseModuleStatus() == 1) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        VipLecturePhaseRouter.openPhaseExercise(getContext(),
                lectureId, item.getDayPlanModuleItemId(), userExercise);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindLive(int index, String prefix, long lectureId, VIPLecturePhase.DayPlanModuleItem item) {
        keqianContainer.setVisibility(GONE);
        qianghuaContainer.setVisibility(GONE);
        liveContainer.setVisibility(VISIBLE);

        // The divider again gets new 1-pixel LinearLayout params on each bind, with the same 15dp
        // or 20dp top margin rule as the qianghua divider.
        LinearLayout.LayoutParams liveTopDividerViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        liveTopDividerViewLayoutParams.topMargin = DensityUtils.dipToPx(index == 0 ? 15.0F : 20.0F);
        liveTopDividerView.setLayoutParams(liveTopDividerViewLayoutParams);
        liveTopDividerView.setVisibility(VISIBLE);

        Episode episode = item.getEpisode();
        UserExercise userExercise = item.getUserExercise();
        VIPLecturePhase.Material material = item.getMaterial();

        // A null episode hides the whole episode block. Its texts and listeners from an earlier
        // bind stay attached but are not visible.
        if (episode != null) {
            // When the teacher is null, the avatar and name keep whatever an earlier bind set.
            if (episode.getTeacher() != null) {
                // The avatar URL is requested at 160 by 160. The default avatar is shown both
                // while it loads and if it fails.
                ImageLoader.with(getContext())
                        .load(episode.getTeacher().getAvatarUrl(160, 160))
                        .apply(new ImageOptions().placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default))
                        .into(liveEpisodeTeacherAvatarView);
                liveEpisodeTeacherNameView.setText(episode.getTeacher().getName());
            }
            liveEpisodeTitleView.setText(episode.getTitle());
            // The time label is the start date, a space, then start and end times joined by a
            // dash. For example, a date string D with times T1 and T2 gives "D T1-T2".
            String begin = FormatUtils.formatDate(episode.getStartTime());
            String interval = FormatUtils.formatTime(episode.getStartTime()) + "-" + FormatUtils.formatTime(episode.getEndTime());
            liveEpisodeTimeView.setText(String.format("%s %s", begin, interval));

            String watchStatus = ExerciseTextFormatter.getWatchStatus(episode);
            if (!StringUtils2.isEmpty(watchStatus)) {
                liveEpisodeWatchProgressView.setText(watchStatus);
                liveEpisodeWatchProgressView.setVisibility(VISIBLE);
            } else {
                liveEpisodeWatchProgressView.setVisibility(GONE);
            }

            // Title, time, video icon, progress label and teacher name all lead to the same
            // episode player through openEpisode.
            liveEpisodeTitleView.setOnClickListener(v -> onEpisodeTitleClick(prefix, episode, v));
            liveEpisodeTimeView.setOnClickListener(v -> onEpisodeTimeClick(prefix, episode, v));
            liveEpisodeVideoIcon.setOnClickListener(v -> onEpisodeVideoClick(prefix, episode, v));
            liveEpisodeWatchProgressView.setOnClickListener(v -> onEpisodeProgressClick(prefix, episode, v));
            liveEpisodeTeacherNameView.setOnClickListener(v -> onTeacherNameClick(prefix, episode, v));

            // A null stat leaves the comment count text unchanged, while the comment taps below
            // are still wired.
            if (episode.getEpisodeStat() != null) {
                liveEpisodeCommentCountView.setText(String.valueOf(episode.getEpisodeStat().getCount()));
            }

            liveEpisodeCommentIconView.setOnClickListener(v -> onCommentIconClick(prefix, episode, v));
            liveEpisodeCommentCountView.setOnClickListener(v -> onCommentCountClick(prefix, episode, v));

            // The handout controls exist only when the episode has a non-empty material id.
            boolean hasHandout = !StringUtils2.isEmpty(episode.getMaterialId());
            if (hasHandout) {
                // A new task is built on each bind. Its downloaded state is read once here to
                // choose the label, so the label does not change after a download finishes until
                // the row is bound again.
                EpisodeMaterialDownloadTask task = new EpisodeMaterialDownloadTask(prefix, episode);

                liveEpisodeMaterialIconView.setVisibility(VISIBLE);
                liveEpisodeMaterialTextView.setVisibility(VISIBLE);
                liveEpisodeMaterialTextView.setText(task.isDownloaded() ? "查看讲义" : "下载讲义");

                liveEpisodeMaterialIconView.setOnClickListener(v -> onMaterialIconClick(task, v));
                liveEpisodeMaterialTextView.setOnClickListener(v -> onMaterialTextClick(task, v));

            } else {
                liveEpisodeMaterialIconView.setVisibility(GONE);
                liveEpisodeMaterialTextView.setVisibility(GONE);
            }
            liveEpisodeContainer.setVisibility(VISIBLE);
        } else {
            liveEpisodeContainer.setVisibility(GONE);
        }
        // The divider under the episode is shown only when an exercise or material block follows
        // it, even when the episode block itself is hidden.
        liveEpisodeDividerView.setVisibility(userExercise != null || material != null ? VISIBLE : GONE);

        if (userExercise != null) {
            liveExerciseContainer.setVisibility(VISIBLE);
            // The exercise icon follows the exercise module status. Codes other than 1, 5 and 10
            // leave the previous icon.
            switch (item.getExerciseModuleStatus()) {
                case 1:
                    liveExerciseStatusIconView.setImageResource(R.drawable.vip_lecture_phase_status_locked);
                    break;
                case 5:
                    liveExerciseStatusIconView.setImageResource(R.drawable.vip_lecture_phase_status_unlock);
                    break;
                case 10:
                    liveExerciseStatusIconView.setImageResource(R.drawable.vip_lecture_phase_status_finish);
                    break;
            }
            String exerciseSummary = ExerciseTextFormatter.getExerciseSummary(userExercise);
            if (!StringUtils2.isEmpty(exerciseSummary)) {
                liveExerciseInfoView.setText(exerciseSummary);
                liveExerciseInfoView.setVisibility(VISIBLE);
            } else {
                liveExerciseInfoView.setVisibility(GONE);
            }
            liveExerciseContainer.setOnClickListener(v -> onExerciseClick(item, lectureId, userExercise, v));
        } else {
            liveExerciseContainer.setVisibility(GONE);
        }
        // The exercise divider depends only on the material. It can therefore show when the
        // exercise block is hidden, leaving the episode and exercise dividers adjacent.
        liveExerciseDividerView.setVisibility(material != null ? VISIBLE : GONE);

        if (material != null) {
            liveMaterialContainer.setVisibility(VISIBLE);
            // The material length is formatted as a storage size.
            liveMaterialLengthView.setText(StorageUtils2.formatSize(material.getLength()));
            liveMaterialNameView.setText(material.getTitle());
            // For materials, status 5 uses the download icon rather than the unlock icon that the
            // other blocks use.
            switch (item.getMaterialModuleStatus()) {
                case 1:
                    liveMaterialStatusIconView.setImageResource(R.drawable.vip_lecture_phase_status_locked);
                    break;
                case 5:
                    liveMaterialStatusIconView.setImageResource(R.drawable.vip_lecture_phase_material_download_icon_orange);
                    break;
                case 10:
                    liveMaterialStatusIconView.setImageResource(R.drawable.vip_lecture_phase_status_finish);
                    break;
            }
            liveMaterialContainer.setOnClickListener(v -> onMaterialClick(item, lectureId, material, v));
        } else {
            liveMaterialContainer.setVisibility(GONE);
        }
    }

    /**
     * Each of the five episode tap handlers opens the episode and then records the tap. They
     * differ only in which view they are attached to.
     */
    private void onEpisodeTitleClick(String prefix, Episode episode, View v) {
        openEpisode(prefix, episode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onEpisodeTimeClick(String prefix, Episode episode, View v) {
        openEpisode(prefix, episode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onEpisodeVideoClick(String prefix, Episode episode, View v) {
        openEpisode(prefix, episode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onEpisodeProgressClick(String prefix, Episode episode, View v) {
        openEpisode(prefix, episode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onTeacherNameClick(String prefix, Episode episode, View v) {
        openEpisode(prefix, episode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Both comment handlers open the episode's comment screen.
     */
    private void onCommentIconClick(String prefix, Episode episode, View v) {
        openEpisodeComments(prefix, episode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCommentCountClick(String prefix, Episode episode, View v) {
        openEpisodeComments(prefix, episode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Both handout handlers start the same task instance that was captured at bind time, so the
     * two controls act on one shared download.
     */
    private static void onMaterialIconClick(EpisodeMaterialDownloadTask task, View v) {
        task.start();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onMaterialTextClick(EpisodeMaterialDownloadTask task, View v) {
        task.start();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Same gate and route as onQianghuaClick. Exercise module status 1 blocks the exercise screen
     * from opening.
     */
    private void onExerciseClick(VIPLecturePhase.DayPlanModuleItem item,
                                 long lectureId,
                                 UserExercise userExercise,
                                 View v) {
        if (item.getExerciseModuleStatus() == 1) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        VipLecturePhaseRouter.openPhaseExercise(getContext(),
                lectureId, item.getDayPlanModuleItemId(), userExercise);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Unlike the exercise gate, a locked material shows a toast before recording the tap.
     */
    private void onMaterialClick(VIPLecturePhase.DayPlanModuleItem item,
                                 long lectureId,
                                 VIPLecturePhase.Material material,
                                 View v) {
        if (item.getMaterialModuleStatus() == 1) {
            UiHelper.showToast("资料未解锁");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        VipLectureMaterialDownloader.downloadMaterial(getContext(),
                lectureId, item.getDayPlanModuleItemId(), material);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Package-private rather than private, so other classes in this package can trigger playback
     * with the same context.
     */
    void openEpisode(String prefix, Episode episode) {
        EpisodeRouter.playEpisode(getContext(), prefix, episode);
    }

    void openEpisodeComments(String prefix, Episode episode) {
        EpisodeRouter.openEpisodeComments(getContext(), prefix, episode);
    }
}
