/*
 * Shows analysis entries in a RecyclerView, one row per entry, with a name, a bar of correct
 * answers out of the total, and a line of total, answered and correct counts. setAnalyzes replaces
 * the adapter's own copy of the entries and redraws all rows. Each view holder inflates its row
 * binding once, and bind refills it for whichever entry lands at that position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainCardDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnalyzeAdapter extends RecyclerView.Adapter<AnalyzeAdapter.AnalyzeViewHolder> {
    /**
     * The adapter owns this copy, so later changes to the caller's list do not show until
     * setAnalyzes is called again.
     */
    private final List<ReadTrainCardDetail.Analyze> analyzes = new ArrayList<>();

    public void setAnalyzes(@Nullable List<ReadTrainCardDetail.Analyze> analyzes) {
        // A null argument leaves the list empty, so the RecyclerView shows no rows.
        this.analyzes.clear();
        if (analyzes != null) {
            this.analyzes.addAll(analyzes);
        }
        // The whole contents were replaced, so a full redraw is signalled rather than per-item
        // changes.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AnalyzeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AnalyzeViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull AnalyzeViewHolder holder, int position) {
        holder.bind(this.analyzes.get(position));
    }

    @Override
    public int getItemCount() {
        return analyzes.size();
    }

    public static class AnalyzeViewHolder extends RecyclerView.ViewHolder {
        private final TestReportSkillItemBinding binding;

        @NonNull
        protected static AnalyzeViewHolder create(@NonNull ViewGroup parent) {
            TestReportSkillItemBinding binding = TestReportSkillItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new AnalyzeViewHolder(binding);
        }

        private AnalyzeViewHolder(TestReportSkillItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ReadTrainCardDetail.Analyze info) {
            binding.skillTitle.setText(info.name);
            // Max is set before progress so a recycled row does not clamp the new progress to the
            // old max. For example, total 10 and correct 7 fill 70% of the bar.
            binding.processBar.setMax(info.total);
            binding.processBar.setProgress(info.correct);
            // With total 20, answer 15 and correct 12, the three counts appear in that order
            // inside the fixed Chinese template.
            binding.skillSubTitle.setText(String.format(Locale.getDefault(), "共%d题  完成%d题  答对%d题", info.total, info.answer, info.correct));
        }
    }
}
