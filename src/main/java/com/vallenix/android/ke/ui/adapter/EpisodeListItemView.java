/*
 * Fills one episode row from an Episode and wires its comment and material tabs. bind sets the
 * teacher, title, time, score, watch progress and the visibility of each section, then hands off
 * to bindCommentTab and bindMaterialTab, which install click handlers. The mode argument picks
 * between two layouts: mode 1 hides watch progress, score and the download badge and disables the
 * comment tab, while any other mode shows them. The bound fields stay null until init has inflated
 * the layout and bound them, so bind can only run after that. Comment clicks leave through
 * CommentClickListener, and material clicks drive an EpisodeMaterialDownloadTask.
 */
package com.vallenix.android.ke.ui.adapter;

import android.app.Activity;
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
import com.vallenix.android.ui.RatingBar;
import com.vallenix.taskqueue.request.Status;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.RouteNavigator;
import unnamed.EpisodeMaterialDownloadTask;
import unnamed.ImageLoader;
import unnamed.ImageUrls;
import unnamed.StatLogger;
import unnamed.StringUtils;
import unnamed.DateFormatter;
import unnamed.UiHelper;

public class EpisodeListItemView extends FbLinearLayout {
    @BindView(R.id.episode_teacher_avatar)
    ImageView avatarImageView;

    @BindView(R.id.episode_downloaded_status)
    View downloadedStatusView;

    @BindView(R.id.episode_title)
    TextView titleView;

    @BindView(R.id.episode_item_progress_area)
    ViewGroup progressArea;

    @BindView(R.id.score_info_group)
    ViewGroup scoreInfoGroup;

    @BindView(R.id.episode_score_bar)
    RatingBar scoreBar;

    @BindView(R.id.episode_score_text)
    TextView scoreTextView;

    @BindView(R.id.watch_progress)
    TextView watchProgressView;

    @BindView(R.id.episode_teacher_name)
    TextView teacherNameView;

    @BindView(R.id.episode_time)
    TextView timeView;

    /**
     * Covers the row when mode is 1 and the play status is 0. bind resets it to GONE on every
     * call.
     */
    @BindView(R.id.episode_mask)
    View maskView;

    @BindView(R.id.episode_comment_tab)
    View commentTab;

    @BindView(R.id.episode_comment_tab_desc)
    TextView commentNumView;

    @BindView(R.id.episode_comment_tab_mask)
    View commentMaskView;

    @BindView(R.id.episode_material_tab)
    View materialTab;

    @BindView(R.id.episode_material_tab_icon)
    ImageView materialStatusIcon;

    @BindView(R.id.episode_material_tab_desc)
    TextView materialStatusView;

    /**
     * Set VISIBLE when the episode has no material and INVISIBLE otherwise, so it always keeps its
     * layout space.
     */
    @BindView(R.id.episode_material_tab_mask)
    View materialMaskView;

    @BindView(R.id.episode_item_divider)
    View dividerView;

    @BindView(R.id.tag_xianxia)
    ImageView tagXianXia;

    public EpisodeListItemView(Context context) {
        super(context);
    }

    public EpisodeListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates with attach true, so the layout's views become children of this view, and only then
     * binds. Binding before inflating would find none of the ids.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.episode_item_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Most visibilities are set on both branches of each condition, so a reused row does not keep
     * the state of an earlier episode. prefix only reaches the material download task, and
     * episodeDownloadStatus is read only when mode is not 1.
     */
    public void bind(final String prefix, final Episode episode, int mode, Status episodeDownloadStatus, boolean hideDivider,
                     final CommentClickListener listener) {
        // With no teacher, the avatar load is cleared and the name is blanked, so a reused row
        // does not show the previous teacher.
        if (episode.getTeacher() != null) {
            ImageLoader.load(avatarImageView, ImageUrls.getThumbnailUrl(episode
                    .getTeacher().getAvatar()));
            teacherNameView.setText(episode.getTeacher().getName());
        } else {
            ImageLoader.with(avatarImageView).clear(avatarImageView);
            teacherNameView.setText("");
        }
        titleView.setText(episode.getTitle());

        // Media types 1 and 2 show the duration after a fixed label. Type 0 shows the start to end
        // range. Any other type blanks the text.
        switch (episode.getMediaType()) {
            case 1:
            case 2:
                timeView.setText(String.format("时长%s", DateFormatter.formatDuration((long) episode.getDuration())));
                break;
            case 0:
                timeView.setText(DateFormatter.formatMonthDayTimeRange(episode.getStartTime(), episode.getEndTime()));
                break;
            default:
                timeView.setText("");
                break;
        }

        // A missing stat counts as a score of 0. The text keeps one decimal, so 3.67 becomes "3.7"
        // followed by the unit character.
        float score = episode.getEpisodeStat() != null ? episode.getEpisodeStat().getFiveGradeAvgScore() : 0f;
        scoreBar.setScore(score);
        scoreTextView.setText(String.format("%.1f分", score));

        BaseEpisode.EpisodeWatch watch = episode.getEpisodeWatch();
        // Made visible before the mode check, so a row reused from mode 1 shows progress again.
        watchProgressView.setVisibility(VISIBLE);
        if (1 == mode) {
            watchProgressView.setVisibility(View.GONE);
        } else {
            // Progress rules: a null watch record shows the not-watched text. A percent strictly
            // between 0 and 1 shows "watched to N%". A percent of 0 or less shows finished if
            // watchedTimes is above 0 and not-watched otherwise. A percent of 1 or more shows
            // finished. Only the not-watched text uses the episode_not_playing colour.
            if (episode.getEpisodeWatch() == null) {
                watchProgressView.setText("未观看");
                watchProgressView.setTextColor(getResources().getColor(R.color.episode_not_playing));
            } else if (episode.getEpisodeWatch().getWatchedPercent() > 0.00
                    && episode.getEpisodeWatch().getWatchedPercent() < 1.00) {
                // The cast truncates, so 0.456 gives 45 and 0.999 gives 99, never 100. A value
                // such as 0.004 gives 0, and the line below raises it to 1.
                int percent = (int) (episode.getEpisodeWatch().getWatchedPercent() * 100);
                // 观看的百分比大于0时，最小显示1%
                if (percent < 1) {
                    percent = 1;
                }

                watchProgressView.setText(String.format("观看至%s%%", percent));
                watchProgressView.setTextColor(getResources().getColor(R.color.text_gray_light));
            } else if (episode.getEpisodeWatch().getWatchedPercent() <= 0f) {
                if (episode.getEpisodeWatch().getWatchedTimes() > 0) {
                    watchProgressView.setText("已看完");
                    watchProgressView.setTextColor(getResources().getColor(R.color.text_gray_light));
                } else {
                    watchProgressView.setText("未观看");
                    watchProgressView.setTextColor(getResources().getColor(R.color.episode_not_playing));
                }
            } else {
                watchProgressView.setText("已看完");
                watchProgressView.setTextColor(getResources().getColor(R.color.text_gray_light));
            }
        }

        // Reset to hidden first. Only mode 1 with play status 0 shows it again, and that case also
        // hides the progress area.
        maskView.setVisibility(GONE);
        if (1 == mode) {
            downloadedStatusView.setVisibility(GONE);
            scoreInfoGroup.setVisibility(GONE);
            if (episode.getPlayStatus() == 0) {
                maskView.setVisibility(VISIBLE);
                progressArea.setVisibility(GONE);
            }
            if (!episode.isCanSupportLive()) {
                // 没有直播
                progressArea.setVisibility(GONE);
            }
        } else {
            scoreInfoGroup.setVisibility(VISIBLE);
            // Only Status.COMPLETED shows the downloaded badge. Any other status, null included,
            // hides it.
            if (Status.COMPLETED == episodeDownloadStatus) {
                downloadedStatusView.setVisibility(VISIBLE);
            } else {
                downloadedStatusView.setVisibility(GONE);
            }
            if (episode.isCanSupportReplay()) {
                // 只有回放课程显示进度条
                progressArea.setVisibility(VISIBLE);
            } else {
                progressArea.setVisibility(GONE);
            }
        }

        // The tabs are bound after the main fields. Each helper replaces the click listener left
        // on its tab by a previous bind.
        bindCommentTab(episode, mode, listener);
        bindMaterialTab(prefix, episode, mode, listener);
        if (hideDivider) {
            dividerView.setVisibility(GONE);
        } else {
            dividerView.setVisibility(VISIBLE);
        }

        // TEACH_CHANNEL_OFFLINE is the only value that shows the tagXianXia image.
        int icon = episode.getTeachChannel() == Episode.TEACH_CHANNEL_OFFLINE ?
                VISIBLE : GONE;
        tagXianXia.setVisibility(icon);
    }

    /**
     * In mode 1 the tab shows the no-comment tip, is masked and is disabled, and its listener
     * becomes UiHelper.trackClickListener. Otherwise the tab shows the comment count from the
     * stat, or the tip when the count is 0 or the stat is missing. A click forwards the episode to
     * the listener, which may be null, and then records the click for tracking.
     */
    private void bindCommentTab(final Episode episode, int mode, final CommentClickListener listener) {
        int commentNum = 0;
        if (1 == mode) {
            commentNumView.setText(R.string.ke_episode_no_comment_tip);
            commentMaskView.setVisibility(VISIBLE);
            commentTab.setOnClickListener(UiHelper.trackClickListener);
            commentTab.setEnabled(false);
        } else {
            commentTab.setEnabled(true);
            commentMaskView.setVisibility(GONE);
            if (episode.getEpisodeStat() != null) {
                commentNum = episode.getEpisodeStat().getCount();
            }

            if (commentNum == 0) {
                commentNumView.setText(R.string.ke_episode_no_comment_tip);
            } else {
                // Appending an empty string turns the int into its decimal text, so 12 shows as
                // "12".
                commentNumView.setText(commentNum + "");
            }
            commentTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentClick(episode);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * A new download task is built on each bind when a material id exists. The label and icon
     * reflect isDownloaded at bind time. An empty material id gives a disabled, masked tab whose
     * click only records tracking.
     */
    private void bindMaterialTab(final String prefix, final Episode episode, int mode, CommentClickListener commentListener) {
        if (StringUtils.isEmpty(episode.getMaterialId())) {
            materialMaskView.setVisibility(VISIBLE);
            materialTab.setEnabled(false);
            materialTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            materialStatusView.setText(R.string.episode_material_none_tip);
            materialStatusIcon.setImageResource(R.drawable.episode_material);

        } else {
            materialMaskView.setVisibility(View.INVISIBLE);
            materialTab.setEnabled(true);
            final EpisodeMaterialDownloadTask downloadTask = new EpisodeMaterialDownloadTask(prefix, episode);
            if (downloadTask.isDownloaded()) {
                materialStatusView.setText(R.string.episode_material_open);
                materialStatusIcon.setImageResource(R.drawable.episode_material);
            } else {
                materialStatusView.setText(R.string.ke_episode_material_download);
                materialStatusIcon.setImageResource(R.drawable.download_gray);
            }
            materialTab.setOnClickListener(v -> onMaterialTabClick(downloadTask, v));
        }
    }

    /**
     * isDownloaded is checked again at click time, so a download that finished after bind opens
     * the material instead of starting another download. Tracking runs after either branch.
     */
    private void onMaterialTabClick(EpisodeMaterialDownloadTask downloadTask, View v) {
        if (downloadTask.isDownloaded()) {
            StatLogger.getInstance().setUserId(getContext(), "fb_episode_browse_handouts");
            downloadTask.open(v.getContext());
        } else {
            StatLogger.getInstance().setUserId(getContext(), "fb_episode_download_handouts");
            downloadTask.start();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives the same Episode that was passed to bind, typed as its BaseEpisode.
     */
    public interface CommentClickListener {
        void onCommentClick(BaseEpisode episode);
    }

    /**
     * Comment listener that opens the episode through RouteNavigator with the given activity and
     * prefix, then logs the browse event.
     */
    public static class EvaluateClickListener implements CommentClickListener {
        /**
         * Held by the listener and passed unchanged to every navigation and log call.
         */
        Activity activity;
        String prefix;

        public EvaluateClickListener(Activity activity, String prefix) {
            this.activity = activity;
            this.prefix = prefix;
        }

        @Override
        public void onCommentClick(BaseEpisode episode) {
            // Navigation runs before the event string is logged against the activity.
            RouteNavigator.openBaseEpisode(activity, prefix, episode, true);
            StatLogger.getInstance().setUserId(activity, "fb_episode_browse_evaluate");
        }
    }
}
