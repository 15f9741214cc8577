/*
 * Runs wrong-question practice for English questions on top of the generic wrong-practice flow. On
 * creation it loads module descriptions and logs an event, both keyed by the tag. Its pager
 * adapter shows one English practice page per question id, then a closing return page.
 */
package com.vallenix.android.module.kaoyan.english.exercise.practice;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.gwy.question.practice.BasePracticeActivity;
import com.vallenix.android.gwy.question.practice.ReturnFragment;
import com.vallenix.android.gwy.question.practice.WrongPracticeActivity;

import java.util.List;

import unnamed.EventTracker;
import unnamed.ModuleDescViewModel;
import androidx.lifecycle.ViewModelProviders;

public class EnglishWrongPracticeActivity extends WrongPracticeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Module descriptions load once per creation, keyed by the same tag that the event below
        // logs as the course.
        ViewModelProviders.of(getSelf()).get(ModuleDescViewModel.class).loadModuleDescs(getTag());
        EventTracker.logEvent(10017024L, "course", getTag());
    }

    @Override
    public BasePracticeActivity.PracticePagerAdapter createAdapter(
            FragmentManager fragmentManager,
            String ti,
            List<Long> questionIds,
            String questionSource,
            boolean removeCorrectNoteAnswer) {
        // The adapter takes the activity's own fragment manager and passes true as its last
        // constructor argument. Each page still receives the caller's removeCorrectNoteAnswer
        // flag.
        return new BasePracticeActivity.PracticePagerAdapter(
                getSupportFragmentManager(), ti, questionIds, questionSource, true) {
            @Override
            public Fragment getItem(int position) {
                // The last page is the return page
                if (position >= getCount() - 1) {
                    // Only positions below getCount() - 1 map to question ids. For example, with
                    // getCount() of 4, positions 0 to 2 read questionIds.get(0..2) and position 3
                    // is the return page.
                    return new ReturnFragment();
                }
                return EnglishPracticeFragment.newInstance(
                        ti,
                        questionIds.get(position),
                        questionSource,
                        removeCorrectNoteAnswer);
            }
        };
    }
}
