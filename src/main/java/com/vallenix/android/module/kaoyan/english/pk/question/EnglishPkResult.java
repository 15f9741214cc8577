/*
 * PK result data that adds a quest id, read through getQuestId, to the shared result fields.
 */
package com.vallenix.android.module.kaoyan.english.pk.question;

import com.vallenix.android.module.pk.data.PKResult;

public class EnglishPkResult extends PKResult {

    private int questId;

    public int getQuestId() {
        return questId;
    }
}
