/*
 * For non-empty question ids, fetches the user's notes of those questions on the delegate's
 * single-thread pool. It saves each note through QuestionLogic and then broadcasts "update.note".
 */
package com.vallenix.android.kyzz.synchronize;

import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.api.question.note.ListNoteQuestionIdsApi;
import com.vallenix.android.kyzz.data.Note;
import com.vallenix.android.kyzz.logic.QuestionLogic;

import java.util.List;

/**
 * Reads the user's notes of the screen's questions from the server in the background, keeps them
 * on the device and tells the screens ("update.note").
 */
public class NoteSyncer {

    public void checkSync(final int courseId, final int[] questionIds, final FbContextDelegate contextDelegate) {
        // A null or empty id array starts no request.
        if (CollectionUtils.isEmpty(questionIds)) {
            return;
        }
        contextDelegate.execTaskInSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Note> notes = new ListNoteQuestionIdsApi(courseId, questionIds).syncCall(null);
                    // When no notes come back, nothing is saved and no broadcast is sent.
                    if (CollectionUtils.isEmpty(notes)) {
                        return;
                    }
                    for (Note note : notes) {
                        // Null entries in the server's list are skipped.
                        if (note != null) {
                            QuestionLogic.getInstance().saveNote(courseId, note);
                        }
                    }
                    contextDelegate.sendLocalBroadcast("update.note");
                } catch (Exception e) {
                    L.e(NoteSyncer.this, e);
                }
            }
        });
    }
}
