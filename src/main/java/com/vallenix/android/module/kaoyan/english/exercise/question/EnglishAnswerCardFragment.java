/*
 * Answer card for English exercises. It restyles the inherited submit button as a full-width blue
 * gradient button and replaces its click handling. A click asks the base class to confirm
 * submission, then logs an analytics event chosen by the exercise sheet's type. The course name is
 * passed through the fragment arguments and read back once the activity exists, before any click
 * can use it.
 */
package com.vallenix.android.module.kaoyan.english.exercise.question;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.gwy.question.exercise.question.AnswerCardFragment;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils2;
import unnamed.EventTracker;

public class EnglishAnswerCardFragment extends AnswerCardFragment {
    private String course;

    public static EnglishAnswerCardFragment newInstance(String ti, boolean showAnswerWhenFinished) {
        EnglishAnswerCardFragment fragment = new EnglishAnswerCardFragment();
        // The base arguments carry the show-answer flag, and the course is added under the key
        // that onActivityCreated reads.
        Bundle args = AnswerCardFragment.createArguments(showAnswerWhenFinished);
        args.putString("key.ti.course", ti);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is read before the click listener is set, so every logged event has the course
        // available.
        course = getArguments().getString("key.ti.course");
        // The casts below require the button's layout params to be MarginLayoutParams; any other
        // parent layout type throws ClassCastException.
        submitView.setBackgroundResource(R.drawable.kaoyan_english_exercise_gradient_blue_btn);
        ((ViewGroup.MarginLayoutParams)submitView.getLayoutParams()).leftMargin = DensityUtils2.dpToPx(30);
        ((ViewGroup.MarginLayoutParams)submitView.getLayoutParams()).rightMargin = DensityUtils2.dpToPx(30);
        ((ViewGroup.MarginLayoutParams)submitView.getLayoutParams()).bottomMargin = DensityUtils2.dpToPx(20);
        ((ViewGroup.MarginLayoutParams)submitView.getLayoutParams()).height = DensityUtils2.dpToPx(50);
        submitView.setTextColor(Color.WHITE);
        // The layout pins the button to the card's bottom over the grid's bottom padding, so the
        // padding takes the button's new height and bottom margin, and the last row shows above it.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), DensityUtils2.dpToPx(50 + 20));
        // This replaces whatever listener the base class put on the submit button.
        submitView.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        confirmSubmit(getFbActivity(), exerciseController);
        // The event is logged as soon as confirmSubmit returns, using the sheet type at that
        // moment.
        bindData();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Types 1, 2 and 3 each map to their own event id, and any other type falls to the default.
     * For example, type 2 logs 10017014. Nothing is logged while the exercise or its sheet is
     * still null.
     */
    private void bindData() {
        if (exerciseController.getExercise2() == null || exerciseController.getExercise2().getSheet() == null) {
            return;
        }
        switch (exerciseController.getExercise2().getSheet().getType()) {
            case 1:
                EventTracker.logEvent(10017012L, "course",  course);
                break;
            case 2:
                EventTracker.logEvent(10017014L, "course",  course);
                break;
            case 3:
                EventTracker.logEvent(10017013L, "course",  course);
                break;
            default:
                EventTracker.logEvent(10017011L, "course",  course);
                break;
        }
    }
}
