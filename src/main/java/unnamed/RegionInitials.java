/*
 * Returns the upper-case initial of a region name. Null or empty input gives null, and names
 * containing either of the two whole-country markers give an empty string. Any other name gives
 * the first letter of its pinyin, with three names forced to fixed spellings.
 */
package unnamed;

public class RegionInitials {

    public static String regionInitial(String region) {
        if (StringUtils2.isNullOrEmpty(region)) {
            return null;
        }
        if (StringUtils2.contains(region, "国家") || StringUtils2.contains(region, "全部")) {
            return "";
        } else {
            // The fixed spellings override the computed pinyin whenever their marker appears in
            // the name. Only the first letter is kept, so "chongqing" gives "C".
            String pinyin = PinyinUtils.firstLetter(region);
            if (StringUtils2.contains(region, "重庆")) {
                pinyin = "chongqing";
            }
            if (StringUtils2.contains(region, "内蒙古")) {
                pinyin = "neimenggu";
            }
            if (StringUtils2.contains(region, "宁夏")) {
                pinyin = "ningxia";
            }
            return pinyin.substring(0, 1).toUpperCase();
        }
    }
}
