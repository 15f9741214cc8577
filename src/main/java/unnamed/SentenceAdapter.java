/*
 * Shows a paged list of sentences under a single video header row. Row 0 is the header, with view
 * type 8888. Every later adapter position maps to the base PagingAdapter item one index earlier
 * through getSentence, and getItem is overridden to apply the same shift. setData stores the video
 * and cover addresses and two click consumers. The header's player lives in one cached holder, so
 * pauseVideo and releaseVideo can reach it from outside the list.
 */
package unnamed;

import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.basedata.Sentence;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SentenceAdapter extends PagingAdapter {
    private String videoUrl;
    private String coverUrl;
    /**
     * The one header holder, created at most once and returned for every request of type 8888.
     * pauseVideo and releaseVideo act on it.
     */
    private VideoViewHolder videoHolder;
    private ValueConsumer<Sentence> onSentenceClick;
    private ValueConsumer<Sentence> onRewriteClick;

    public SentenceAdapter(@NonNull AdapterConfig config) {
        super(config);
    }

    public void setData(String videoUrl,
                        String coverUrl,
                        ValueConsumer<Sentence> onSentenceClick,
                        ValueConsumer<Sentence> onRewriteClick) {
        // Stores the values without notifying the adapter. Sentence holders copy the consumers
        // when they are created, so holders built before this call keep the earlier ones. The
        // header reads the video fields at its next bind.
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.onSentenceClick = onSentenceClick;
        this.onRewriteClick = onRewriteClick;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int type) {
        if (type == 8888) {
            // The cached holder is reused, so a later request for the header type gets the same
            // holder instead of a new one.
            if (CollectionUtils2.isEmpty(videoHolder)) {
                videoHolder = new VideoViewHolder(viewGroup);
            }
            return videoHolder;
        }
        // Each sentence holder captures the consumers held at this moment.
        return new SentenceViewHolder(viewGroup, onSentenceClick, onRewriteClick);
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder viewHolder,
                            int position) {
        // The header is bound from the stored fields. Sentence rows go through getSentence, which
        // subtracts one from the position.
        if (viewHolder instanceof VideoViewHolder) {
            ((VideoViewHolder) viewHolder).bind(videoUrl, coverUrl);
        } else if (viewHolder instanceof SentenceViewHolder) {
            ((SentenceViewHolder) viewHolder).bind(getSentence(position));
        }
    }

    // the first row is the video header
    @Override
    public int getItemViewType(int position) {
        // Other positions take the base class's type. A base type of 8888 would route them to the
        // header holder.
        return position == 0 ? 8888 : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The header is counted only when there is at least one sentence: 0 items stay 0 rows,
        // while 4 items become 5 rows.
        return super.getItemCount() == 0 ? 0 : super.getItemCount() + 1;
    }

    public Sentence getSentence(int index) {
        // Adapter position 1 reads base item 0, and position 5 reads base item 4.
        return (Sentence) super.getItem(index - 1);
    }

    @Override
    public Object getItem(int index) {
        // Any caller of getItem gets the same one-row shift as getSentence.
        return getSentence(index);
    }

    public void pauseVideo() {
        if (videoHolder != null) {
            videoHolder.pause();
        }
    }

    public void releaseVideo() {
        if (videoHolder != null) {
            videoHolder.release();
        }
    }

    static final class VideoViewHolder extends RecyclerView.ViewHolder {
        private final FbVideoPlayerView videoPlayer;

        public VideoViewHolder(@NonNull ViewGroup parent) {
            super(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.kaoyan_sentence_list_video_item, parent, false)
            );
            videoPlayer = itemView.findViewById(R.id.video);
        }

        public void bind(String videoUrl,
                         String coverUrl) {
            // findViewById gives null when the layout has no video view, and binding then does
            // nothing.
            if (videoPlayer == null) {
                return;
            }
            ImageLoader.with(itemView)
                    .load(coverUrl)
                    .into(videoPlayer.getCoverView());
            // The listener runs the default onStarted and then logs an event each time playback
            // starts.
            videoPlayer.setVideo("", videoUrl, new EmptyPlaybackListener() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    EventTracker.logEvent(70010211L);
                }
            });
        }

        private void pause() {
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        }

        private void release() {
            if (videoPlayer != null) {
                videoPlayer.release();
            }
        }
    }

    static final class SentenceViewHolder extends RecyclerView.ViewHolder {
        private final ValueConsumer<Sentence> sentenceCallback;
        private final ValueConsumer<Sentence> rewriteCallback;

        public SentenceViewHolder(@NonNull ViewGroup parent,
                                  ValueConsumer<Sentence> sentenceCallback,
                                  ValueConsumer<Sentence> rewriteCallback) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_sentence_list_sentence_item, parent, false));
            this.sentenceCallback = sentenceCallback;
            this.rewriteCallback = rewriteCallback;
        }

        public void bind(Sentence model) {
            // set stroke_width
            TextPaint paint = ((TextView) itemView.findViewById(R.id.sentence_context))
                    .getPaint();
            // Same glyph thickening as the recommended rows, applied again on each bind.
            paint.setStrokeWidth(.9f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            // Status 2 shows the finish image and the rewrite control, status 1 shows the continue
            // view, and status 0 or any other value shows none of the three. Difficulty icons fill
            // as in the recommended list, so a difficulty of 3 fills all three.
            new ViewBinder(itemView)
                    .setText(R.id.origin, "来源：" + model.getSource())
                    .setText(R.id.sentence_context, model.getSentence())
                    .setImageResource(R.id.difficult_1, SentenceDataUtils.getDifficultyIcon(model.getDifficulty() > 0))
                    .setImageResource(R.id.difficult_2, SentenceDataUtils.getDifficultyIcon(model.getDifficulty() > 1))
                    .setImageResource(R.id.difficult_3, SentenceDataUtils.getDifficultyIcon(model.getDifficulty() > 2))
                    .setVisible(R.id.finish_img, model.getStatus() == 2)
                    .setVisible(R.id.to_sentence, model.getStatus() == 1)
                    .setVisible(R.id.rewrite_sentence, model.getStatus() == 2)
                    .setVisible(R.id.is_new, model.isNew())
                    .setOnClickListener(R.id.rewrite_sentence, v -> onRewriteClick(model, v))
                    .setOnClickListener(R.id.clickView, v -> onSentenceClick(model, v));
            // Logged on each bind of a new sentence, so rebinding the same row logs it again.
            if (model.isNew()) {
                EventTracker.logEvent(70010227L);
            }
        }

        private void onRewriteClick(Sentence model,
                                    View v) {
            // The events are logged only when CollectionUtils2.isNotEmpty accepts the consumer and
            // the consumer has run. A rewrite tap logs two events, and the second carries the same
            // new-or-not label that onSentenceClick uses.
            if (CollectionUtils2.isNotEmpty(rewriteCallback)) {
                rewriteCallback.accept(model);
                EventTracker.logEvent(70010222L);
                EventTracker.logEvent(70010221L, "isNew", model.isNew() ? "新句" : "非新句");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onSentenceClick(Sentence model,
                                     View v) {
            // Same rule as onRewriteClick, with a single event for a tap on the row.
            if (CollectionUtils2.isNotEmpty(sentenceCallback)) {
                sentenceCallback.accept(model);
                EventTracker.logEvent(70010221L, "isNew", model.isNew() ? "新句" : "非新句");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
