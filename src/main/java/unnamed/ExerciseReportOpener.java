/*
 * Opens a manually graded exercise report on an analysis page. It gathers the sheet type,
 * questions, user answers, analyses and manual answers, and hands them to the fragment in one
 * call.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.essay.feature.exercise.ui.EssayAnalysisQuestionPage;
import com.vallenix.android.essay.prime_manual.report.PrimeManualExerciseReport;
import com.vallenix.android.essay.prime_manual.report.PrimeManualUserAnswer;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;
import com.vallenix.android.question.common.data.shenlun.report.QuestionDiagnose;

import java.util.HashMap;
import java.util.List;

public class ExerciseReportOpener {

    public static void showAnalysisReport(EssayAnalysisQuestionPage fragment,
                                   PrimeManualExerciseReport report, long exerciseId, boolean readonly,
                                   Exercise exercise, List<ShenlunQuestion> questions) {
        Sheet sheet = exercise.getSheet();
        // An exercise without a sheet is shown with sheet type 0.
        int sheetType = sheet != null ? sheet.getType() : 0;

        List<PrimeManualUserAnswer> primeManualUserAnswers = report.getPrimeManualUserAnswers();
        // The diagnosis map is always a new empty map and the fourth argument is fixed to true;
        // only the other values vary from call to call.
        fragment.showPrimeManualAnswersWithReview(
                exerciseId, sheetType, readonly,
                true, report.getReportType(), questions,
                exercise.getUserAnswers(),
                new HashMap<Long, QuestionDiagnose>(),
                report.getAnalyses(), primeManualUserAnswers
        );
    }
}
