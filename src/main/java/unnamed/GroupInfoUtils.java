/*
 * Reads group custom fields stored as bytes in a TIMGroupDetailInfo and decodes them with the
 * default charset. A null info or missing or empty bytes give an empty string. A result object
 * with a non-zero result code gives an empty group name.
 */
package unnamed;

import com.vallenix.android.im.group.data.ImGroupExtraCommon;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

public class GroupInfoUtils {
  public static String getCustomString(TIMGroupDetailInfo info, String key) {
    if (info == null) {
      return "";
    }
    byte[] bytes = info.getCustom().get(key);
    String ret = "";
    if (!CollectionUtils2.isEmpty(bytes)) {
      ret = new String(bytes);
    }
    return ret;
  }

  public static String getGroupName(TIMGroupDetailInfo info) {
    if (info instanceof TIMGroupDetailInfoResult && ((TIMGroupDetailInfoResult) info).getResultCode() != 0) {
      return "";
    }
    String name = getCustomString(info, "GroupName");
    return name;
  }

  public static boolean isShownInConversations(TIMGroupDetailInfo info) {
    if (info == null) {
      return false;
    }

    byte[] bytes = info.getCustom().get("Common");
    if (!CollectionUtils2.isEmpty(bytes)) {
      String json = new String(bytes);
      ImGroupExtraCommon common = JsonUtils3.fromJson(json, ImGroupExtraCommon.class);

      // The group is shown unless its Common JSON parses and explicitly turns display off; missing
      // bytes or a null parse result both count as shown.
      return common == null || common.isDisplayInMyConversations();
    }

    return true;
  }
}
