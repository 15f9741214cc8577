/*
 * Adds two helpers to the inherited collection helpers: an in-place filter driven by a Tester, and
 * an array-to-List call that passes straight to the inherited toList.
 */
package com.vallenix.android.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 集合工具（同 unnamed.CollectionUtils），另有 Tester 过滤与数组转 List
 */
public class CollectionUtils extends unnamed.CollectionUtils {

    /**
     * 过滤条件：返回 true 的元素保留
     */
    public interface Tester<T> {
        boolean test(T data);
    }

    /**
     * 就地删去不满足条件的元素
     */
    public static <T> void filter(Collection<T> collection, Tester<? super T> tester) {
        // A null collection is left alone; the tester is only called when there is at least one
        // element.
        if (collection == null) {
            return;
        }
        Iterator<T> it = collection.iterator();
        while (it.hasNext()) {
            if (!tester.test(it.next())) {
                // Removes through the iterator so the loop does not break on the collection
                // changing under it.
                it.remove();
            }
        }
    }

    public static <T> List<T> arrayToList(T[] array) {
        return toList(array);
    }
}
