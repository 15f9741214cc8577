/*
 * Removes feed entries that should not be shown. removeHiddenItems walks the list with its
 * iterator and drops each RecommendInfo for which isHidden returns true, leaving every other
 * BaseData in place. isHidden chooses the nested article, post or question by the entry's type
 * value and treats it as hidden when that item's show type is 1, while types 9 and 10 are always
 * hidden.
 */
package unnamed;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.question.data.Question;

import java.util.Iterator;
import java.util.List;

class FeedFilter {

    static void removeHiddenItems(List<? extends BaseData> items) {
        // An empty list returns at once.
        if (CollectionUtils.isEmpty(items)) return;

        // Removal goes through the iterator so the list can shrink during the walk without a
        // ConcurrentModificationException, which means the list must support remove.
        for (Iterator<? extends BaseData> iterator = items.iterator(); iterator.hasNext(); ) {
            BaseData data = iterator.next();
            if (data instanceof RecommendInfo) {
                if (isHidden((RecommendInfo) data)) {
                    iterator.remove();
                }
            }
        }
    }

    static boolean isHidden(RecommendInfo recommendInfo) {
        // A null entry counts as not hidden, so removeHiddenItems keeps it.
        if (recommendInfo == null) return false;
        if (recommendInfo.getType() == 1) {
            Article article = recommendInfo.getArticle();
            return article != null && article.getShowType() == 1;
        } else if (recommendInfo.getType() == 3) {
            Post post = recommendInfo.getPost();
            return post != null && post.getShowType() == 1;
        } else if (recommendInfo.getType() == 5) {
            Question question = recommendInfo.getQuestion();
            return question != null && question.getShowType() == 1;
        } else if(recommendInfo.getType() == 10) {
            return true;
        } else if(recommendInfo.getType() == 9) {
            return true;
        }
        return false;
    }
}
