package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.OptionButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The solutions of a practice session by question id, with what the user answered and the option
 * states shown, kept while the screen lives.
 */
public class AnswerCache extends CachedDataViewModel<Long, Solution> {
    private final Map<Long, UserAnswer> answers = new HashMap<>();
    private final Map<Long, OptionButton.QuestionState[]> states = new HashMap<>();

    @Override
    public Observable<Map<Long, Solution>> fetchData(List<Long> requestKeys) {
        return Api.getSolutionDetails(apiPrefix, requestKeys).map(solutions -> {
            Map<Long, Solution> map = new HashMap<>();
            for (Solution solution : solutions) {
                map.put((long) solution.getId(), solution);
            }
            return map;
        });
    }

    /** null until the solution is loaded. */
    public Solution getCachedSolution(Long id) {
        return getValue(id);
    }

    public Solution getSolution(long id) {
        return getValue(id);
    }

    public MutableLiveData<Solution> getSolutionLiveData(long id) {
        return getLiveData(id);
    }

    public void fetchSolution(long id) {
        requestOne(id);
    }

    public UserAnswer getUserAnswer(long id) {
        return answers.get(id);
    }

    public void putAnswer(long id, UserAnswer answer) {
        answers.put(id, answer);
    }

    public OptionButton.QuestionState[] getStates(long id) {
        return states.get(id);
    }

    public void putStates(long id, OptionButton.QuestionState[] questionStates) {
        states.put(id, questionStates);
    }

    /** Forgets the answers and option states; the solutions stay. */
    public void clear() {
        answers.clear();
        states.clear();
    }
}
