/*
 * Binds the overall section of an evaluation report: a title, a subtitle stating the level, one or
 * two progress rings with correct-ratio labels, and a list of conclusion lines. The rings use the
 * first two entries of the subject-set list: the first on the outer ring and the second, if
 * present, on the inner one. The conclusions are shown by the nested OverallAnalysisAdapter in a
 * vertical list. Its spacing comes from a decoration added once per view.
 */
package unnamed;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.evaluation.report.EvaluationReportDetail;
import com.vallenix.android.ui.CircleProgressBar;

import java.util.List;

class OverallReportViewHolder extends RecyclerView.ViewHolder {
    public OverallReportViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_evaluation_report_overall, parent, false));
    }

    void bind(EvaluationReportDetail.Overview detail) {
        ViewBinder viewBinder = new ViewBinder(itemView);
        // The subtitle is a span: the fixed label in a light colour, a 4dp gap, then the level in
        // a darker colour.
        viewBinder
                .setText(R.id.item_title, "整体评估")
                .setText(R.id.item_subtitle, new SpanUtils()
                        .append("你的当前水平为")
                        .setForegroundColor(0xffa4a8b4)
                        .appendSpace(DimenUtils.dp2px(4))
                        .append(detail.getLevel())
                        .setForegroundColor(0xff636e92)
                        .create());

        // With an empty list, the ring views are left as an earlier bind set them.
        if (CollectionUtils2.isNotEmpty(detail.getSubjectSetEvaluations())) {
            // Only the first two entries are used, and any further entries are not shown.
            boolean twoSubjects = detail.getSubjectSetEvaluations().size() >= 2;
            viewBinder.setVisible(R.id.ratio_text_inner, twoSubjects)
                    .setVisible(R.id.circle_bar_inner, twoSubjects);
            EvaluationReportDetail.OverviewSubject outerSubject = detail.getSubjectSetEvaluations().get(0);
            ((CircleProgressBar) viewBinder.getView(R.id.circle_bar_outer)).setProgress(outerSubject.getCorrectRatio());
            TextView outerRatioText = (TextView) viewBinder.getView(R.id.ratio_text_outer);
            // The pattern joins the title, an optional newline, the rounded percent and "%". A
            // ratio of 0.756 rounds to 76, giving the title followed by "76%" when there are two
            // subjects, or the title and "76%" on separate lines when there is one.
            outerRatioText.setText(String.format("%s%s" + "%s%%",
                    outerSubject.getTitle(),
                    twoSubjects ? "" : "\n",
                    Math.round(outerSubject.getCorrectRatio() * 100)));
            // The text size is 13 when the outer label shares the ring with an inner label, and 15
            // when it is alone.
            outerRatioText.setTextSize(twoSubjects ? 13 : 15);

            if (twoSubjects) {
                // Index 1 exists here because twoSubjects requires at least two entries.
                EvaluationReportDetail.OverviewSubject innerSubject = detail.getSubjectSetEvaluations().get(1);
                ((CircleProgressBar) viewBinder.getView(R.id.circle_bar_inner)).setProgress(innerSubject.getCorrectRatio());
                ((TextView) viewBinder.getView(R.id.ratio_text_inner))
                        .setText(String.format("%s%s%%", innerSubject.getTitle(),
                                Math.round(innerSubject.getCorrectRatio() * 100)));
            }
        }

        /* analysis */
        RecyclerView overallAnalysis = (RecyclerView) viewBinder.getView(R.id.overall_analysis_list);
        // A new adapter on each bind shows the current conclusions.
        overallAnalysis.setAdapter(new OverallAnalysisAdapter(detail.getConclusions()));
        overallAnalysis.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
        // Adding the decoration only when none exists keeps a rebound, recycled holder from
        // stacking offsets.
        if (overallAnalysis.getItemDecorationCount() == 0)
        overallAnalysis.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DimenUtils.dp2px(25);
                outRect.right = DimenUtils.dp2px(30);
                // The last conclusion gets 30dp below it and every other one 15dp, with 25dp left
                // and 30dp right insets on all of them.
                int itemCount = parent.getAdapter().getItemCount();
                if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                    outRect.bottom = DimenUtils.dp2px(30);
                } else {
                    outRect.bottom = DimenUtils.dp2px(15);
                }
            }
        });
    }

    /**
     * One row per conclusion string, shown as plain text.
     */
    static class OverallAnalysisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> conclusions;

        public OverallAnalysisAdapter(List<String> conclusions) {
            this.conclusions = conclusions;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.jpb_evaluation_report_overall_analysis_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            new ViewBinder(holder.itemView).setText(R.id.overall_analysis_text, conclusions.get(position));
        }

        @Override
        public int getItemCount() {
            return conclusions.size();
        }
    }
}
