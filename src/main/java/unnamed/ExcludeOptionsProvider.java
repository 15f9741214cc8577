/*
 * Keeps a per-business set of option keys that a listener adds and removes while questions are
 * worked through, and answers whether an option can be skipped. getOrCreate returns a
 * caller-supplied listener untouched; otherwise it builds a store on the KvStore2 from
 * LoginGuideManager's strategy and loads the saved set before returning it. Each key combines
 * bizId, question id and option index. The whole set is written as JSON under one key per bizId
 * when onStart runs.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.Set;

public class ExcludeOptionsProvider {

    public static ProgressListener2 getOrCreate(long bizId, ProgressListener2 optionProgressListener2) {
        if (optionProgressListener2 != null) {
            return optionProgressListener2;
        }
        KvStore2 store = LoginGuideManager.getInstance().getStrategy();
        ExcludeOptionsStore excludeOptionsStore = new ExcludeOptionsStore(bizId, store);
        excludeOptionsStore.load();
        return excludeOptionsStore;
    }

    public static class ExcludeOptionsStore implements ProgressListener2 {
        private final long bizId;
        private final KvStore2 store;

        private final Set<String> excluded = new HashSet<>();

        public ExcludeOptionsStore(long bizId, KvStore2 store) {
            this.bizId = bizId;
            this.store = store;
        }

        /**
         * Without a store the set stays empty. Saved entries are added to the set, so entries
         * already added in memory are kept.
         */
        public void load() {
            if (store == null) {
                return;
            }
            Set<String> excludeOptions = store.getObject("option_exclude_" + bizId,
                    new TypeToken<Set<String>>() {
                    }.getType());
            if (CollectionUtils2.isNotEmpty(excludeOptions)) {
                excluded.addAll(excludeOptions);
            }
        }

        @Override
        public void onStart() {
            // Skips the write when there is no store or the set is empty.
            if (store != null && CollectionUtils2.isNotEmpty(excluded)) {
                store.putString("option_exclude_" + bizId, JsonUtils3.toJson(excluded));
            }
        }

        @Override
        public void onProgress(long questionId, int optionIndex) {
            excluded.add(buildKey(bizId, questionId, optionIndex));
        }

        @Override
        public void onPaused(long questionId, int optionIndex) {
            excluded.remove(buildKey(bizId, questionId, optionIndex));
        }

        @Override
        public boolean canSkip(long questionId, int optionIndex) {
            return excluded.contains(buildKey(bizId, questionId, optionIndex));
        }

        @Override
        public void onStop() {
            // Clears only the in-memory set; nothing is written to the store here.
            excluded.clear();
        }

        /**
         * Example: bizId 5, question 30, option 2 gives option_exclude_5_30_2. The same triple
         * always maps to the same key, so add, remove and contains agree.
         */
        private static String buildKey(long bizId, long questionId, int optionIndex) {
            return String.format("option_exclude_%s_%s_%s", bizId, questionId, optionIndex);
        }
    }
}
