/*
 * Fetches per-question statistics for one jam and returns them keyed by question id, for the
 * cached view model to store.
 */
package unnamed;

import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.gwy.mkds.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class QuestionViewConfig extends CachedDataViewModel<Long, QuestionMeta> {

    private long jamId;

    public void setJamId(long jamId) {
        this.jamId = jamId;
    }

    @Override
    public Observable<Map<Long, QuestionMeta>> fetchData(List<Long> keys) {
        // setJamId must be called first, or jamId stays 0. All keys are joined into one id list
        // per request.
        return Api.create(apiPrefix)
                .solutionStatistics(jamId, IdListUtils.joinIds(keys))
                .map((map) -> {
                    Map<Long, QuestionMeta> result = new HashMap<>();
                    for (QuestionMeta questionMeta : map) {
                        result.put((long) questionMeta.getId(), questionMeta);
                    }
                    return result;
                });
    }
}
