/*
 * Shows sentence patterns in a RecyclerView, each row with a title, a banner image, a new-marker
 * and a click handler. setPatterns replaces the rows and the click consumer together and redraws
 * every row. Binding hands each row's pattern and that consumer to the view holder, which fills
 * the views through ViewBinder and reports clicks and new-marked rows to the trackers.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.basedata.SentencePattern;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {

    private final List<SentencePattern> patterns = new ArrayList<>();
    private ValueConsumer<SentencePattern> onItemClick;

    public void setPatterns(List<SentencePattern> patterns,
                            ValueConsumer<SentencePattern> onItemClick) {
        // The given items are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the rows. notifyDataSetChanged then rebinds every row, which also
        // passes each row the new consumer.
        this.patterns.clear();
        this.patterns.addAll(patterns);
        this.onItemClick = onItemClick;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public PatternAdapter.PatternViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPatternHolder(parent, viewType);

    }

    public PatternViewHolder createPatternHolder(@NonNull ViewGroup parent, int viewType) {
        return new PatternViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull PatternAdapter.PatternViewHolder holder, int position) {
        bindPattern(holder, position);
    }

    public void bindPattern(PatternViewHolder holder, int position) {
        // The consumer is read at bind time, so a row picks up a consumer from a later setPatterns
        // the next time it is bound.
        holder.bind(patterns.get(position), onItemClick);
    }

    @Override
    public int getItemCount() {
        return patterns.size();
    }

    public static final class PatternViewHolder extends RecyclerView.ViewHolder {
        public PatternViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kaoyan_sentence_home_sentence_pattern_item, parent, false));
        }

        public void bind(SentencePattern model,
                         ValueConsumer<SentencePattern> onClick) {
            new ViewBinder(itemView)
                    .setText(R.id.title, model.getName())
                    .loadImage(R.id.image, model.getBanner())
                    .setVisible(R.id.has_new, model.hasNew())
                    .setOnClickListener(R.id.root, v -> onPatternClick(onClick, model, v));
            // Logged on every bind of a new-marked row, so a row scrolled back into view logs the
            // event again.
            if (model.hasNew()) {
                EventTracker.logEvent(70010225L, "type", String.valueOf(model.getName()));
            }
        }

        private static void onPatternClick(ValueConsumer onClick, SentencePattern model, View v) {
            // The consumer runs only when CollectionUtils2.isNotEmpty accepts it.
            // SensorsDataAutoTrackHelper records the click either way.
            if (CollectionUtils2.isNotEmpty(onClick)) {
                onClick.accept(model);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
