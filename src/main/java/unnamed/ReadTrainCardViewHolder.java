/*
 * Displays one read-train card in a RecyclerView row and routes taps to callbacks supplied by the
 * caller. create inflates the row binding without attaching it. bind fills in the title, the
 * finished-count and average-accuracy subtitle and the action label, then installs two click
 * listeners. Both listeners report the clicked view to SensorsDataAutoTrackHelper after their
 * callback logic.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainCardDetail;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class ReadTrainCardViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    private final GongguCardItemBinding binding;

    public static ReadTrainCardViewHolder create(ViewGroup parent) {
        GongguCardItemBinding binding = GongguCardItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ReadTrainCardViewHolder(binding);
    }

    private ReadTrainCardViewHolder(@NonNull GongguCardItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(@NonNull ReadTrainCardDetail data, @NonNull ValueConsumer<ReadTrainCardDetail> onPracticeClick, @Nullable ValueConsumer<ReadTrainCardDetail> onReviewClick) {
        binding.exerciseTitle.setText(data.getCardTitle());
        // Uses the device locale, and %.0f rounds the ratio; 120 finishers with 87.6 give 120人完成
        // followed by 平均正确率88%, where %% prints the literal percent sign.
        binding.exerciseSubtitle.setText(String.format(Locale.getDefault(), "%d人完成        平均正确率%.0f%%", data.getFinishedPeopleCnt(), data.getAvgCorrectRatio()));
        // Only status 2 gets the 重新练习 label; any other status leaves the action text empty, while
        // the listener is still installed.
        binding.action.setText(data.getStatus() == 2 ? "重新练习" : "");
        binding.action.setOnClickListener(v -> onActionClicked(data, onReviewClick, onPracticeClick, v));
        // A tap anywhere else on the row always goes to practice, even for a status 2 card.
        binding.rootLayout.setOnClickListener(v -> onItemClicked(onPracticeClick, data, v));
    }

    private static void onItemClicked(@NonNull ValueConsumer<ReadTrainCardDetail> onPracticeClick, ReadTrainCardDetail data, View v) {
        onPracticeClick.accept(data);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * For status 2 the review callback runs only if one was given, so a null onReviewClick calls
     * nothing. Any other status calls onPracticeClick. Tracking happens in all three outcomes.
     */
    private static void onActionClicked(ReadTrainCardDetail data, ValueConsumer<ReadTrainCardDetail> onReviewClick, @NonNull ValueConsumer<ReadTrainCardDetail> onPracticeClick, View v) {
        if (data.getStatus() == 2 && onReviewClick != null)
            onReviewClick.accept(data);
        else if (data.getStatus() != 2)
            onPracticeClick.accept(data);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
