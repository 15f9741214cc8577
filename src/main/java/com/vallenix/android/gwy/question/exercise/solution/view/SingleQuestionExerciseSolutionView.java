/*
 * Shows a single-question solution screen that keeps only the more menu, hiding the index header
 * and the favorite, download and answer card actions. The constructor injects the request
 * parameters, binds the views and removes the pager's top margin. loadSolutions then installs an
 * adapter whose pages always include mode 2.
 */
package com.vallenix.android.gwy.question.exercise.solution.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.common.BaseSolutionFragment;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ExerciseViewModel2;
import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.PagerPageChangeListener;
import unnamed.Router;
import unnamed.SolutionBrowser;
import unnamed.SubjectFilter2;
import unnamed.ThemedPopupBase;

public class SingleQuestionExerciseSolutionView implements SolutionBrowser {

    private final BaseActivity activity;

    @BindView(R.id.question_bar_download)
    View barDownload;
    @BindView(R.id.question_bar_answercard)
    ImageView answerCardView;
    @BindView(R.id.question_bar_favorite)
    ImageView favoriteView;
    @BindView(R.id.question_bar_more)
    ImageView moreView;

    @BindView(R.id.solution_view_pager)
    ViewPager viewPager;

    @RequestParam
    boolean hideSolution;

    public SingleQuestionExerciseSolutionView(BaseActivity activity) {
        this.activity = activity;
        // ButterKnife.bind below reassigns viewPager from solution_view_pager, so that is the view
        // whose top margin gets cleared.
        viewPager = activity.findViewById(R.id.view_pager);

        Router.getInstance().injectBundle(activity.getIntent().getExtras(), this);
        ButterKnife.bind(this, activity);
        activity.findViewById(R.id.question_index).setVisibility(View.GONE);
        // The top margin is zeroed only when the pager's layout params carry margins; other layout
        // params are left as they are.
        if (viewPager.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) viewPager.getLayoutParams()).topMargin = 0;
        }
    }

    @Override
    public void loadSolutions(String exType, ExerciseViewModel2 viewModel, int index, List<Long> ids) {
        Exercise exercise = viewModel.getExercise();
        favoriteView.setVisibility(View.GONE);
        barDownload.setVisibility(View.GONE);
        answerCardView.setVisibility(View.GONE);
        moreView.setOnClickListener(this::onMoreClick);
        // supportTxyVideo is always false here, whereas the paged view takes it from the intent.
        SingleSolutionPagerAdapter solutionPagerAdapter = new SingleSolutionPagerAdapter(
                activity.getSupportFragmentManager(), exType, ids, exercise.sheet, false, hideSolution);
        viewPager.setAdapter(solutionPagerAdapter);
        viewPager.addOnPageChangeListener(new PagerPageChangeListener(viewPager));
    }

    /**
     * Opens the themed more menu anchored below moreView, shifted down by dp2px(6), and reports
     * the click to analytics.
     */
    private void onMoreClick(View v) {
        ThemedPopupBase.SolutionMoreMenu solutionMoreMenu = new ThemedPopupBase.SolutionMoreMenu();
        solutionMoreMenu.showMenu(activity)
                .showAsDropDown(moreView, 0, DensityUtils2.dp2px(6.0F));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * True only for the type values 170 and 172.
     */
    public static boolean isSpecialType(int type) {
        return type == 170 || type == 172;
    }

    /**
     * Follows the same lookup rules as the paged adapter but builds the fragment directly and sets
     * its arguments itself.
     */
    static class SingleSolutionPagerAdapter extends FragmentStatePagerAdapter {

        String exerciseType;
        List<Long> questionIds = new ArrayList();
        boolean supportTxyVideo;
        private final Sheet sheet;
        private final boolean hideSolution;

        public SingleSolutionPagerAdapter(FragmentManager fm, String exerciseType, List<Long> questionIds,
                                    Sheet sheet, boolean supportTxyVideo, boolean hideSolution) {
            super(fm);
            this.exerciseType = exerciseType;
            this.sheet = sheet;
            this.supportTxyVideo = supportTxyVideo;
            this.hideSolution = hideSolution;
            // Null or empty ids keep the empty default list, so the pager shows no pages.
            if (!CollectionUtils2.isEmpty(questionIds)) {
                this.questionIds = questionIds;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Reads sheet.name and sheet.type without null checks, so this adapter needs a
            // non-null sheet, unlike the paged adapter.
            Bundle bundle = BaseSolutionFragment.createArguments(exerciseType,
                    questionIds.get(position), sheet.name, supportTxyVideo, hideSolution);
            BaseSolutionFragment baseSolutionFragment = new BaseSolutionFragment();
            List<Integer> list = new ArrayList<>();
            // Modes come out as [4, 2] when the type is banned or the sheet type is a blocked
            // question, otherwise just [2].
            if (!SubjectFilter2.isNotBanned(exerciseType) || !SubjectFilter2.isNotBlockedQuestion(sheet.type)) {
                list.add(4);
            }
            list.add(2);
            baseSolutionFragment.setModes(list);
            baseSolutionFragment.setArguments(bundle);
            return baseSolutionFragment;
        }

        @Override
        public int getCount() {
            return questionIds.size();
        }

        /**
         * No adapter state is saved, so pages are rebuilt through getItem after a restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }


}
