/*
 * Entry card for a personal resit built on JamResitBaseEntryView. It shows a start-to-end time
 * range, titles the card by exercise type and fills an action area whose single visible button
 * depends on whether the resit's exercise type is 3. Clicks go through ReportRouter either to an
 * existing exercise or report, or to area selection when no exercise with a positive id exists.
 * Both click handlers also report the click to the analytics helper.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PersonalEntryView extends JamResitBaseEntryView {

    public PersonalEntryView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public String formatTimeRange(long start, long end) {
        // Both ends share one pattern; for example, a start at 09:00 and an end at 11:00 on the
        // same day give "MM/dd 09:00-MM/dd 11:00" with the real month and day, inserted into the
        // mkds_time string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
        return String.format(context.getString(R.string.mkds_time),
                DateFormatUtils4.format(start, simpleDateFormat)
                        + "-" + DateFormatUtils4.format(end, simpleDateFormat));
    }

    @Override
    public void fillActionContainer(ViewGroup actionContainer,
                                    JamAnalysisLessonDetail detail) {
        // Inflating with a parent attaches the layout and returns actionContainer itself, so both
        // lookups search inside it.
        View containerView = LayoutInflater.from(context).inflate(R.layout.mkds_jam_resit_entry_personal_action, actionContainer);
        View goFinishContainer = containerView.findViewById(R.id.go_finish_container);
        View viewPaperContainer = containerView.findViewById(R.id.view_paper_container);
        // Exercise type 3 shows the view-paper button and the finish icon; every other type shows
        // go-finish. INVISIBLE keeps the hidden button's space in the layout.
        if (detail.userJamResit.exerciseType == 3) {
            goFinishContainer.setVisibility(View.INVISIBLE);
            viewPaperContainer.setVisibility(View.VISIBLE);
            examFinishIcon.setVisibility(View.VISIBLE);
            viewPaperContainer.setOnClickListener(v -> onViewPaperClick(detail, v));
        }
        else {
            goFinishContainer.setVisibility(View.VISIBLE);
            viewPaperContainer.setVisibility(View.INVISIBLE);
            examFinishIcon.setVisibility(View.GONE);
            goFinishContainer.setOnClickListener(v -> onGoFinishClick(detail, v));
        }
    }

    /**
     * With a usable exercise, status 3 opens its report and any other status reopens the exercise;
     * without one, the user picks an area for this exercise type.
     */
    private void onViewPaperClick(JamAnalysisLessonDetail detail, View view) {
        JamExercise jamExercise = detail.userJamResit.exercise;
        if (jamExercise != null && jamExercise.tikuExerciseId > 0) {
            if (jamExercise.status == 3) {
                ReportRouter.openExerciseReport(context, jamExercise.tikuPrefix,
                        jamExercise.tikuExerciseId);
            }
            else {
                ReportRouter.openExercise(context, jamExercise.tikuPrefix, jamExercise.tikuExerciseId);
            }
        }
        else {
            ReportRouter.openResitSelectArea(context,
                    detail.jamInfo.jamAnalysisId,
                    detail.userJamResit.exerciseType);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A usable exercise goes to openResitQuestion, which decides between the question page, the
     * report and the plain exercise.
     */
    private void onGoFinishClick(JamAnalysisLessonDetail detail, View view) {
        JamExercise jamExercise = detail.userJamResit.exercise;
        if (jamExercise != null && jamExercise.tikuExerciseId > 0 ) {
            ReportRouter.openResitQuestion(context, detail.jamInfo.jamAnalysisId, jamExercise);
        }
        else {
            ReportRouter.openResitSelectArea(context,
                    detail.jamInfo.jamAnalysisId,
                    detail.userJamResit.exerciseType);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void fillResitView(TextView titleText, JamAnalysisLessonDetail detail) {
        if (detail.userJamResit.exerciseType == 3) {
            titleText.setText(R.string.mkds_exercise);
        }
        else {
            titleText.setText(R.string.mkds_jam_resit);
        }
    }

}
