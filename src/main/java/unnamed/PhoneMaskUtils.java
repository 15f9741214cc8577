/*
 * Produces display-only phone numbers with the middle digits masked. It also turns a list of
 * enrolled positions into a joined name plus a final name. splitPositionNames does the work, and
 * joinedPositionName takes the first element of its result.
 */
package unnamed;

import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;

import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class PhoneMaskUtils {
    /**
     * 随机生成打码的手机号: 号段 + "****" + 4位数字
     */
    public static String randomMaskedPhone() {
        Random random = new Random();
        // random.nextInt(9999) yields 0..9998. The % 9000 folds that to 0..8999, and +1000 lifts
        // it to 1000..9999, so the tail is always four digits. For example, 9500 % 9000 = 500,
        // which becomes 1500.
        return MOBILE_PREFIXES[random.nextInt(MOBILE_PREFIXES.length)] +
                "****" +
                (random.nextInt(9999) % 9000 + 1000);
    }

    /**
     * 手机号前三位号段
     */
    private static final int[] MOBILE_PREFIXES = new int[] {
            130, 131,132,133,134,135,136,137,138,139,
            145, 146,147,148,149,
            150,151,152,155, 156,157,158,159,
            166,
            170,171,173,174,175,176,177,178,180,181,182,183,184,185,186,187,188,189,
            198, 199
    };

    /**
     * 返回以 " - " 拼接的岗位名称(不含末尾的编号)
     */
    public static String joinedPositionName(List<JamEnrollPositionMeta> enrollPositions) {
        // A null or empty list makes splitPositionNames return null, so indexing it here throws
        // NullPointerException.
        return splitPositionNames(enrollPositions)[0];
    }

    /**
     * 当岗位名称只有1个时返回只含该名称的数组; 为空时返回 null
     * @return <以 " - " 拼接的岗位名称(不含末尾的编号)，最后一个岗位名称>
     */
    public static String[] splitPositionNames(List<JamEnrollPositionMeta> enrollPositions) {
        if (CollectionUtils.isEmpty(enrollPositions)) {
            return null;
        }
        int size = enrollPositions.size();
        if (size == 1) {
            return new String[] {enrollPositions.get(0).getPositionName()};
        }
        // size > 1

        // 最后一个职位名称
        String positionName;
        // "[0-9]*" also matches an empty name, so a blank last entry is treated as a number and
        // left out.
        Pattern pattern = Pattern.compile("[0-9]*");
        int lastIndex = size - 1;
        // A trailing all-digit entry is excluded and the one before it becomes the last name. For
        // example, ["A","B","123"] gives {"A - B","B"}, and ["A","B"] gives {"A - B","B"}.
        if (pattern.matcher(enrollPositions.get(lastIndex).getPositionName()).matches()) {
            // 最后一个是编号，不参与拼接
            lastIndex = size - 2;
            positionName = enrollPositions.get(lastIndex).getPositionName();
        } else {
            positionName = enrollPositions.get(lastIndex).getPositionName();
        }
        // 拼接职位详情
        String allPositionName = "";
        // Entries 0..lastIndex are joined with " - ", and no separator is added after the final
        // joined entry.
        for (int i = 0; i <= lastIndex; i++) {
            allPositionName += enrollPositions.get(i).getPositionName();
            // 最后一个不拼接 "-"
            if (i != lastIndex) {
                allPositionName += " - ";
            }
        }

        return new String[] {allPositionName, positionName};
    }
}
