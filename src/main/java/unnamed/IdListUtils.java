/*
 * Converts id lists to and from comma separated strings and builds a user image URL from a host
 * base.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IdListUtils {
    public static String joinIds(int[] ids) {
        return CollectionUtils.join(ids, ",");
    }

    public static String joinIds(List<Long> ids) {
        return TextUtils.join(",", ids);
    }

    /**
     * Empty input yields an empty list. Each piece is parsed with Long.valueOf, so "1,,2" or a
     * non-numeric piece throws NumberFormatException.
     */
    public static List<Long> parseIds(String idJoined) {
        if (CollectionUtils2.isEmpty(idJoined)) {
            return new ArrayList<>();
        }
        List<Long> ids = new ArrayList<>();
        for (String s : idJoined.split(",")) {
            ids.add(Long.valueOf(s));
        }
        return ids;
    }

    public static String buildUserImageUrl(String name, String image) {
        return String.format("%s/users/images/%s", ApiHosts.getBaseUrl(name), image);
    }

}
