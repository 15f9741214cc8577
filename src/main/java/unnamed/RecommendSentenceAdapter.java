/*
 * Lists recommended sentences on a home screen. Each row shows a type name, the sentence, a
 * three-icon difficulty meter, and a start, continue or rewrite control chosen by status.
 * setSentences replaces the rows and stores two click consumers. Each view holder receives those
 * consumers when it is created, calls them on taps, and then logs the sentence's status through
 * trackStatus.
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
import com.vallenix.android.module.kaoyan.sentence.home.RecommendSentence;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendSentenceAdapter extends RecyclerView.Adapter<RecommendSentenceAdapter.RecommendSentenceViewHolder> {
    private final List<RecommendSentence> sentences = new ArrayList<>();
    private ValueConsumer<Sentence> onSentenceClick;
    private ValueConsumer<Sentence> onRewriteClick;

    public void setSentences(List<RecommendSentence> sentences,
                             ValueConsumer<Sentence> onSentenceClick,
                             ValueConsumer<Sentence> onRewriteClick) {
        this.sentences.clear();
        // Rows live in the adapter's own list, and the caller's list is copied into it.
        this.sentences.addAll(sentences);
        this.onSentenceClick = onSentenceClick;
        this.onRewriteClick = onRewriteClick;
        // Every row is rebound. Holders that already exist, however, keep the consumers they were
        // given at creation, and only holders created afterwards get the ones stored here.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecommendSentenceAdapter.RecommendSentenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSentenceHolder(parent, viewType);
    }

    public RecommendSentenceViewHolder createSentenceHolder(@NonNull ViewGroup parent, int viewType) {
        // The consumers are read from the fields at this moment and stay fixed in the holder from
        // then on.
        return new RecommendSentenceViewHolder(parent, onSentenceClick, onRewriteClick);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendSentenceAdapter.RecommendSentenceViewHolder holder, int position) {
        bindSentence(holder, position);
    }

    public void bindSentence(RecommendSentenceViewHolder holder, int position) {
        holder.bind(sentences.get(position));
    }

    @Override
    public int getItemCount() {
        return sentences.size();
    }

    public static final class RecommendSentenceViewHolder extends RecyclerView.ViewHolder {
        private final ValueConsumer<Sentence> sentenceCallback;
        private final ValueConsumer<Sentence> rewriteCallback;

        public RecommendSentenceViewHolder(@NonNull ViewGroup parent,
                                           ValueConsumer<Sentence> sentenceCallback,
                                           ValueConsumer<Sentence> rewriteCallback) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_sentence_home_recommend_sentence_item, parent, false));
            this.sentenceCallback = sentenceCallback;
            this.rewriteCallback = rewriteCallback;
        }

        public void bind(RecommendSentence model) {
            // set stroke_width
            TextPaint paint = ((TextView) itemView.findViewById(R.id.sentence_context))
                    .getPaint();
            // A 0.9 stroke with FILL_AND_STROKE thickens the glyphs of the sentence text. The
            // setting is applied to this TextView's Paint again on every bind.
            paint.setStrokeWidth(.9f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            // Each difficulty icon gets the filled state when the difficulty exceeds its index: a
            // difficulty of 2 gives true, true, false for icons 1 to 3. Status 0, 1 and 2 each
            // show exactly one of the start, continue and rewrite views, and any other status
            // shows none of them.
            new ViewBinder(itemView)
                    .setText(R.id.type_name, model.getTypeName())
                    .setText(R.id.sentence_context, model.getSentence())
                    .setImageResource(R.id.difficult_1, SentenceDataUtils.getDifficultyIcon(model.getDifficulty() > 0))
                    .setImageResource(R.id.difficult_2, SentenceDataUtils.getDifficultyIcon(model.getDifficulty() > 1))
                    .setImageResource(R.id.difficult_3, SentenceDataUtils.getDifficultyIcon(model.getDifficulty() > 2))
                    .setVisible(R.id.to_sentence_start, model.getStatus() == 0)
                    .setVisible(R.id.to_sentence_continue, model.getStatus() == 1)
                    .setVisible(R.id.rewrite_sentence, model.getStatus() == 2)
                    .setOnClickListener(R.id.rewrite_sentence, v -> onRewriteClick(model, v))
                    .setOnClickListener(R.id.clickView, v -> onSentenceClick(model, v));
        }

        private void onRewriteClick(RecommendSentence model,
                                    View v) {
            // The status event is logged only when CollectionUtils2.isNotEmpty accepts the
            // consumer and the consumer has run. SensorsDataAutoTrackHelper records the click in
            // every case.
            if (CollectionUtils2.isNotEmpty(rewriteCallback)) {
                rewriteCallback.accept(model);
                trackStatus(model);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onSentenceClick(RecommendSentence model,
                                     View v) {
            // Same rule as onRewriteClick, applied to taps on the whole row.
            if (CollectionUtils2.isNotEmpty(sentenceCallback)) {
                sentenceCallback.accept(model);
                trackStatus(model);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * 首页推荐句子模块的 打点
         */
        private void trackStatus(Sentence model) {
            // Status 0, 1 and 2 map to fixed labels. Any other status keeps the empty string, and
            // the event is still logged with it.
            String status = "";
            switch (model.getStatus()) {
                case 0:
                    status = "去学习";
                    break;
                case 1:
                    status = "继续学习";
                    break;
                case 2:
                    status = "重新练习";
                    break;
            }
            EventTracker.logEvent(70010223L, "type", status);
        }
    }
}
