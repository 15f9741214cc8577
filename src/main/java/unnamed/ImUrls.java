/*
 * Builds the IM endpoint URLs with String.format on a base URL that is picked again on every call:
 * the test host when the app config's server type is DEV, and the production host otherwise. Each
 * method fills the group id, notice id, paging numbers and similar values into a fixed path. Only
 * the group name in renameGroupUrl goes through Uri.encode; the other values are inserted as
 * given. The courses URL is built on the KeUrls API root instead.
 */
package unnamed;

import android.net.Uri;

import com.vallenix.android.common.FbAppConfig;

public class ImUrls {

    /**
     * The server type is read on each call, so a change of server type at runtime affects URLs
     * built after it.
     */
    private static String baseUrl() {
        if (FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV) {
            return SchemeHelper.getScheme() + "test-api.example/im/android";
        }
        return SchemeHelper.getScheme() + "api.example/im/android";
    }

    public static String noticesUrl(String groupId, int start, int len){
        // Example: group "g1" with start 0 and len 20 gives base +
        // "/group/g1/notices?start=0&len=20".
        return String.format("%s/group/%s/notices?start=%d&len=%d", baseUrl(), groupId, start, len);
    }

    public static String unreadUrl(String groupId){
        return String.format("%s/group/%s/unread", baseUrl(), groupId);
    }

    public static String readNoticesUrl(String groupId){
        return String.format("%s/group/%s/notices/read", baseUrl(), groupId);
    }

    public static String unreadMembersPageUrl(String groupId, long noticeId, int start, int len){
        // A long id in a %s slot prints as its decimal digits, so notice 42 becomes
        // ".../notices/42/unread/imusers?...".
        return String.format("%s/group/%s/notices/%s/unread/imusers?start=%d&len=%d", baseUrl(), groupId, noticeId, start, len);
    }

    public static String unreadSmsNotifyUrl(String groupId, long noticeId){
        return String.format("%s/group/%s/notices/%s/unread/sms/notify", baseUrl(), groupId, noticeId);
    }

    public static String createNoticeUrl(String groupId){
        return String.format("%s/group/%s/notices/notice", baseUrl(), groupId);
    }

    public static String deleteNoticeUrl(long noticeId){
        return String.format("%s/group/notices/%s/delete", baseUrl(), noticeId);
    }

    public static String noticeUrl(long noticeId){
        return String.format("%s/group/notices/%s", baseUrl(), noticeId);
    }

    public static String renameGroupUrl(String groupId, String groupName){
        // Uri.encode percent-escapes the name so spaces or '&' cannot break the query string.
        return String.format("%s/groups/%s/rename?name=%s", baseUrl(), groupId, Uri.encode(groupName));
    }

    public static String quitGroupUrl(String groupId, String identifier){
        return String.format("%s/groups/%s/identifiers/%s/quit_group", baseUrl(), groupId, identifier);

    }

    public static String dismissGroupUrl(String groupId){
        return String.format("%s/groups/%s/dismiss", baseUrl(), groupId);
    }

    public static String forbidSendMsgUrl(String groupId, long shutUpTime){
        // Example: shutUpTime 600 gives "?shut_up_time=600".
        return String.format("%s/groups/%s/forbid_send_msg?shut_up_time=%s", baseUrl(), groupId, shutUpTime);
    }

    public static String unreadAtMeUrl(String groupId){
        return String.format("%s/my/messages/unread_at_me?group_id=%s", baseUrl(), groupId);
    }

    public static String readAtMessageUrl(String groupId, long messageId){
        return String.format("%s/my/messages/read_at_message?group_id=%s&message_id=%s", baseUrl(), groupId, messageId);
    }

    public static String openGroupUrl(String groupId) {
        return String.format("%s/my/messages/groups/%s/open/v2", baseUrl(), groupId);
    }

    public static String closeGroupUrl(String groupId) {
        return String.format("%s/my/messages/groups/%s/close", baseUrl(), groupId);
    }

    public static String myCoursesUrl() {
        // Uses the KeUrls API root, so it ignores the DEV/production choice made in baseUrl.
        return String.format("%s/courses/my", KeUrls.getApiRootUrl());
    }

    public static String leaveAdviceUrl(String groupId){
        // The group id becomes the im_group_id query value as given, without encoding.
        return String.format("%s/offline/user/leave_advice/no_handle?im_group_id=%s", baseUrl(), groupId);
    }
}
