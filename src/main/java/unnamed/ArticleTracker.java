/*
 * Sends one analytics event, "fb_vip_morningread_detail", for an article opened from a list, with
 * the article's member fields and the calling page.
 */
package unnamed;

import com.vallenix.android.module.vip.article.data.ArticleListBean;

/**
 * Logs the opening of a member article from a list.
 */
public class ArticleTracker {

    public static void track(ArticleListBean article, String currentPage) {
        // Member status goes out as a Chinese label chosen by isLocalMember, and the module is
        // always the daily morning reading.
        EventPropertyBuilder.obtain()
                .put("vip_type", article.getLocalMemberType())
                .put("vip_status", article.isLocalMember() ? "会员" : "非会员")
                .put("vip_rights_module", "每日晨读")
                .put("current_page", currentPage)
                .put("reading_id", article.getArticleSummary().getId())
                .track("fb_vip_morningread_detail");
    }
}
