/*
 * Builds the question list from the solution API. It fetches solutions and keypoints for the
 * sheet's question ids in parallel, then returns the solutions in sheet order with each one's
 * keypoints attached.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.Solution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

public class SolutionListLoader extends ExerciseViewModel {
    public SolutionListLoader(String tiku) {
        super(tiku);
    }

    @Override
    protected Observable<List<Question>> fetchQuestionList(Api api, Exercise exercise) {
        int[] ids = exercise.sheet.questionIds;
        final String idsString = IdListUtils.joinIds(ids);
        // Both requests use the same joined id string, and the zip emits once both have answered.
        return Observable.zip(api.solutionList(idsString), api.keypoints(idsString), (solutions, keypoints) -> {
            List result = new ArrayList();
            Map<Long, Solution> map = new HashMap<>();
            for (Solution solution : solutions) {
                map.put((long) solution.getId(), solution);
            }
            // The result follows the sheet's id order, not the server's. For example, ids [5, 3]
            // give [solution 5, solution 3], and keypoints.get(i) belongs to ids[i].
            for (int i = 0; i < ids.length; i++) {
                Solution solution = map.get((long) ids[i]);
                // Keypoints are attached only when that question's list is non-empty.
                if (!CollectionUtils2.isEmpty(keypoints.get(i))) {
                    solution.keypoints = keypoints.get(i).toArray(new IdName[0]);
                }
                result.add(solution);
            }
            return result;
        });
    }
}
