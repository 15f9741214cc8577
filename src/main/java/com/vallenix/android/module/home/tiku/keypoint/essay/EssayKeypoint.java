/*
 * Keypoint that also carries the essay category it stands for; the single-question screen reads
 * that category when a node is tapped.
 */
package com.vallenix.android.module.home.tiku.keypoint.essay;

import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.module.shenlun.questions.ShenlunCategory;

public class EssayKeypoint extends Keypoint {
    private ShenlunCategory shenlunCategory;

    public ShenlunCategory getShenlunCategory() {
        return shenlunCategory;
    }

    public void setShenlunCategory(ShenlunCategory shenlunCategory) {
        this.shenlunCategory = shenlunCategory;
    }
}
