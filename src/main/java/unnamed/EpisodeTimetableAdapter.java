/*
 * Lists the episodes of a timetable, one row per EpisodesBeanWrapper, with start and end time,
 * teacher and title, content title and a status line. setEpisodes replaces the adapter's own list.
 * updateWatchProgress changes one episode's watch record in place and redraws only that row.
 * resolveStatus turns the start time and the watch record into the status text, a color and a
 * state flag. The view holder stores the wrapper and that status as view tags, so its click
 * handlers can open the lecture list or the player, or show a toast instead.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.calendar.entity.EpisodesBeanWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class EpisodeTimetableAdapter
        extends RecyclerView.Adapter<EpisodeTimetableAdapter.EpisodeViewHolder> {

    /**
     * Owned by the adapter: setEpisodes copies the given elements into it, so later changes to the
     * caller's list do not change the rows. The wrappers and episodes themselves are shared, not
     * copied.
     */
    private final List<EpisodesBeanWrapper> episodeWrappers = new ArrayList<>();

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createEpisodeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        bindEpisodeViewHolder(holder, position);
    }

    @NonNull
    public EpisodeViewHolder createEpisodeViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.ke_calendar_timetable_detail_item, parent, false);
        return new EpisodeViewHolder(view);
    }

    public void bindEpisodeViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        holder.bind(episodeWrappers.get(position));
    }

    public void updateWatchProgress(long episodeId,
                                    int watchedLength, double watchedPercent) {
        if (CollectionUtils3.isEmpty(episodeWrappers)) {
            return;
        }

        // Linear scan; only the first wrapper whose episode id matches is updated, and the loop
        // stops there.
        for (int i = 0; i < episodeWrappers.size(); i++) {
            Episode episode = episodeWrappers.get(i).getEpisode();
            if (episode != null && episode.getId() == episodeId) {
                BaseEpisode.EpisodeWatch episodeWatch = episode.getEpisodeWatch();
                if (episodeWatch == null) {
                    // An episode with no watch record gets a new one, which is attached to the
                    // episode below.
                    episodeWatch = new BaseEpisode.EpisodeWatch();
                }

                episodeWatch.setWatchedLength(watchedLength);
                episodeWatch.setWatchedPercent(watchedPercent);
                episode.setEpisodeWatch(episodeWatch);
                // Redraws only row i, which runs resolveStatus again so the progress text shows
                // the new percent.
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setEpisodes(@Nullable List<EpisodesBeanWrapper> episodeWrappers) {
        this.episodeWrappers.clear();
        if (episodeWrappers != null) {
            this.episodeWrappers.addAll(episodeWrappers);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return episodeWrappers.size();
    }

    /**
     * The defaults are an empty text, a transparent color and state 0. State 1 is set only when
     * the episode is more than an hour away, and onPlayClick reads it to block playback.
     */
    static class EpisodeStatus {
        String text = "";
        int color = Color.TRANSPARENT;
        int state = 0;
    }

    /**
     * 根据课节当前的状态，获取显示的文字和颜色
     *
     * @return 返回处理过的 episode status
     */
    private static EpisodeStatus resolveStatus(Episode episode) {
        EpisodeStatus episodeStatus = new EpisodeStatus();
        long now = System.currentTimeMillis();
        long startTime = episode.getStartTime();
        long start1HourTime = startTime - 1000 * 60 * 60;
        long start30MinTime = startTime - 1000 * 60 * 30;

        // Example with a start time of 10:00: at 8:50 the row shows not started with state 1. At
        // 9:10 it shows not started with state 0. From 9:30 on, including after the start, the
        // watch record decides.
        if (now < start1HourTime) {
            episodeStatus.text = "未开课";
            episodeStatus.color = Color.parseColor("#FF999999");
            episodeStatus.state = 1;
        } else if (now >= start1HourTime && now < startTime && now < start30MinTime) {
            episodeStatus.text = "未开课";
            episodeStatus.color = Color.parseColor("#FF999999");
        } else {
            BaseEpisode.EpisodeWatch watch = episode.getEpisodeWatch();
            if (watch == null) {
                episodeStatus.text = "未观看";
                episodeStatus.color = Color.parseColor("#FF3C7CFC");
            } else if (watch.getWatchedPercent() <= 0) {
                // A zero percent with a positive watch count is shown as finished (已看完) rather
                // than unwatched.
                if (watch.getWatchedTimes() > 0) {
                    episodeStatus.text = "已看完";
                    episodeStatus.color = Color.parseColor("#FF999999");
                } else {
                    episodeStatus.text = "未观看";
                    episodeStatus.color = Color.parseColor("#FF3C7CFC");
                }
            } else if (watch.getWatchedPercent() > 0 && watch.getWatchedPercent() < 1f) {
                // The percent is truncated, not rounded, so 0.456 gives "观看至45%" (watched to 45%).
                episodeStatus.text = "观看至" + (int) (watch.getWatchedPercent() * 100) + "%";
                episodeStatus.color = Color.parseColor("#FF999999");
            } else {
                episodeStatus.text = "已看完";
                episodeStatus.color = Color.parseColor("#FF999999");
            }
        }

        return episodeStatus;
    }

    static final class EpisodeViewHolder extends RecyclerView.ViewHolder {

        /**
         * Its tag holds the bound EpisodesBeanWrapper, which both click handlers read, while
         * playButton's tag holds the EpisodeStatus.
         */
        private View contentPanel;
        TextView startTimeView;
        TextView endTimeView;
        // 内容标题
        TextView descriptionView;
        // 观看进度
        TextView playingProgressView;
        // 播放按钮
        View playButton;
        // 老师 · 课节标题
        TextView nameView;

        EpisodeViewHolder(@NonNull View itemView) {
            super(itemView);

            contentPanel = itemView.findViewById(R.id.contentPanel);
            startTimeView = itemView.findViewById(R.id.startTime);
            endTimeView = itemView.findViewById(R.id.endTime);
            nameView = itemView.findViewById(R.id.name);
            descriptionView = itemView.findViewById(R.id.description);
            playingProgressView = itemView.findViewById(R.id.playingProgress);
            playButton = itemView.findViewById(R.id.play_btn);

            // The listeners are set once here and find the current row's data through the view
            // tags that bind sets, so recycled holders need no new listeners.
            descriptionView.setOnClickListener(this::onDescriptionClick);
            contentPanel.setOnClickListener(this::onPlayClick);
        }

        // 点击描述的逻辑
        private void onDescriptionClick(View view) {
            EpisodesBeanWrapper wrapper = (EpisodesBeanWrapper) contentPanel.getTag();

            LectureRoutes.navigateToLectureList(view.getContext(), wrapper.getKePrefix(),
                    wrapper.getContentType(), wrapper.getContentId());

            StatLogger.logEvent(40011404);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        // 点击播放的逻辑
        private void onPlayClick(View view) {
            // 1. 未开课或不支持回放时，弹提示
            // 2. 否则打开对应 EpisodesBeanWrapper 的 Episode 的播放页面
            EpisodeStatus episodeStatus = (EpisodeStatus) playButton.getTag();
            // A missing tag or state 0 falls through to the episode and replay checks.
            if (episodeStatus != null && episodeStatus.state == 1) {
                BlackToastUtils.showToast("课程尚未开始");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            EpisodesBeanWrapper wrapper = (EpisodesBeanWrapper) contentPanel.getTag();
            Episode episode = wrapper.getEpisode();
            if (episode == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            if (!episode.isCanSupportReplay()) {
                BlackToastUtils.showToast("该课时不支持回放");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // -1 is passed when there is no watch record; otherwise the last watched length goes
            // to the player.
            int watchedLength = -1;
            if (episode.getEpisodeWatch() != null) {
                watchedLength = episode.getEpisodeWatch().getWatchedLength();
            }
            LectureRoutes.openEpisodePlay(view.getContext(), wrapper.getKePrefix(), episode.getId(),
                    wrapper.getBizType(), wrapper.getBizId(), watchedLength,
                    10);
            StatLogger.logEvent(40011403);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public void bind(EpisodesBeanWrapper wrapper) {
            if (wrapper == null) {
                return;
            }

            // The tag is set before the episode null check, so the description tap works even for
            // a wrapper without an episode.
            contentPanel.setTag(wrapper);

            descriptionView.setText(wrapper.getContentTitle());

            Episode episode = wrapper.getEpisode();
            if (episode == null) {
                return;
            }

            startTimeView.setText(DateFormatter.formatTime(episode.getStartTime()));
            endTimeView.setText(DateFormatter.formatTime(episode.getEndTime()));
            StringBuilder builder = new StringBuilder();
            // With a teacher the line reads "Name  ·  Title"; without one it is just the title.
            if (episode.getTeacher() != null) {
                builder.append(episode.getTeacher().getName());
                // 特殊字符，用于分隔文字
                builder.append("  ·  ");
            }
            builder.append(episode.getTitle());
            nameView.setText(builder);

            // INVISIBLE keeps the space of the progress text and play button in the layout. The
            // status is still resolved and stored below.
            if (!episode.isCanSupportReplay()) {
                playingProgressView.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.INVISIBLE);
            } else {
                playingProgressView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
            }
            // The status is stored on playButton so onPlayClick can check the state without
            // computing it again. It stays as computed at bind time until the row is bound again.
            EpisodeStatus status = resolveStatus(episode);
            playingProgressView.setText(status.text);
            playingProgressView.setTextColor(status.color);
            playButton.setTag(status);
        }
    }

}
