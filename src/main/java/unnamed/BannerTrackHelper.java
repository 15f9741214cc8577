/*
 * Sends an analytics event for a pinned banner built from a post, an article or a topic. Each
 * method turns pageType into a page name and fills the same fixed area and source labels and an
 * empty jump_url. It adds the entity's id as banner_id and tracks the event under the caller's
 * eventId. The three methods differ only in banner_name, which is empty for posts, the title for
 * articles and the name for topics.
 */
package unnamed;

import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.topic.Topic;

public class BannerTrackHelper {

    /**
     * banner_name is sent as an empty string for posts. The post must be non-null because getId is
     * called on it.
     */
    public static void trackPostBanner(String eventId, int pageType, Post post) {
        String currentPage = PageNames.of(pageType);
        EventPropertyBuilder.obtain()
                .put("current_page", currentPage)
                .put("banner_belong_area", "置顶")
                .put("banner_source", "人工配置")
                .put("banner_name", "")
                .put("banner_id", String.valueOf(post.getId()))
                .put("jump_url", "")
                .track(eventId);
    }

    public static void trackArticleBanner(String eventId, int pageType, Article article) {
        String currentPage = PageNames.of(pageType);
        EventPropertyBuilder.obtain()
                .put("current_page", currentPage)
                .put("banner_belong_area", "置顶")
                .put("banner_source", "人工配置")
                .put("banner_name", article.getTitle())
                .put("banner_id", String.valueOf(article.getId()))
                .put("jump_url", "")
                .track(eventId);
    }

    public static void trackTopicBanner(String eventId, int pageType, Topic topic) {
        String currentPage = PageNames.of(pageType);
        EventPropertyBuilder.obtain()
                .put("current_page", currentPage)
                .put("banner_belong_area", "置顶")
                .put("banner_source", "人工配置")
                .put("banner_name", topic.getName())
                .put("banner_id", String.valueOf(topic.getId()))
                .put("jump_url", "")
                .track(eventId);
    }
}
