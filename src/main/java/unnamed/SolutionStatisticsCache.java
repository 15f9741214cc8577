/*
 * Fetches statistics entries for batches of question ids from the API under the inherited prefix
 * and keys them by id.
 */
package unnamed;

import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.question.common.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

public class SolutionStatisticsCache extends CachedDataViewModel<Long, QuestionMeta> {

    @Override
    public Observable<Map<Long, QuestionMeta>> fetchData(List<Long> keys) {
        return ApiServiceFactory.getInstance()
                .createService(Api.buildBaseUrl(apiPrefix), Api.class)
                .solutionStatistics(IdListUtils.joinIds(keys))
                .map(metas -> toMetaMap(metas));
    }

    private static Map toMetaMap(List metas) throws Exception {
        Map map = new HashMap();
        for (Object meta : metas) {
            // Only returned entries are mapped; the inherited requestKeys stores null for
            // requested ids missing from the reply.
            map.put((long) ((QuestionMeta) meta).getId(), (QuestionMeta) meta);
        }
        return map;
    }
}
