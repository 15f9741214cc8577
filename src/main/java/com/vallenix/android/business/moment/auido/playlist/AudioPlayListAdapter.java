/*
 * Feeds the audio play list shown in a RecyclerView. Each row shows an article's audio title and
 * its duration in minutes and seconds. The row whose source URL equals the current playing URL is
 * drawn bold with an animated playing indicator. The adapter keeps its own copy of the paged items
 * in summaries. That copy is refilled whenever a full result arrives and edited in place when a
 * row is marked read or deleted. A row click starts playback through the play controller, and the
 * delete button removes the row.
 */
package com.vallenix.android.business.moment.auido.playlist;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.moment.R;
import com.vallenix.android.business.moment.auido.bean.ArticleSummary;
import com.vallenix.android.business.moment.auido.bean.Audio;
import com.vallenix.android.common.activity.FbActivity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.ArticlePlayItem;
import unnamed.ArticlePlayManager;
import unnamed.AudioPlayController;
import unnamed.AudioPlayer;
import unnamed.PagingAdapter;
import unnamed.PagingResult;

public class AudioPlayListAdapter extends PagingAdapter<ArticleSummary, RecyclerView.ViewHolder> {

    /**
     * Positions from getItemCount() - 1 onward get this fixed sentinel type for the footer row;
     * every other row takes its type from its article card.
     */
    private final int footerType = -19870812;
    public FbActivity activity;
    private List<ArticleSummary> summaries = new ArrayList<>();
    /**
     * Compared with each audio's source URL when a row is bound; null means no row is highlighted
     * as playing.
     */
    private String playingUrl;

    public AudioPlayListAdapter(FbActivity activity, AdapterConfig config) {
        super(config);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Returns an AudioHolder with the same row layout whatever viewType is requested.
        return new AudioHolder(inflater.inflate(R.layout.moment_audio_play_list_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with getItemCount() of 6, position 5 is the footer and positions 0 to 4
        // take their type from summaries.
        if (position >= getItemCount() - 1) {
            return footerType;
        }
        return summaries.get(position).getCardType();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createItemViewHolder, which only ever builds AudioHolder.
        ArticleSummary summary = getItem(position);
        ((AudioHolder) holder).bind(summary);

    }

    public void setPlayingUrl(String playingUrl) {
        this.playingUrl = playingUrl;
    }

    public List<ArticleSummary> getSummaries() {
        return summaries;
    }

    /**
     * Removes the first equal summary and republishes the same list. super.setResult is called
     * instead of this.setResult because the override clears summaries first, and clearing the very
     * list passed in would leave nothing to copy back.
     */
    public void removeSummary(ArticleSummary summary) {
        summaries.remove(summary);
        super.setResult(new PagingResult<>(summaries, null, null));
    }

    @Override
    public void setResult(PagingResult<ArticleSummary> result) {
        // Copies the incoming items so summaries mirrors the last full result; removeSummary and
        // markRead later edit this copy and publish it again.
        summaries.clear();
        summaries.addAll(result.items);
        super.setResult(result);
    }

    /**
     * Only the first row whose audio URL matches is set to read. The list is republished either
     * way, so rows rebind with the current read marks even when nothing matched.
     */
    public void markRead(String url) {
        for (int i = 0; i < summaries.size(); i++) {
            ArticleSummary articleSummary = summaries.get(i);
            if (articleSummary.getAudio().getSourceURL().equals(url)) {
                articleSummary.getAudio().setUnread(false);
                break;
            }
        }
        super.setResult(new PagingResult<>(summaries, null, null));
    }

    /**
     * Non-static, so rows read the adapter's current playingUrl and activity at bind time and at
     * click time.
     */
    class AudioHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.audio_play_anim)
        SVGAImageView audioPlayAnim;
        @BindView(R.id.audio_title)
        TextView audioTitle;
        @BindView(R.id.audio_during)
        TextView audioDuring;
        @BindView(R.id.read_status)
        TextView readStatus;
        @BindView(R.id.bodyLayout)
        View bodyLayout;
        @BindView(R.id.delete_play_item)
        View deletePlayItem;

        /**
         * ButterKnife.bind fills the annotated fields from the row view; they stay null until this
         * runs.
         */
        public AudioHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(ArticleSummary summary) {
            Audio audio = summary.getAudio();
            // A summary without audio leaves the row as it was last bound, with no new text or
            // listeners.
            if (audio == null) {
                return;
            }
            audioTitle.setText(audio.getName());
            // The duration is in milliseconds and is truncated to whole seconds: 125400 ms gives
            // 125 s, shown as 2:05.
            int seconds = audio.getDuration() / 1000;
            audioDuring.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
            if (playingUrl != null && summary.getAudio().getSourceURL().equals(playingUrl)) {
                readStatus.setVisibility(View.INVISIBLE);
                audioDuring.setVisibility(View.VISIBLE);
                audioTitle.setTypeface(Typeface.DEFAULT_BOLD);
                audioTitle.setSelected(true);
                audioDuring.setSelected(true);
                // The animation file is parsed each time the playing row is bound, and the
                // indicator view is only updated in the callback once parsing ends.
                SVGAParser svgaLoader = new SVGAParser(AppContext.get());
                svgaLoader.parse("moment_audio_play_list_play_ani.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoItem) {
                        audioPlayAnim.setVisibility(View.VISIBLE);
                        audioPlayAnim.setImageDrawable(new SVGADrawable(svgaVideoItem));
                        // A loop count of 0 keeps the animation repeating while audio plays; when
                        // paused, it is held still at frame 1.
                        if (AudioPlayer.getInstance().isPlaying()) {
                            audioPlayAnim.setLoops(0);
                            audioPlayAnim.startAnimation();
                        } else {
                            audioPlayAnim.stepToFrame(1, false);
                        }
                    }

                    @Override
                    public void onError() {
                        // If parsing fails, only the indicator is hidden; the bold title and
                        // selected state still mark the playing row.
                        audioPlayAnim.setVisibility(View.GONE);
                    }
                });
            } else {
                // Unread rows show the duration, while read rows show the read label in its place.
                // The hidden one is INVISIBLE rather than GONE, so the layout keeps its space.
                if (summary.getAudio().isUnread()) {
                    readStatus.setVisibility(View.INVISIBLE);
                    audioDuring.setVisibility(View.VISIBLE);
                } else {
                    readStatus.setVisibility(View.VISIBLE);
                    audioDuring.setVisibility(View.INVISIBLE);
                }
                audioTitle.setTypeface(Typeface.DEFAULT);
                audioTitle.setSelected(false);
                audioDuring.setSelected(false);
                audioPlayAnim.setVisibility(View.GONE);
            }
            // Listeners are set on every bind because holders are recycled; each lambda captures
            // the summary from this bind.
            bodyLayout.setOnClickListener(view -> onBodyClick(audio, summary, view));
            deletePlayItem.setOnClickListener(view -> onDeleteClick(summary, view));
        }

        private void onBodyClick(Audio audio, ArticleSummary summary, View view) {

            // The play item carries the audio plus the summary's score, id and source id.
            ArticlePlayItem item = new ArticlePlayItem(audio, summary.getScore(), summary.getId(), summary.getSourceInfo().getId());
            AudioPlayController.getInstance().play(activity, item);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onDeleteClick(ArticleSummary summary, View view) {
            ArticlePlayManager.getInstance().addArticle(summary);
            AudioPlayListAdapter.this.removeSummary(summary);
            // The deleted row's URL is checked against playingUrl, which is not cleared here. Only
            // when they match is the play manager asked to play the item that follows it.
            if (playingUrl != null && summary.getAudio().getSourceURL().equals(playingUrl)) {
                ArticlePlayItem item = ArticlePlayManager.getInstance().toPlayItem(summary);
                ArticlePlayManager.getInstance().playNext(item);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

}
