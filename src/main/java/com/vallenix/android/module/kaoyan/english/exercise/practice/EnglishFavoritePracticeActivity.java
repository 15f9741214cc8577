/*
 * Favorite-question practice screen for English that loads module descriptions into the
 * activity-scoped ModuleDescViewModel. EnglishPracticeFragment later reads that ViewModel for its
 * question tips. Each page is built as an EnglishPracticeFragment, with a ReturnFragment closing
 * the pager.
 */
package com.vallenix.android.module.kaoyan.english.exercise.practice;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.gwy.question.practice.BasePracticeActivity;
import com.vallenix.android.gwy.question.practice.FavoritePracticeActivity;
import com.vallenix.android.gwy.question.practice.ReturnFragment;

import java.util.List;

import unnamed.ModuleDescViewModel;
import androidx.lifecycle.ViewModelProviders;

public class EnglishFavoritePracticeActivity extends FavoritePracticeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModuleDescViewModel moduleDescViewModel = ViewModelProviders.of(getSelf()).get(ModuleDescViewModel.class);
        moduleDescViewModel.loadModuleDescs(getTag());
    }

    @Override
    public BasePracticeActivity.PracticePagerAdapter createPracticeAdapter(FragmentManager fragmentManager,
                                                         String course,
                                                         List<Long> questionIds,
                                                         final String source,
                                                         final boolean removeCorrect) {
        // Pages are created with the activity's support fragment manager, and removeCorrect
        // reaches each page through newInstance.
        return new BasePracticeActivity.PracticePagerAdapter(getSupportFragmentManager(), course, questionIds, source, true) {

            @Override
            public Fragment getItem(int position) {
                // The last position shows ReturnFragment; every other position shows the question
                // at the same index in questionIds.
                if (position >= getCount() - 1) {
                    return new ReturnFragment();
                }
                return EnglishPracticeFragment.newInstance(course, (questionIds.get(position)),source, removeCorrect);

            }
        };
    }
}
