/*
 * Returns the uppercase first letter of a region name's pinyin, which is used to bucket cities by
 * initial; names containing 国家 or 全部 give an empty string.
 */
package unnamed;

public class CityInitialUtils {

    public static String getCityInitial(String city) {
        if (StringUtils2.contains(city, "国家") || StringUtils2.contains(city, "全部")) {
            return "";
        }

        String pinyin = PinyinUtils.toPinyin(city);
        // Fixed spellings replace the converter's output for these three names.
        if (StringUtils2.contains(city, "重庆")) {
            pinyin = "chongqing";
        }

        if (StringUtils2.contains(city, "内蒙古")) {
            pinyin = "neimenggu";
        }

        if (StringUtils2.contains(city, "宁夏")) {
            pinyin = "ningxia";
        }

        return pinyin
                .substring(0, 1)
                .toUpperCase();
    }
}
