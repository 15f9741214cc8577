/*
 * Lists analysis entries as rows that compare the user's correct ratio with the average ratio.
 * Each ratio is shown as a percentage label and a horizontal bar whose width scales with it.
 * setAnalyzes replaces the adapter's own copy of the entries. Each view holder sizes both bars
 * from the same available width.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainCardDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CorrectRatioAdapter extends RecyclerView.Adapter<CorrectRatioAdapter.CorrectRatioViewHolder> {
    private final List<ReadTrainCardDetail.Analyze> analyzes = new ArrayList<>();

    public void setAnalyzes(@Nullable List<ReadTrainCardDetail.Analyze> analyzes) {
        // A null argument clears every row.
        this.analyzes.clear();
        if (analyzes != null) {
            this.analyzes.addAll(analyzes);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CorrectRatioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CorrectRatioViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull CorrectRatioViewHolder holder, int position) {
        holder.bind(this.analyzes.get(position));
    }

    @Override
    public int getItemCount() {
        return analyzes.size();
    }

    public static class CorrectRatioViewHolder extends RecyclerView.ViewHolder {
        private final TestReportStepItemBinding binding;

        @NonNull
        protected static CorrectRatioViewHolder create(@NonNull ViewGroup parent) {
            TestReportStepItemBinding binding = TestReportStepItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new CorrectRatioViewHolder(binding);
        }

        private CorrectRatioViewHolder(TestReportStepItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ReadTrainCardDetail.Analyze info) {
            binding.skillTitle.setText(info.name);
            // The available bar width is the screen width minus 185dp of fixed space. On a 1080px
            // screen at 3x density this leaves 1080 - 555 = 525px.
            int screenWidth = ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(185);
            setRatioBar(binding.selfTitle, binding.selfProcess, info.correctRatio, screenWidth);
            setRatioBar(binding.avgTitle, binding.avgProcess, info.avgCorrectRatio, screenWidth);
        }

        private void setRatioBar(TextView title, View process, double ratio, int screenWidth) {
            // The ratio is a 0..1 fraction shown with no decimals, so 0.756 displays as 76%.
            title.setText(String.format(Locale.getDefault(), "%.0f%%", ratio * 100));
            ViewGroup.LayoutParams layoutParams = process.getLayoutParams();
            // Width has a floor of 4% of the available width, so a zero ratio still shows a
            // sliver. With 525px, ratio 0 gives 21px and ratio 0.5 gives 262px. Ratios above 1 are
            // not capped.
            layoutParams.width = (int) (screenWidth * 1.0 * Math.max(ratio, 0.04));
            // The params are set back on the view so that the new width is applied and laid out.
            process.setLayoutParams(layoutParams);
        }
    }
}
