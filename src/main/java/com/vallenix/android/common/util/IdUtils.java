package com.vallenix.android.common.util;

import android.util.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Puts rows read by id back into the order the ids were asked in, and finds which ids were not
 * found.
 */
public class IdUtils {

    /** Gives the id of an entity. */
    public interface IdStripper<T> {
        int strip(T entity);
    }

    /**
     * Fills out[i] with the entity whose id is ids[i]; a slot whose id was not found is left as it
     * was.
     */
    public static <T> void permute(List<? extends T> entities, int[] ids, T[] out, IdStripper<? super T> stripper) {
        Map<Integer, T> byId = new HashMap<>();
        for (T entity : entities) {
            byId.put(stripper.strip(entity), entity);
        }
        for (int i = 0; i < ids.length; i++) {
            T entity = byId.get(ids[i]);
            if (entity != null) {
                out[i] = entity;
            }
        }
    }

    /** Fills out[i] with the value paired with ids[i]; a slot whose id was not found is left as it was. */
    public static void permute(List<Pair<Integer, Integer>> pairs, int[] ids, int[] out) {
        Map<Integer, Integer> byId = new HashMap<>();
        for (Pair<Integer, Integer> pair : pairs) {
            byId.put(pair.first, pair.second);
        }
        for (int i = 0; i < ids.length; i++) {
            Integer value = byId.get(ids[i]);
            if (value != null) {
                out[i] = value;
            }
        }
    }

    public static <T> Set<Integer> getIdSet(List<? extends T> entities, IdStripper<? super T> stripper) {
        Set<Integer> idSet = new HashSet<>();
        for (T entity : entities) {
            idSet.add(stripper.strip(entity));
        }
        return idSet;
    }

    /** The ids not in the set, in their order. */
    public static int[] getMissedIds(Set<Integer> idSet, int[] ids) {
        int count = 0;
        int[] missed = new int[ids.length];
        for (int id : ids) {
            if (!idSet.contains(id)) {
                missed[count++] = id;
            }
        }
        int[] result = new int[count];
        System.arraycopy(missed, 0, result, 0, count);
        return result;
    }
}
