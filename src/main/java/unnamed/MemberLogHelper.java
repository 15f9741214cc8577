package unnamed;

import com.vallenix.android.business.vip.data.UserMemberState;

/**
 * Page-view events of the member pages, carrying the viewer's member state the way the punch
 * clock's events do (vip_type, vip_status, vip_enddate, vip_rights_module).
 */
public class MemberLogHelper {

    /** Loads the state of one member type; a failed load hands null. */
    public static void checkState(int memberType, MemberStateLoader.Callback callback) {
        MemberStateLoader.load(memberType, callback);
    }

    /** Without a state the event still goes out, without the vip_* properties. */
    public static PageLog logState(String rightsModule, UserMemberState state) {
        EventPropertyBuilder builder = EventPropertyBuilder.obtain();
        if (state != null) {
            builder.put("vip_type", state.getMemberType())
                    .put("vip_status", state.isMember() ? "会员" : "非会员")
                    .put("vip_enddate", state.getExpireTime());
        }
        builder.put("vip_rights_module", rightsModule);
        return new PageLog(builder);
    }

    public static class PageLog {
        private final EventPropertyBuilder builder;

        PageLog(EventPropertyBuilder builder) {
            this.builder = builder;
        }

        public void logPage(String eventName) {
            builder.track(eventName);
        }
    }
}
