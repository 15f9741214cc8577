/*
 * Shows a horizontal row of episode cards, each with a title, a play-status badge and a tap that
 * opens the episode's player route. setupHorizontalLayout must be applied to the RecyclerView to
 * get the horizontal layout and edge spacing. onBindViewHolder then sizes each card from the
 * screen width. Episodes come from the list passed to the constructor, which the adapter keeps and
 * reads on each bind.
 */
package unnamed;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.module.article_training.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {
    private final List<PrefixEpisode> episodes;

    public static void setupHorizontalLayout(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every card gets 15dp on its left, and only the last card also gets 15dp on its
                // right, so the row ends with the same margin it starts with.
                outRect.left = DensityUtils2.dp2px(15);
                if (parent.getAdapter() != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = DensityUtils2.dp2px(15);
                }
            }
        });
    }

    public EpisodeAdapter(List<PrefixEpisode> episodes) {
        this.episodes = episodes;
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        holder.bindEpisode(episodes.get(position));
        // Example: with one episode the card is the screen width minus 30dp, exactly filling the
        // two 15dp margins. With several episodes it is 45dp narrower than the screen, so after
        // the 15dp left margin and the next card's 15dp gap, 15dp of the next card shows at the
        // right edge.
        int width = holder.itemView.getResources().getDisplayMetrics().widthPixels - DensityUtils2.dp2px(episodes.size() > 1 ? 45 : 30);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    static class EpisodeViewHolder extends RecyclerView.ViewHolder {

        EpisodeViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.article_training_home_episode_item, parent, false));
        }

        void bindEpisode(PrefixEpisode episode) {
            ViewBinder viewBinder = new ViewBinder(itemView);
            viewBinder.setText(R.id.episode_name, episode.getTitle());
            // Status 0 shows the start time from EpisodeTextFormatter, with the live background
            // and left badge hidden. Status 1 shows the live background and animation labelled 直播中
            // (live). Statuses 2 and 3 share the replay icon, with 3 labelled 回看 (replay) and 2
            // labelled 转码中 (transcoding). Any other value hides the left badge and shows 已过期
            // (expired).
            switch (episode.getPlayStatus()) {
                case 0: {
                    viewBinder.setVisible(R.id.live_status_live_bg, false)
                            .setVisible(R.id.live_status_left, false)
                            .setText(R.id.live_status_text, EpisodeTextFormatter.formatStartTime(episode))
                            .setTextColor(R.id.live_status_text, 0xFFB0B5B9);
                    break;
                }
                case 1: {
                    viewBinder.setVisible(R.id.live_status_live_bg, true)
                            .setVisible(R.id.live_status_left, true)
                            .setVisible(R.id.live_status_replay_icon, false)
                            .setVisible(R.id.live_status_live_svga, true)
                            .setText(R.id.live_status_text, "直播中")
                            .setTextColor(R.id.live_status_text, 0xFF20D010);
                    break;
                }
                case 2:
                case 3: {
                    viewBinder.setVisible(R.id.live_status_live_bg, false)
                            .setVisible(R.id.live_status_left, true)
                            .setVisible(R.id.live_status_replay_icon, true)
                            .setVisible(R.id.live_status_live_svga, false)
                            .setText(R.id.live_status_text, episode.getPlayStatus() == 3 ? "回看" : "转码中")
                            .setTextColor(R.id.live_status_text, 0xFFFF8600);
                    break;
                }

                default: {
                    viewBinder.setVisible(R.id.live_status_left, false)
                            .setText(R.id.live_status_text, "已过期")
                            .setTextColor(R.id.live_status_text, 0xFFB0B5B9);
                    break;
                }
            }

            // The listener is set again on every bind, so a recycled card opens the episode it
            // currently shows.
            viewBinder.setOnClickListener(R.id.episode_item, view -> {
                openEpisode(episode, view);
            });
        }

        private static void openEpisode(PrefixEpisode episode, View view) {
            // The path comes from the episode's prefix and id; for example, prefix "ke" and id 42
            // give "/ke/episode/42/play".
            RouteRequest.Builder builder = new RouteRequest.Builder()
                    .setUrl(String.format("/%s/episode/%s/play", episode.getKePrefix(), episode.getId()))
                    .putParam("favoriteEnable", false)
                    .putParam("bizId", episode.getBizId())
                    .putParam("bizType", episode.getBizType());
            // A missing watch record counts as 0, and the progress parameter is sent only when it
            // is positive.
            int watchedProgress = episode.getEpisodeWatch() != null ? episode.getEpisodeWatch().getWatchedLength() : 0;
            if (watchedProgress > 0) {
                builder.putParam("watchedProgress", watchedProgress);
            }
            RouteRequest request = builder.build();
            Router.getInstance().open(view.getContext(), request);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
