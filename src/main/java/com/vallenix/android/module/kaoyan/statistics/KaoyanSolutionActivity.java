/*
 * Answer explanation screen that adds word lookup to some content. Only when the activity's tag
 * starts with "kyyy" does it make words in the content clickable and show the word-picking guide.
 */
package com.vallenix.android.module.kaoyan.statistics;

import android.os.Bundle;

import com.vallenix.android.gwy.question.exercise.solution.ExerciseSolutionActivity;

import unnamed.AnswerPopup;
import unnamed.WordLookup;

public class KaoyanSolutionActivity extends ExerciseSolutionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The null check keeps startsWith from being called on a null tag. Any other tag gets only
        // the parent's behavior.
        if (getTag() != null && getTag().startsWith("kyyy")) {
            // The tag is passed on as the content key. The last argument is left null.
            WordLookup.bindWordClickToContent(this, getTag(), null);


            WordLookup.showPickWordGuide(new AnswerPopup(this), this, 1);
        }
    }
}
