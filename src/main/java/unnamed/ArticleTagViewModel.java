/*
 * Holds the selected article tag and the list of available tags as LiveData for observers. The
 * setters use postValue, so they can be called from any thread and observers get the value later
 * on the main thread.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;

import java.util.List;

public class ArticleTagViewModel extends BaseViewModel {
    private MutableLiveData<ArticleTag> selectedTag = new MutableLiveData<>();
    private MutableLiveData<List<ArticleTag>> tagList = new MutableLiveData<>();


    public MutableLiveData<ArticleTag> getSelectedTagData() {
        return selectedTag;
    }

    public MutableLiveData<List<ArticleTag>> getTagListData() {
        return tagList;
    }

    public void setSelectedTag(ArticleTag select) {
        // postValue is asynchronous. getValue right after this call can still return the old tag,
        // and if several posts come close together only the last one may reach observers.
        selectedTag.postValue(select);
    }

    public void setTagList(List<ArticleTag> tags) {
        tagList.postValue(tags);
    }
}
