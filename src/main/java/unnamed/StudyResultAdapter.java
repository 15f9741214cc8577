/*
 * RecyclerView adapter for a list of study results. setSummaries copies the given results into the
 * adapter's own list and refreshes every row. Each row shows the result's title on a rounded,
 * low-alpha background with an icon, and both are picked by whether the answer was right.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.summary.SummaryData;

import java.util.ArrayList;
import java.util.List;

public class StudyResultAdapter extends RecyclerView.Adapter<StudyResultAdapter.SummaryViewHolder> {
    private final List<SummaryData.StudyResult> summaries = new ArrayList<>();

    /**
     * Later changes to the caller's list do not reach the adapter until setSummaries runs again; a
     * null argument fails in addAll.
     */
    public void setSummaries(List<SummaryData.StudyResult> summaries) {
        this.summaries.clear();
        this.summaries.addAll(summaries);
        notifyDataSetChanged();
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SummaryViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {
        holder.bindResult(summaries.get(position));
    }

    @Override
    public int getItemCount() {
        return summaries.size();
    }

    public static final class SummaryViewHolder extends RecyclerView.ViewHolder {

        public SummaryViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_sentence_summary_study_result_item, parent, false));
        }

        public void bindResult(SummaryData.StudyResult result) {
            // Only a correct value of 1 counts as right; any other value is shown as wrong.
            boolean right = result.getCorrect() == 1;
            // A fresh drawable per bind keeps recycled rows from sharing one background.
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(right ? 0x1A1DCC70 : 0x1AFF6127);
            drawable.setCornerRadius(DisplayUtils.dp2px(8.0F));
            new ViewBinder(itemView)
                    .setBackground(R.id.root, drawable)
                    .setImageResource(R.id.image, right ? R.drawable.kaoyan_sentence_summary_right : R.drawable.kaoyan_sentence_summary_wrong)
                    .setText(R.id.title, result.getTitle());
        }
    }
}
