/*
 * A list row that shows one member course episode: its title, an optional tag image, a play
 * button, watch progress, a rating tag row, the teacher avatar, a material download or open row,
 * and a comment count. init inflates the layout into this view and binds the child fields, so the
 * fields stay null until it has run. bindEpisode is the single entry point: it returns early when
 * the episode or its detail is null, then hands the episode to private helpers, each of which sets
 * its views to visible or gone on every call. The material and comment click listeners are
 * replaced on each bind and capture that bind's ke string and episode.
 */
package com.vallenix.android.module.vip.course.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.course.data.MemberEpisode;
import com.vallenix.android.ui.RatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CommentRouter;
import unnamed.EpisodeMaterialDownloadTask;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.VipImageUrls;
import unnamed.StringUtils;

public class MemberEpisodeItemView extends FbLinearLayout {

    /**
     * Holds the member info tags plus a score view at index 0; updateMemberTags rebuilds it on
     * each bind according to the status argument.
     */
    @BindView(R.id.member_tag)
    MemberTagFlowLayout memberTagView;
    @BindView(R.id.episode_tag)
    ImageView episodeTagView;
    @BindView(R.id.episode_name)
    TextView episodeNameView;
    @BindView(R.id.play_btn)
    ImageView playBtn;
    @BindView(R.id.watch_progress)
    TextView watchProgressView;
    @BindView(R.id.avatar)
    ImageView teacherAvatarView;
    @BindView(R.id.material_container)
    ViewGroup materialContainer;
    @BindView(R.id.episode_material_icon)
    ImageView materialIconView;
    @BindView(R.id.episode_material_desc)
    TextView materialDescView;
    @BindView(R.id.comment)
    TextView commentView;
    /**
     * Shown only when bindEpisode receives hasAudition true.
     */
    @BindView(R.id.trial)
    View trial;

    public MemberEpisodeItemView(Context context) {
        super(context);
    }

    public MemberEpisodeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberEpisodeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // attachToRoot is true, so the layout's views become children of this view, and
        // ButterKnife.bind must come after this call or the ids would not be found.
        inflater.inflate(R.layout.vip_member_episode_item, this, true);
        ButterKnife.bind(this);
    }

    /**
     * @param memberEpisode 内容
     * @param status        状态
     */
    public void bindEpisode(int status, MemberEpisode memberEpisode, String ke, MaterialClickInterceptor interceptor, boolean hasAudition) {
        if (memberEpisode == null || memberEpisode.getEpisodeDetail() == null) {
            return;
        }

        Episode episode = memberEpisode.getEpisodeDetail();

        MemberEpisode.Tag tag = memberEpisode.getTag();
        if (tag == null) {
            episodeTagView.setVisibility(GONE);
        } else {
            episodeTagView.setVisibility(VISIBLE);
            // Reads the tag again through getTag(), which is the same value checked above.
            ImageLoader.with(this).load(memberEpisode.getTag().url).into(episodeTagView);
        }

        updatePlayButton(episode);
        updateMemberTags(status, memberEpisode, episode);

        String title;
        // TextUtils.isEmpty is true for null as well as "", so either case falls back to the
        // episode's own title.
        if (TextUtils.isEmpty(memberEpisode.getTitle())) {
            title = episode.getTitle();
        } else {
            title = memberEpisode.getTitle();
        }
        episodeNameView.setText(title);
        trial.setVisibility(hasAudition ? View.VISIBLE : View.GONE);
        updateWatchProgress(episode);
        updateTeacher(episode);
        bindMaterial(ke, episode, interceptor);
        bindComment(ke, episode);
    }

    private void updatePlayButton(Episode episode) {
        // Play status 0 hides the button and any other value shows it; updateWatchProgress and
        // updateMemberTags use the same field with 0 and 1.
        if (episode.getPlayStatus() == 0) {
            playBtn.setVisibility(GONE);
        } else {
            playBtn.setVisibility(VISIBLE);
        }
    }

    private void updateTeacher(Episode episode) {
        if (episode.getTeacher() == null) {
            teacherAvatarView.setVisibility(GONE);
        } else {
            teacherAvatarView.setVisibility(VISIBLE);
            ImageLoader.with(this)
                    .load(VipImageUrls.buildImageUrl(episode.getTeacher().getAvatar()))
                    .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default))
                    .into(teacherAvatarView);
        }
    }

    private void updateWatchProgress(Episode episode) {
        // Both 0 and 1 hide the progress text. The branches below show "未观看" for no watch record,
        // a percentage for a fraction strictly between 0 and 1, and "已看完" for 1.0 or more.
        if (episode.getPlayStatus() == 0 || episode.getPlayStatus() == 1) {
            watchProgressView.setVisibility(GONE);
        } else {
            watchProgressView.setVisibility(VISIBLE);
            if (episode.getEpisodeWatch() == null) {
                watchProgressView.setText("未观看");
                watchProgressView.setTextColor(0xffffa115);
            } else if (episode.getEpisodeWatch().getWatchedPercent() > 0 && episode.getEpisodeWatch().getWatchedPercent() < 1.0) {
                // Truncates rather than rounds, so 0.567 becomes 56; a small fraction such as
                // 0.004 gives 0 and is clamped to 1 below, so a started episode never reads 0%.
                int percent = (int) (episode.getEpisodeWatch().getWatchedPercent() * 100);
                if (percent < 1) {
                    percent = 1;
                }
                watchProgressView.setText(String.format("观看至%s%%", percent));
                watchProgressView.setTextColor(0xffffa115);
            } else if (episode.getEpisodeWatch().getWatchedPercent() <= 0) {
                // A non-positive percent with at least one recorded watch counts as finished. Only
                // zero watches shows as unwatched.
                if (episode.getEpisodeWatch().getWatchedTimes() > 0) {
                    watchProgressView.setText("已看完");
                    watchProgressView.setTextColor(getResources().getColor(R.color.text_gray_light));
                } else {
                    watchProgressView.setText("未观看");
                    watchProgressView.setTextColor(0xffffa115);
                }
            } else {
                watchProgressView.setText("已看完");
                watchProgressView.setTextColor(getResources().getColor(R.color.text_gray_light));
            }
        }
    }

    private void updateMemberTags(int bizType, MemberEpisode memberEpisode, Episode episode) {
        // The score view is shown under the same play-status rule that shows the watch progress.
        boolean isCanShowCommentCount = episode.getPlayStatus() != 0 && episode.getPlayStatus() != 1;
        // bizType 1 replaces all tags with the member infos, and 2 removes every child. Any other
        // value keeps the current tags and drops only an earlier score view before the score view
        // is added.
        if (1 == bizType) {
            final String[] memberInfos = memberEpisode.getValidMemberInfos();
            MemberTagFlowLayout.Tag[] tags = new MemberTagFlowLayout.Tag[memberInfos.length];
            for (int i = 0; i < memberInfos.length; i++) {
                tags[i] = new MemberTagFlowLayout.Tag(memberInfos[i], R.drawable.vip_bg_round_member_tag);
            }
            memberTagView.setItems(tags);
        } else if (2 == bizType) {
            memberTagView.removeAllViews();
        } else {
            // Walks backwards so that removing a child does not shift the indices still to be
            // visited.
            for (int i = memberTagView.getChildCount() - 1; i >= 0; i--) {
                // A score view is recognised by containing the rating bar id from
                // vip_member_episode_item_score.
                if (memberTagView.getChildAt(i).findViewById(R.id.episode_score_bar) != null) {
                    memberTagView.removeViewAt(i);
                }
            }
        }
        if (isCanShowCommentCount) {
            View scoreView = createScoreView(episode);
            // Index 0 puts the score before every member tag; removing the old score view first
            // keeps two from piling up in the "other" status branch.
            memberTagView.addView(scoreView, 0);
        }
    }

    private View createScoreView(Episode episode) {
        float avgScore = episode.getEpisodeStat().getFiveGradeAvgScore();
        // Inflated with no parent, so it gets its layout params only when addView attaches it.
        View scoreTxtLayout = View.inflate(getContext(), R.layout.vip_member_episode_item_score, null);
        RatingBar scoreBar = (RatingBar) scoreTxtLayout.findViewById(R.id.episode_score_bar);
        scoreBar.setScore(avgScore);
        TextView scoreTxt = (TextView) scoreTxtLayout.findViewById(R.id.episode_score);
        // One decimal place: an average of 4.0 is shown as "4.0分".
        scoreTxt.setText(String.format("%.1f分", avgScore));
        return scoreTxtLayout;
    }

    private void bindComment(String ke, Episode episode) {
        // The listener is set on every bind, so a reused view opens the comments for the episode
        // it was last bound to.
        commentView.setOnClickListener(v -> {
            CommentRouter.openCommentList(getContext(), ke, episode, true, episode.getBizType(), true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A missing stat, or a count of 0 or less, shows the no-comment string; otherwise the raw
        // count, such as "12", is shown.
        if (episode.getEpisodeStat() == null || episode.getEpisodeStat().getCount() <= 0) {
            commentView.setText(R.string.ke_episode_no_comment_tip);
        } else {
            commentView.setText(String.valueOf(episode.getEpisodeStat().getCount()));
        }
    }

    private void bindMaterial(String ke, Episode episode, MaterialClickInterceptor interceptor) {
        if (StringUtils.isEmpty(episode.getMaterialId())) {
            // 课程没有 material 隐藏讲义主多的下载位
            materialContainer.setVisibility(View.GONE);
        } else {
            materialContainer.setVisibility(View.VISIBLE);
            // Re-enables the container on every bind.
            materialContainer.setEnabled(true);

            // A new task is built per bind; isDownloaded is checked here for the label and again
            // at click time, so the click follows the current download state even when the label
            // has not been refreshed yet.
            final EpisodeMaterialDownloadTask downloadTask = new EpisodeMaterialDownloadTask(ke, episode);
            if (downloadTask.isDownloaded()) {
                materialDescView.setText(R.string.ke_episode_material_open);
                materialIconView.setImageResource(R.drawable.vip_member_view_material);
            } else {
                materialDescView.setText(R.string.ke_episode_material_download);
                materialIconView.setImageResource(R.drawable.vip_member_material_download);
            }

            materialContainer.setOnClickListener(v -> {
                // The interceptor returning false stops the click after only the analytics
                // tracking; returning true, or no interceptor at all, goes on to open or download.
                if (interceptor != null && !interceptor.onClickMaterial()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (downloadTask.isDownloaded()) {
                    EventTracker.getInstance().trackEvent(getContext(), "fb_episode_browse_handouts");
                    EventTracker.getInstance().trackEvent(getContext(), "fb_episode_browse_handouts_others");
                    downloadTask.open(v.getContext());
                } else {
                    EventTracker.getInstance().trackEvent(getContext(), "fb_episode_download_handouts");
                    downloadTask.start();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * onClickMaterial returns true to let the default open or download go ahead, and false to stop
     * it.
     */
    public interface MaterialClickInterceptor {
        boolean onClickMaterial();
    }
}
