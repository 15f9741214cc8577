/*
 * Pass-through screen with a layout id of 0. onCreate forwards the tiCourse read via @RequestParam
 * to SentenceRouter.openFeedback, then calls finish right away, so the screen closes as soon as it
 * has launched the feedback route.
 */
package com.vallenix.android.module.kaoyan.sentence.feedback;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.SentenceRouter;

public class SentenceFeedbackActivity extends BaseActivity {
    @RequestParam
    private String tiCourse;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SentenceRouter.openFeedback(this, tiCourse);
        finish();
    }
}
