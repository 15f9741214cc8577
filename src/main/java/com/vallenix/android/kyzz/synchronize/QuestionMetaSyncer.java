/*
 * Picks the question ids whose meta QuestionLogic does not hold, on the calling thread. It fetches
 * those metas on the delegate's single-thread pool and saves them back through QuestionLogic. No
 * broadcast is sent.
 */
package com.vallenix.android.kyzz.synchronize;

import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.api.ListQuestionMetaApi;
import com.vallenix.android.kyzz.data.QuestionMeta;
import com.vallenix.android.kyzz.logic.QuestionLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads from the server what all users answered to the screen's questions whose metas this
 * session has not read yet, in the background, and keeps them in QuestionLogic.
 */
public class QuestionMetaSyncer {

    public void checkSync(final int courseId, int[] questionIds, FbContextDelegate contextDelegate) {
        // Computed before the task is queued, so the background request covers only the ids
        // unknown at call time.
        final int[] ids = unknownIds(courseId, questionIds);
        if (ids.length == 0) {
            return;
        }
        contextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    List<QuestionMeta> metas = new ListQuestionMetaApi(courseId, ids).syncCall(null);
                    // Saved as returned, with no null or empty check here.
                    QuestionLogic.getInstance().saveQuestionMeta(courseId, metas);
                } catch (Exception e) {
                    L.e(QuestionMetaSyncer.this, e);
                }
            }
        });
    }

    /**
     * A null array counts as empty; ids keep their given order.
     */
    private static int[] unknownIds(int courseId, int[] questionIds) {
        List<Integer> unknown = new ArrayList<Integer>();
        if (questionIds != null) {
            for (int id : questionIds) {
                // A null meta marks an id as unread in this session.
                if (QuestionLogic.getInstance().getQuestionMeta(courseId, id) == null) {
                    unknown.add(id);
                }
            }
        }
        int[] ids = new int[unknown.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = unknown.get(i);
        }
        return ids;
    }
}
