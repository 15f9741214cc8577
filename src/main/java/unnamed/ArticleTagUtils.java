/*
 * Turns article tags into their ids. toIdGroups maps each inner tag list to a list of ids in the
 * same order and group layout, and toIds does the same for one flat list.
 */
package unnamed;

import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;

import java.util.ArrayList;
import java.util.List;

public class ArticleTagUtils {

    /**
     * No id is filtered or deduplicated. A null outer or inner list throws when it is iterated.
     */
    public static List<List<Long>> toIdGroups(List<List<ArticleTag>> tags) {
        List<List<Long>> groupIds = new ArrayList<>();
        for (List<ArticleTag> tagList : tags) {
            List<Long> ids = new ArrayList<>();
            for (ArticleTag articleTag : tagList) {
                ids.add(articleTag.getId());
            }
            groupIds.add(ids);
        }
        return groupIds;
    }

    public static List<Long> toIds(List<ArticleTag> tagList) {
        List<Long> ids = new ArrayList<>();
        for (ArticleTag articleTag : tagList) {
            ids.add(articleTag.getId());
        }
        return ids;
    }
}
