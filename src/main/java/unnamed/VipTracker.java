package unnamed;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.article.data.ArticleListBean;

/**
 * Member-centre analytics: each event carries the member's type, status and end date and the
 * rights module it comes from, as the article pages send them.
 */
public class VipTracker {

    /** A state may be null when the member type is not among the user's states. */
    public static EventPropertyBuilder createEvent(String rightsModule, UserMemberState state) {
        EventPropertyBuilder builder = EventPropertyBuilder.obtain();
        if (state != null) {
            builder.put("vip_type", state.getMemberType())
                    .put("vip_status", state.isMember() ? "会员" : "非会员")
                    .put("vip_enddate", state.getExpireTime());
        }
        return builder.put("vip_rights_module", rightsModule);
    }

    public static void trackAudioPlay(ArticleListBean article, String currentPage) {
        EventPropertyBuilder.obtain()
                .put("vip_type", article.getLocalMemberType())
                .put("vip_status", article.isLocalMember() ? "会员" : "非会员")
                .put("vip_rights_module", "每日晨读")
                .put("current_page", currentPage)
                .put("reading_id", article.getArticleSummary().getId())
                .track("fb_vip_morningread_listen");
    }
}
