package unnamed;

import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;

import java.util.List;

/**
 * Holds the selected tag and the tag list for observers; both setters go through postValue.
 */
public class ArticleTagViewModel extends BaseViewModel2 {
    private LiveValue<ArticleTag> selectedTag = new LiveValue<>();
    private LiveValue<List<ArticleTag>> tagList = new LiveValue<>();


    public LiveValue<ArticleTag> getSelectedTagData() {
        return selectedTag;
    }

    public LiveValue<List<ArticleTag>> getTagListData() {
        return tagList;
    }

    public void setSelectedTag(ArticleTag select) {
        selectedTag.postValue(select);
    }

    public void setTagList(List<ArticleTag> tags) {
        tagList.postValue(tags);
    }
}
