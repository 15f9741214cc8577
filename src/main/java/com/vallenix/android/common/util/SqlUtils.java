package com.vallenix.android.common.util;

/**
 * SQL text helpers.
 */
public class SqlUtils {

    /** Ids as an SQL list for IN, e.g. {1, 2, 3} gives "(1,2,3)". */
    public static String ids2str(int[] ids) {
        StringBuilder builder = new StringBuilder("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(ids[i]);
        }
        return builder.append(')').toString();
    }
}
