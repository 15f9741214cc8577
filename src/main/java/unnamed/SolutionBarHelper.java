/*
 * Builds the solution bar for an exercise report and adds it to a container. The prefix-and-id
 * overloads create listeners that open the full or the errors-only solution route and log
 * analytics, then delegate to the listener overload. When no answer is wrong, the bar shows only
 * the full-solution button.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.question.data.report.AnswerReport;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.question.common.report.view.SolutionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SolutionBarHelper {
    public static void addSolutionBar(ViewGroup container, final String prefix, final long exerciseId, final ExerciseReport report) {
        // Defaults supportTxyVideo to false.
        addSolutionBar(container, prefix, exerciseId, report, false);
    }

    public static void addSolutionBar(ViewGroup container, final String prefix, final long exerciseId, final ExerciseReport report, final boolean supportTxyVideo) {
        addSolutionBar(
                container,
                report,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For prefix "p", exercise id 12 and false, this opens
                        // "/p/exercise/12/solution?supportTxyVideo=false".
                        Router.getInstance().open(container.getContext(), String.format("/%s/exercise/%s/solution?supportTxyVideo=%s", prefix, exerciseId, supportTxyVideo));
                        QuestionAnalytics.reportExerciseReportClick(report, "全部解析");
                        EventTracker.logEvent(10017017L, "course", prefix);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same route as above with onlyError=true added before the video flag.
                        Router.getInstance().open(container.getContext(), String.format("/%s/exercise/%s/solution?onlyError=true&supportTxyVideo=%s", prefix, exerciseId, supportTxyVideo));
                        QuestionAnalytics.reportExerciseReportClick(report, "错题解析");
                        EventTracker.logEvent(10017018L, "course", prefix);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
        );
    }

    public static void addSolutionBar(ViewGroup container, ExerciseReport report, View.OnClickListener allListener, View.OnClickListener errorListener) {
        SolutionBar solutionBar = new SolutionBar(container.getContext());
        setupSolutionBar(solutionBar, report, allListener, errorListener);
        container.addView(solutionBar);
    }

    public static void setupSolutionBar(SolutionBar solutionBar, ExerciseReport report, View.OnClickListener allListener, View.OnClickListener errorListener) {
        AnswerReport[] answerReports = report.getAnswers();
        boolean hasError = false;
        // Every answer is scanned and one wrong answer is enough. An empty array leaves hasError
        // false, so only the full-solution button is set.
        for (AnswerReport answer : answerReports) {
            if (answer.isWrong()) {
                hasError = true;
            }
        }
        if (hasError) {
            solutionBar.setButtonListeners(allListener, errorListener);
        } else {
            // A single button with the full-analysis label is set; the other label and listener
            // slots are null.
            solutionBar.setButtons(null, "全部解析", null, allListener);
        }
    }
}
