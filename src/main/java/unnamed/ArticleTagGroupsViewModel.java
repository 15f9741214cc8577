/*
 * Holds a list of tag groups in LiveData and fetches the filter tags for a topic. The add and
 * remove methods edit the held list in place and then set the same instance back, which notifies
 * observers. loadFilterTags returns a cold Observable that maps the API response to a tag list.
 */
package unnamed;

import com.vallenix.android.moment.home.zhaokao.ZhaokaoApis;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.ObservableSource;

public class ArticleTagGroupsViewModel extends BaseViewModel {
    private MutableLiveData<List<List<ArticleTag>>> tagGroups = new MutableLiveData();

    public ArticleTagGroupsViewModel() {
    }

    public MutableLiveData<List<List<ArticleTag>>> getTagGroups() {
        return this.tagGroups;
    }

    /**
     * A list must already be set on tagGroups, since it is read and changed directly. List.remove
     * drops the first group equal to selectedTags by List.equals.
     */
    public void removeTagGroup(List<ArticleTag> selectedTags) {
        List<List<ArticleTag>> groups = (List) this.tagGroups.getValue();
        groups.remove(selectedTags);
        // Setting the same instance again is what notifies observers, and setValue must run on the
        // main thread.
        this.tagGroups.setValue(groups);
    }

    public void addTagGroup(List<ArticleTag> selectedTags) {
        List<List<ArticleTag>> groups = (List) this.tagGroups.getValue();
        groups.add(selectedTags);
        this.tagGroups.setValue(groups);
    }

    public int getTagGroupCount() {
        List<List<ArticleTag>> tags = (List) this.tagGroups.getValue();
        // Returns 0 while no list has been set.
        return tags != null ? tags.size() : 0;
    }

    public Observable<List<ArticleTag>> loadFilterTags(long topicId) {
        return ApiServiceFactory.getInstance().createService(ZhaokaoApis.getBaseUrl(), ZhaokaoApis.class).getFilterTags(topicId, 1).flatMap((rsp) -> {
            return toTagList(rsp);
        });
    }

    // Falls back to an empty list when the response carries no data.
    private static ObservableSource toTagList(BaseRsp rsp) throws Exception {
        List<ArticleTag> allArticleTags = new ArrayList();
        return Observable.just(rsp != null && rsp.getData() != null ? (List)rsp.getData() : allArticleTags);
    }
}
