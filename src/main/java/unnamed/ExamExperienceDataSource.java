/*
 * Feeds a TopicRecommendLoader with exam-experience data. fetchTopic returns the topic info call,
 * and fetchRecommendPage turns each page of recommendations into a list of BaseData rows. The
 * first page, identified by the loader's default score, starts with the header and divider
 * markers.
 */
package unnamed;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class ExamExperienceDataSource extends TopicRecommendLoader {

    @Override
    public Observable<BaseRsp<Topic>> fetchTopic() {
        return HeraApis.create().getExamExperienceInfo();
    }

    @Override
    public Observable<List<BaseData>> fetchRecommendPage(Long score, int size) {
        return HeraApis.create().getExamExperienceList(size, score)
                .flatMap(rsp -> buildItems(score, rsp));
    }

    private ObservableSource buildItems(Long score, BaseRsp<List<RecommendInfo>> rsp) throws Exception {
        final List<RecommendInfo> list = rsp.getData();
        final List<BaseData> items = new ArrayList<>();
        // Only the page requested with getDefaultScore() gets the header and divider, so later
        // pages append plain items. A null score gets no markers.
        if (score != null && score.equals(getDefaultScore())) {
            items.add(HEADER_MARKER);
            items.add(DIVIDER_MARKER);
        }
        // Items that fail isScorable are dropped. A null or empty list still yields the two
        // markers on the first page.
        if (ListUtils.isNotEmpty(list)) {
            for (int i = 0, size = list.size(); i < size; i++) {
                final RecommendInfo item = list.get(i);
                if (isScorable(item)) {
                    items.add(item);
                }
            }
        }
        return Observable.just(items);
    }
}
