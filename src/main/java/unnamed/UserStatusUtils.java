/*
 * Reads the status custom field from a user profile, decodes its bytes with the default charset,
 * and returns an empty string when the field is absent.
 */
package unnamed;

import com.tencent.imsdk.TIMUserProfile;

public class UserStatusUtils {
    public static final String USER_STATUS = "status";

    public static String getStatus(TIMUserProfile userProfile) {
        String status = "";
        byte[] statusBytes = userProfile.getCustomInfo().get(USER_STATUS);
        if (statusBytes != null) {
            status = new String(statusBytes);
        }
        return status;
    }
}
