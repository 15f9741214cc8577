/*
 * Lays out an evaluation report as four fixed rows in order: overall summary, subject reports,
 * suggestions, and a bottom button that goes back. The view type of each row is its position, so
 * onCreateViewHolder and onBindViewHolder switch on the same numbers and must stay in step with
 * getItemCount. The report and the activity are held for the adapter's lifetime. Every row reads
 * its data from the report at bind time, and the last three rows also receive the activity.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.evaluation.report.EvaluationReportDetail;
import com.vallenix.android.module.jingpinban.evaluation.report.SubjectReportViewHolder;
import com.vallenix.android.module.jingpinban.evaluation.report.SuggestViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class EvaluationReportAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {
    private final FbActivity activity;

    public EvaluationReportAdapter(EvaluationReportDetail evaluationReport, FbActivity activity) {
        this.report = evaluationReport;
        this.activity = activity;
    }

    private final EvaluationReportDetail report;

    @NonNull
    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new OverallReportViewHolder(parent);
            case 1:
                return new SubjectReportViewHolder(parent);
            case 2:
                return new SuggestViewHolder(parent);
            case 3:
                return new BottomButtonViewHolder(parent);
        }
        // Fallback for any type outside 0 to 3: an empty plain view.
        return new androidx.recyclerview.widget.RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        // Switching on position works only because getItemViewType returns the position, so each
        // holder here has the class that was created for that type.
        switch (position) {
            case 0:
                ((OverallReportViewHolder) holder).bind(report.getOverview());
                break;
            case 1:
                ((SubjectReportViewHolder) holder).bind(report.getSubjectReports(), activity);
                break;
            case 2:
                ((SuggestViewHolder) holder).bindSuggestions(report.getEvaluationSuggests(), activity);
                break;
            case 3:
                ((BottomButtonViewHolder) holder).bind(activity);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The identity mapping also gives each row its own recycling pool, so no holder is reused
        // for a different row.
        return position;
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    static class BottomButtonViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public BottomButtonViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_evaluation_report_bottom_button, parent, false));
        }

        private static void onBackClick(FbActivity activity, View clickView) {
            // Tapping anywhere on the row behaves like the system back action, and the click is
            // then recorded for analytics.
            activity.onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
        }

        void bind(FbActivity activity) {
            itemView.setOnClickListener(view -> onBackClick(activity, view));
        }
    }
}
