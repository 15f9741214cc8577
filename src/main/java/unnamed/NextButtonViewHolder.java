/*
 * Holds a "next" button that is shown only when every step has status 2. A click passes TRUE to
 * the given callback and records the click. The position sets the row's top margin.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class NextButtonViewHolder extends RecyclerView.ViewHolder {
    protected NextButtonViewHolder(View itemView) {
        super(itemView);
    }

    public void bindNextButton(CampSummary summary, ValueConsumer<Boolean> callback, int position) {
        // An empty step list leaves this true, so the button is shown.
        boolean allFinished = true;
        for (CampReportStep step : summary.getSteps()) {
            if (step.getStatus() != 2) {
                allFinished = false;
                break;
            }
        }


        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Only the row at position 2 gets a 15dp top margin. Any other position gets none.
        marginLayoutParams.topMargin = position == 2 ? UiHelper.dpToPx(15) : 0;

        View nextBtn = itemView.findViewById(R.id.next_btn);
        if (allFinished) {
            nextBtn.setVisibility(View.VISIBLE);
            nextBtn.setOnClickListener(view -> {
                onNextClick(callback, view);
            });
        } else {
            nextBtn.setVisibility(View.GONE);
        }
    }

    /**
     * A null callback is skipped, but the click is still recorded.
     */
    private static void onNextClick(ValueConsumer callback, View view) {
        if (callback != null) {
            callback.accept(Boolean.TRUE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
