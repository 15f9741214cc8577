/*
 * On the calling thread, looks up each question's kept collect state and gathers the ids that have
 * none. On the delegate's single-thread pool, it then reads the course's full collected list and
 * stores a state for every gathered id. Finally it broadcasts "update.collect". Example: ids
 * {5,7,9} with only 5 kept gives unknown [7,9]. If the server lists 9, the table gets
 * Collect(7,false) and Collect(9,true).
 */
package com.vallenix.android.kyzz.synchronize;

import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.api.ListCollectQuestionIdWithAnswerApi;
import com.vallenix.android.kyzz.data.Collect;
import com.vallenix.android.kyzz.data.QuestionIdWithAnswer;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.storage.CollectTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * For the screen's questions whose collect state the device does not keep, reads the course's
 * collected questions from the server in the background, keeps each question's state and tells
 * the screens ("update.collect").
 */
public class QuestionCollectSyncer {

    /** The collected questions of the whole course, not of one keypoint. */
    private static final int ALL_CATEGORIES = 0;

    public void checkSync(final int courseId, int[] questionIds, final FbContextDelegate contextDelegate) {
        // Without a logged-in user, states are read and kept under user id 0.
        final int userId = getUserId();
        final CollectTable table = DataSource.getInstance().getDbStore().getCollectTable();
        // kept[i] is read as the state of questionIds[i]; null ids are looked up as an empty
        // array.
        Collect[] kept = table.get(userId, courseId, questionIds == null ? new int[0] : questionIds);
        final List<Integer> unknown = new ArrayList<Integer>();
        for (int i = 0; i < kept.length; i++) {
            if (kept[i] == null) {
                unknown.add(questionIds[i]);
            }
        }
        // When every question already has a kept state, no request is made.
        if (unknown.isEmpty()) {
            return;
        }
        contextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    List<QuestionIdWithAnswer> collected =
                            new ListCollectQuestionIdWithAnswerApi(courseId, ALL_CATEGORIES).syncCall(null);
                    Set<Integer> collectedIds = new HashSet<Integer>();
                    if (collected != null) {
                        for (QuestionIdWithAnswer item : collected) {
                            collectedIds.add(item.getQuestionId());
                        }
                    }
                    Collect[] collects = new Collect[unknown.size()];
                    for (int i = 0; i < collects.length; i++) {
                        int id = unknown.get(i);
                        // Ids missing from the server's list are stored as not collected, so they
                        // count as known on the next check.
                        collects[i] = new Collect(id, collectedIds.contains(id));
                    }
                    table.set(userId, courseId, collects);
                    contextDelegate.sendLocalBroadcast("update.collect");
                } catch (Exception e) {
                    // On failure nothing is stored, so the same ids are unknown on the next check
                    // and are fetched again.
                    L.e(QuestionCollectSyncer.this, e);
                }
            }
        });
    }

    private static int getUserId() {
        Integer userId = UserLogic.getInstance().getLoginUserId();
        return userId == null ? 0 : userId;
    }
}
