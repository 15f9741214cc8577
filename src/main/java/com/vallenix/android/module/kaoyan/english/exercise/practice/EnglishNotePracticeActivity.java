/*
 * Note solution screen for English questions that, after the base setup, enables tapping words in
 * the content to look them up and shows the word-pick guide.
 */
package com.vallenix.android.module.kaoyan.english.exercise.practice;

import android.os.Bundle;

import com.vallenix.android.gwy.question.browse.NoteSolutionActivity;

import unnamed.AnswerPopup;
import unnamed.WordLookup;

public class EnglishNotePracticeActivity extends NoteSolutionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WordLookup.bindWordClickToContent(getSelf(), getTag(), null);
        WordLookup.showPickWordGuide(new AnswerPopup(getSelf()), getSelf(), 1);
    }
}
