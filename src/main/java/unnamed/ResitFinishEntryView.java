/*
 * Entry card for a resit that shows only the end time, always titles itself as a resit, and shows
 * either an expired notice or a go-finish button according to the resit's hasExpired flag. Tapping
 * go-finish reopens an existing exercise or, when none with a positive id exists, passes the resit
 * paper list to an area-selection page.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.analysis.view.JamResitBaseEntryView;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail.JamExercise;
import com.vallenix.android.gwy.mkjxk.data.JamResitPaper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ResitFinishEntryView extends JamResitBaseEntryView {
    public ResitFinishEntryView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public String formatTimeRange(long start, long end) {
        // start is unused; the end time alone fills mkds_finish_time through a four-digit-year
        // pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        return String.format(context.getString(R.string.mkds_finish_time), DateFormatUtils4.format(end, simpleDateFormat));
    }

    @Override
    public void fillActionContainer(ViewGroup actionContainer,
                                    JamAnalysisLessonDetail detail) {
        // As in the personal card, inflating with a parent returns actionContainer itself, so both
        // lookups search inside it.
        View containerView = LayoutInflater.from(context).inflate(R.layout.mkds_jam_resit_entry_analysis_action, actionContainer);
        View goFinishContainer = containerView.findViewById(R.id.go_finish_container);
        View resitExpiredContainer = containerView.findViewById(R.id.resit_expired_container);
        // Expired resits get no click listener, so only the notice shows; INVISIBLE keeps the
        // hidden view's space in the layout.
        if (detail.userJamResit.jamResit.hasExpired) {
            resitExpiredContainer.setVisibility(View.VISIBLE);
            goFinishContainer.setVisibility(View.INVISIBLE);
        }
        else {
            resitExpiredContainer.setVisibility(View.INVISIBLE);
            goFinishContainer.setVisibility(View.VISIBLE);
            goFinishContainer.setOnClickListener(v -> onGoFinishClick(detail, v));
        }
    }

    /**
     * Unlike openResitQuestion, an existing exercise is reopened directly here whatever its
     * status.
     */
    private void onGoFinishClick(JamAnalysisLessonDetail detail, View view) {
        JamExercise jamExercise = detail.userJamResit.exercise;
        if (jamExercise != null && jamExercise.tikuExerciseId > 0) {
            ReportRouter.openExercise(context, jamExercise.tikuPrefix, jamExercise.tikuExerciseId);
        }
        else {
            // The paper list itself goes as a route param, not an id.
            List<JamResitPaper> jamResitPapersList = detail.userJamResit.jamResitPapers;
            Router.getInstance().open(context, new RouteRequest.Builder()
                    .setUrl("/mkds/jamAnalysis/resit/select_area")
                    .putParam("resitPapers", jamResitPapersList)
                    .build());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void fillResitView(TextView titleText, JamAnalysisLessonDetail detail) {
        titleText.setText(R.string.mkds_jam_resit);
    }

}
