/*
 * Fetches questions for batches of ids from the API under the prefix set through setPrefix and
 * keys them by question id.
 */
package unnamed;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.question.common.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

public class QuestionListCache extends KeyedCache<Long, Question> {

    private String prefix;

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Observable<Map<Long, Question>> fetchData(List<Long> requestKeys) {
        return ApiServiceFactory.getInstance().createService(
            Api.buildBaseUrl(prefix), Api.class
        ).questionList(IdListUtils.joinIds(requestKeys)).map((List<Question> list) ->
            toQuestionMap(list)
        );
    }

    private static Map toQuestionMap(List list) throws Exception {
        Map map = new HashMap();
        for (Object q : list) {
            // Only returned questions enter the map; the inherited requestKeys then stores null
            // for any requested id the server left out.
            map.put((long) ((Question) q).getId(), (Question) q);
        }
        return map;
    }
}
