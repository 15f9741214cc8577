package unnamed;

import com.vallenix.android.module.video.data.VideoQuestion;
import com.vallenix.android.module.video.data.VideoQuestionSummary;

import java.util.List;

/**
 * The in-class question card of a video room: the presenter follows the engine's question events
 * and takes the user's answer, the view shows the question, the answer and the summary.
 */
public interface QuestionContract {

    interface View {
        void showQuestion(VideoQuestion question);

        void hideQuestion();

        void showAnswerSummary(VideoQuestion question, VideoQuestionSummary summary, List<Integer> myAnswer);

        void onAnswerSubmitted(VideoQuestion question, List<Integer> myAnswer);
    }

    interface Presenter {
        void submitAnswer(VideoQuestion question, List<Integer> answer);
    }
}
