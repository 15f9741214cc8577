/*
 * Reads string fields stored as bytes in a friend's custom info map and builds a display name from
 * them. Each getter decodes with the platform default charset and returns an empty string when its
 * key is absent. getDisplayName adds either the student number or the identifier in parentheses.
 */
package unnamed;

import com.tencent.imsdk.friendship.TIMFriend;

public class FriendUtils {

    public static final String RELATION = "relation";

    public static final String NICK_COLOR = "nickcolr";

    public static final String STUDENT_NUMBER = "stuNumbr";

    public static String getRelation(TIMFriend friend) {
        String relation = "";
        byte[] relationBytes = friend.getCustomInfo().get(RELATION);
        if (relationBytes != null) {
            relation = new String(relationBytes);
        }
        return relation;
    }

    public static boolean isRelationValid(String relation) {
        // This is a substring test, so any value containing the character 1 passes, such as 10 or
        // 21.
        return relation != null && (relation.contains("1") || relation.contains("100"));
    }

    public static  String getNickColor(TIMFriend friend){
        String color = "";
        byte[] colorBytes = friend.getCustomInfo().get(NICK_COLOR);
        if (colorBytes != null) {
            color = new String(colorBytes);
        }
        return color;
    }

    public static String getStudentNumber(TIMFriend friend) {
        String number = "";
        byte[] numberBytes = friend.getCustomInfo().get(STUDENT_NUMBER);
        if (numberBytes != null) {
            number = new String(numberBytes);
        }
        return number;
    }

    public static String getDisplayName(String defaultName, TIMFriend friend){
        if(friend == null){
            return defaultName;
        }
        String displayName = defaultName;
        // The remark replaces the default name only when it is non-empty.
        if(!StringUtils2.isEmpty(friend.getRemark())){
            displayName = friend.getRemark();
        }
        String stuNumber = FriendUtils.getStudentNumber(friend);
        // A blank student number falls back to the friend's identifier in the suffix, giving for
        // example Tom(ID:u42).
        if(!StringUtils2.isBlank(stuNumber)){
            displayName = String.format("%s(学号:%s)", displayName, stuNumber);
        } else {
            displayName = String.format("%s(ID:%s)", displayName, friend.getIdentifier());
        }
        return displayName;
    }
}
