package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.Report;
import com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report.UserAnswer;

/**
 * What a rapid-calculation question page asks of the screen that hosts it.
 */
public interface ReportContract {
    /** The loaded exercise; pages render once it is set. */
    MutableLiveData<Report> getReportData();

    /** Moves on to the next question. */
    void refresh();

    /** How many pages the host shows; the last one has no "next" button. */
    int getCurrentPosition();

    void onAnswerChanged(UserAnswer userAnswer);
}
