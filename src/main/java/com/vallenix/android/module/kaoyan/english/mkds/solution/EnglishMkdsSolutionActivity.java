/*
 * Opens the solution view for one exam. It reuses EnglishSolutionActivity but loads its data
 * through ExerciseLoader. mkdsId is annotated as a path variable, and provinceId and isGufen as
 * request params. createViewModel passes them, with tiCourse, to the loader's factory.
 */
package com.vallenix.android.module.kaoyan.english.mkds.solution;

import android.os.Bundle;

import com.vallenix.android.module.kaoyan.english.exercise.solution.EnglishSolutionActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.ExerciseLoader;
import unnamed.ExerciseSolutionViewModel;
import unnamed.ModuleDescViewModel;
import androidx.lifecycle.ViewModelProviders;

public class EnglishMkdsSolutionActivity extends EnglishSolutionActivity {

    @PathVariable
    long mkdsId;
    @RequestParam
    long provinceId;
    @RequestParam
    boolean isGufen;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewModelProviders.of(this).get(ModuleDescViewModel.class).loadModuleDescs(tiCourse);
    }

    @Override
    public ExerciseSolutionViewModel createViewModel() {
        // ViewModelProviders returns the same ExerciseLoader for this activity on every call, and
        // the factory builds it only the first time.
        return ViewModelProviders.of(this, new ExerciseLoader.Factory(tiCourse, mkdsId, provinceId, isGufen)).get(ExerciseLoader.class);
    }

}
