package unnamed;

import com.blankj.utilcode.util.ObjectUtils;

/**
 * Emptiness checks: null, an empty string, collection, map or array counts as empty.
 */
public class xg {

    public static boolean a(Object obj) {
        return ObjectUtils.isEmpty(obj);
    }

    public static boolean b(Object obj) {
        return ObjectUtils.isNotEmpty(obj);
    }
}
