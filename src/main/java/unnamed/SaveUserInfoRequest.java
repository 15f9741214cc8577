/*
 * Posts a user's personal details for a content id to the save endpoint; the reply is typed Void.
 */
package unnamed;

import com.vallenix.android.module.pay.data.LectureUserInfo;

public class SaveUserInfoRequest extends PostFormApi<Void> {

    public SaveUserInfoRequest(String kePrefix, long contentId, LectureUserInfo userInfo) {
        super(PayApiUrls.saveUserContentInfoUrl(kePrefix), new UserInfoParams(contentId, userInfo));
    }

    public static class UserInfoParams extends ParamForm {
        public UserInfoParams(long contentId, LectureUserInfo userInfo) {
            // Every field is added, except ticket_number, which is left out when empty.
            addParam("content_id", contentId);
            // userInfo must not be null, as its getters are called directly.
            addParam("name", userInfo.getName());
            addParam("phone", userInfo.getPhone());
            addParam("id_number", userInfo.getIdNumber());
            if (!StringUtils2.isEmpty(userInfo.getTicketNumber())) {
                addParam("ticket_number", userInfo.getTicketNumber());
            }
            addParam("gender", userInfo.getGender());
            addParam("nation", userInfo.getNation());
        }
    }
}
