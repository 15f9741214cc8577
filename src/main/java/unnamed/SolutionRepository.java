/*
 * Caches question solutions by id and fetches missing ones as a batch. Solutions come from a
 * source set by the caller, or else from the default API. Key points come from a second request
 * when the subject allows it. The two are zipped into an id-to-solution map with the key points
 * attached. As an AnswerProvider it answers only solution queries, returning null for user answers
 * and analyses.
 */
package unnamed;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.Solution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;

public class SolutionRepository extends CachedDataViewModel<Long, Solution> implements AnswerProvider {
    ValueMapper<List<Long>, Observable<List<Solution>>> solutionSource;
    Map<Long, Boolean> favoriteFlags = new HashMap();

    @Override
    public Observable<Map<Long, Solution>> fetchData(final List<Long> ids) {
        final Api api = ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(apiPrefix), Api.class);
        String strIds = IdListUtils.joinIds(ids);
        Observable<? extends List> keypoints;
        // A source that returns null also falls back to the default API.
        Observable<List<Solution>> listEnv = this.solutionSource != null ? this.solutionSource.apply(ids) : null;
        if (listEnv == null) {
            listEnv = Api.getSolutionDetails(apiPrefix, ids);
        }
        if (SubjectFilter2.isAllowedForGuide(apiPrefix)) {
            keypoints = api.keypoints(strIds);
        } else {
            // An empty key point list makes the zip below skip attachment for every id.
            keypoints = Observable.just(new ArrayList());
        }

        // keypointLists is aligned by index with ids
        return Observable.zip(listEnv, keypoints, (solutions, keypointLists) -> {
            Map map = new HashMap();
            Iterator it = solutions.iterator();
            while (it.hasNext()) {
                Solution solution = (Solution) it.next();
                // Solutions are keyed by their own id, so requested ids the response did not
                // include are simply absent from the result.
                map.put(Long.valueOf((long) solution.getId()), solution);
            }
            for (int i = 0; i < ids.size(); i++) {
                Solution solution2 = (Solution) map.get(ids.get(i));
                // Example: ids [7, 9] with key point lists [[a], []] give solution 7 the key
                // points [a] and leave solution 9 untouched.
                if (solution2 != null && CollectionUtils2.isNotEmpty(keypointLists) && CollectionUtils2.isNotEmpty((Collection) keypointLists.get(i))) {
                    solution2.keypoints = (IdName[]) ((List) keypointLists.get(i)).toArray(new IdName[0]);
                }
            }
            return map;
        });
    }

    public void setSolutionSource(ValueMapper<List<Long>, Observable<List<Solution>>> source) {
        solutionSource = source;
    }

    @Override
    public Solution getSolution(long id) {
        return getValue(Long.valueOf(id));
    }

    @Override
    public MutableLiveData<Solution> observeSolution(long id) {
        return getLiveData(Long.valueOf(id));
    }

    @Override
    public void clearAnswer(long id) {
        // Re-requests the solution for this id through the cache.
        super.requestOne(Long.valueOf(id));
    }

    @Override
    public UserAnswer getUserAnswer(long id) {
        return null;
    }

    @Override
    public Object getAnalysis(long id) {
        return null;
    }
}
