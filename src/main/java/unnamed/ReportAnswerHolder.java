package unnamed;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;

/**
 * Solutions as SolutionRepository loads them, with the user's answer and its analysis as a report
 * gave them, each served for the question it belongs to.
 */
public class ReportAnswerHolder extends SolutionRepository {
    private UserAnswer answer;
    private QuestionAnalysis analysis;

    public void setAnswer(UserAnswer answer) {
        this.answer = answer;
    }

    public void setAnalysis(QuestionAnalysis analysis) {
        this.analysis = analysis;
    }

    @Override
    public UserAnswer getUserAnswer(long id) {
        return answer != null && answer.questionId == id ? answer : null;
    }

    @Override
    public Object getAnalysis(long id) {
        return analysis != null && analysis.questionId == id ? analysis : null;
    }
}
