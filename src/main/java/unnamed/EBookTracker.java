package unnamed;

import android.content.Intent;

import com.vallenix.android.module.vip.ebook.data.EBookItemBean;

/**
 * Logs an e-book page event with the book, the member type it was opened from and whether the
 * user is a member of it.
 */
public class EBookTracker {

    public static void track(String eventId, int fromMemberType, EBookItemBean ebook, Intent intent, boolean isMember) {
        EventPropertyBuilder builder = EventPropertyBuilder.obtain()
                .putIntentExtras(intent)
                .put("vip_type", fromMemberType)
                .put("vip_status", isMember ? "会员" : "非会员")
                .put("vip_rights_module", "电子书");
        if (ebook != null) {
            builder.put("ebook_id", ebook.getEBookContentId()).put("ebook_name", ebook.getTitle());
        }
        builder.track(eventId);
    }
}
