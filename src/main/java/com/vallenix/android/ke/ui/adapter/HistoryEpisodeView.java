/*
 * Renders one entry of an episode history list, pairing an episode with the content it belongs to.
 * bind fills the avatar, names, watch progress and material state. It then chooses the click
 * handlers for the episode area from the episode play status, and for the lecture-name bar from
 * the content type. setLabel can show a section header above the row. Each click logs a numbered
 * event, navigates through RouteNavigator using the activity held by AppRuntime, and then records
 * the click for tracking. The course prefix, or an empty string when there is no course, goes to
 * every navigation and to the material download task.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.activity.EpisodeListActivity;
import com.vallenix.android.ke.data.ContentEpisode;
import com.vallenix.android.ke.data.LectureCourse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AppRuntime;
import unnamed.RouteNavigator;
import unnamed.EpisodeMaterialDownloadTask;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.StatLogger;
import unnamed.StringUtils;
import unnamed.BlackToastUtils;

public class HistoryEpisodeView extends FbLinearLayout {
    @BindView(R.id.label_bar)
    ViewGroup labelBar;
    /**
     * Extra spacing inside the header, shown only when setLabel is called with needPadding true.
     */
    @BindView(R.id.padding_view)
    View paddingView;
    @BindView(R.id.label)
    TextView labelView;
    @BindView(R.id.episode_content_container)
    ViewGroup episodeContentContainer;
    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.episode_name)
    TextView episodeNameView;
    @BindView(R.id.teacher_name)
    TextView teacherNameView;
    @BindView(R.id.watch_progress)
    TextView watchProgressView;
    @BindView(R.id.lecture_name_bar)
    ViewGroup lectureNameBar;
    @BindView(R.id.tag)
    TextView tagView;
    @BindView(R.id.lecture_name)
    TextView lectureNameView;
    @BindView(R.id.material_container)
    ViewGroup materialContainer;
    @BindView(R.id.material_icon)
    ImageView materialIcon;
    @BindView(R.id.material_status)
    TextView materialStatusView;

    public HistoryEpisodeView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.item_my_episode_history_vertical, this, true);
        ButterKnife.bind(this);
    }

    /**
     * When show is false, only the bar is hidden, and the title and padding keep their earlier
     * state.
     */
    public void setLabel(boolean show, String title, boolean needPadding) {
        if (!show) {
            labelBar.setVisibility(GONE);
            return;
        }
        labelBar.setVisibility(VISIBLE);
        labelView.setText(title);
        paddingView.setVisibility(needPadding ? VISIBLE : GONE);
    }

    /**
     * contentEpisode, its episode and that episode's teacher are dereferenced without checks, so
     * all three must be non-null here. course may be null.
     */
    public void bind(final ContentEpisode contentEpisode, LectureCourse course) {
        // The default avatar is the placeholder while the image loads, and the image is
        // center-cropped into the view.
        ImageLoader.with(this)
                .load(ImageUrls.getThumbnailUrl(contentEpisode.getEpisode().getTeacher().getAvatar()))
                .apply(new ImageOptions().placeholder(R.drawable.icon_teacher_avatar_default).centerCrop())
                .into(avatarView);
        episodeNameView.setText(contentEpisode.getEpisode().getTitle());
        teacherNameView.setText(contentEpisode.getEpisode().getTeacher().getName());
        lectureNameView.setText(contentEpisode.getContentTitle());

        if (course != null) {
            tagView.setText(course.getShortName());
        }

        // Reset to visible because status 1 and unlisted statuses hide it below.
        watchProgressView.setVisibility(VISIBLE);
        // This value is captured by every click lambda set below and passed to the material task.
        String prefix = course != null ? course.getPrefix() : "";
        bindMaterial(contentEpisode, prefix);

        int status = contentEpisode.getEpisode().getPlayStatus();
        // Cleared first, so status 2 and unlisted statuses leave the episode area without any
        // handler from a previous bind.
        episodeContentContainer.setOnClickListener(null);
        // Status 1 hides progress and opens the episode on click. Status 2 shows a fixed status
        // text and sets no click handler. Status 3 shows watch progress and opens the replay on
        // click.
        switch (status) {
            case 1:
                watchProgressView.setVisibility(GONE);
                episodeContentContainer.setOnClickListener(v -> onEpisodeClick(contentEpisode, prefix, v));
                break;
            case 2:
                watchProgressView.setText("转码中");
                break;
            case 3:
                bindWatchProgress(contentEpisode.getEpisode().getEpisodeWatch());
                episodeContentContainer.setOnClickListener(v -> onEpisodeReplayClick(contentEpisode, prefix, v));
                break;
            default:
                watchProgressView.setVisibility(GONE);
                break;
        }

        // Content type 0 opens the lecture episode list whatever the play status. Type 6 opens the
        // live list for status 1, or the replay list for status 2 or 3. Any other combination
        // leaves the bar without a handler.
        lectureNameBar.setOnClickListener(null);
        if (contentEpisode.getContentType() == 0) {
            lectureNameBar.setOnClickListener(v -> onContentReplayClick(contentEpisode, prefix, v));
        } else if (contentEpisode.getContentType() == 6) {
            status = contentEpisode.getEpisode().getPlayStatus();
            switch (status) {
                case 1:
                    lectureNameBar.setOnClickListener(v -> onContentClick(contentEpisode, prefix, v));
                    break;
                case 2:
                case 3:
                    lectureNameBar.setOnClickListener(v -> onContentDetailClick(contentEpisode, prefix, v));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both episode click handlers log event 40010601. The three content handlers below share
     * 40010602.
     */
    private void onEpisodeClick(ContentEpisode contentEpisode, String prefix, View v) {
        StatLogger.logEvent(40010601);
        openEpisode(contentEpisode, prefix);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onEpisodeReplayClick(ContentEpisode contentEpisode, String prefix, View v) {
        StatLogger.logEvent(40010601);
        openEpisodeReplay(contentEpisode, prefix);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onContentReplayClick(ContentEpisode contentEpisode, String prefix, View v) {
        StatLogger.logEvent(40010602);
        openContentReplay(contentEpisode, prefix);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onContentClick(ContentEpisode contentEpisode, String prefix, View v) {
        StatLogger.logEvent(40010602);
        openContent(contentEpisode, prefix);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onContentDetailClick(ContentEpisode contentEpisode, String prefix, View v) {
        StatLogger.logEvent(40010602);
        openContentDetail(contentEpisode, prefix);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The container is always shown. An empty material id gives the masked background, a faded
     * colour and no click handler. Otherwise the background and text colour are reset, which
     * undoes a faded state left by an earlier bind, and a new download task decides the label and
     * icon.
     */
    private void bindMaterial(final ContentEpisode contentEpisode, final String prefix) {
        String materialId = contentEpisode.getEpisode().getMaterialId();
        materialContainer.setVisibility(VISIBLE);

        if (StringUtils.isEmpty(materialId)) {
            materialStatusView.setText(R.string.episode_material_none_tip);
            materialIcon.setImageResource(R.drawable.episode_material_none);
            materialContainer.setBackgroundResource(R.drawable.btn_round_mask_prev);
            materialContainer.setOnClickListener(null);
            materialStatusView.setTextColor(materialStatusView.getResources().getColor(R.color.text_gray_alpha));

        } else {
            materialContainer.setBackgroundResource(R.drawable.btn_round_empty_gray_large_radius);
            materialStatusView.setTextColor(materialStatusView.getResources().getColor(R.color.text_gray));
            final EpisodeMaterialDownloadTask downloadTask = new EpisodeMaterialDownloadTask(prefix, contentEpisode.getEpisode());
            if (downloadTask.isDownloaded()) {
                materialStatusView.setText(R.string.episode_material_open);
                materialIcon.setImageResource(R.drawable.episode_material);
            } else {
                materialStatusView.setText(R.string.ke_episode_material_download);
                materialIcon.setImageResource(R.drawable.download_gray);
            }
            materialContainer.setOnClickListener(v -> onMaterialClick(downloadTask, v));
        }
    }

    /**
     * Checks isDownloaded again at click time. Opening and starting a download each log their own
     * numbered event and event string, and tracking runs after both.
     */
    private void onMaterialClick(EpisodeMaterialDownloadTask downloadTask, View v) {
        if (downloadTask.isDownloaded()) {
            StatLogger.logEvent(40010603);
            StatLogger.getInstance().setUserId(getContext(), "fb_episode_browse_handouts");
            downloadTask.open(v.getContext());
        } else {
            StatLogger.logEvent(40010604);
            StatLogger.getInstance().setUserId(getContext(), "fb_episode_download_handouts");
            downloadTask.start();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Same rules as the list item's progress text, without colour changes. For example, 0.456
     * shows 45%, and a percent of 0 with watchedTimes 2 shows the finished text.
     */
    private void bindWatchProgress(BaseEpisode.EpisodeWatch watch) {
        if (watch == null) {
            watchProgressView.setText("未观看");
        } else if (watch.getWatchedPercent() > 0.00 && watch.getWatchedPercent() < 1.00) {
            int percent = (int) (watch.getWatchedPercent() * 100);
            if (percent < 1) {
                percent = 1;
            }
            watchProgressView.setText(String.format("观看至%s%%", percent));
        } else if (watch.getWatchedPercent() <= 0f) {
            if (watch.getWatchedTimes() > 0) {
                watchProgressView.setText("已看完");
            } else {
                watchProgressView.setText("未观看");
            }
        } else {
            watchProgressView.setText("已看完");
        }
    }

    /**
     * Navigation uses the activity from AppRuntime, not this view's context.
     */
    private void openContent(ContentEpisode contentEpisode, String prefix) {
        // Opens the live list for the content id.
        RouteNavigator.openLiveList(AppRuntime.getInstance().getActivity(), prefix, contentEpisode.getContentId());
    }

    /**
     * Unlike the other content openers, this also passes the content title.
     */
    private void openContentDetail(ContentEpisode contentEpisode, String prefix) {
        RouteNavigator.openReplayList(AppRuntime.getInstance().getActivity(), prefix,
                contentEpisode.getContentId(), contentEpisode.getContentTitle());
    }

    private void openContentReplay(ContentEpisode contentEpisode, String prefix) {
        RouteNavigator.openLectureEpisodeList(AppRuntime.getInstance().getActivity(), prefix, contentEpisode.getContentId());
    }

    /**
     * A null episode shows the invalid-episode toast. An offline teach channel registers the
     * unavailable dialog with the current activity's lifecycle delegate and does not navigate.
     */
    private void openEpisode(ContentEpisode contentEpisode, String prefix) {
        if (contentEpisode == null || contentEpisode.getEpisode() == null) {
            BlackToastUtils.showToast("无效课时");
            return;
        }
        if (contentEpisode.getEpisode().getTeachChannel() == Episode.TEACH_CHANNEL_OFFLINE) {
            AppRuntime.getInstance().getActivity().getLifecycleDelegate().register(EpisodeListActivity.XianxiaLiveEpisodeUnavailableDialog.class);
            return;
        }
        RouteNavigator.openEpisode(AppRuntime.getInstance().getActivity(), prefix, contentEpisode.getEpisode());
    }

    /**
     * Same null guard as openEpisode, but with no teach-channel check before opening by media.
     */
    private void openEpisodeReplay(ContentEpisode contentEpisode, String prefix) {
        if (contentEpisode == null || contentEpisode.getEpisode() == null) {
            BlackToastUtils.showToast("无效课时");
            return;
        }
        RouteNavigator.openEpisodeByMedia(AppRuntime.getInstance().getActivity(), prefix, contentEpisode.getEpisode());
    }
}
