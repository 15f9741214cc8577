/*
 * Routes taps on the home banner to other screens. A category tap starts an exercise on that
 * category for the current course, and the two mock-exam taps open enrollment or the exam list. A
 * URL tap hands the URL to ActivityUtils.toBrowser. Each route starts from the home activity and
 * passes a banner source string.
 */
package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.uni.ui.home.BannerView;

import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.uni.logic.CourseManager;

import unnamed.ActivityUtils;
import unnamed.Navigator;

final class BannerClickListener implements BannerView.OnBannerClickListener {
    private UniHomeActivity activity;

    BannerClickListener(UniHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCategoryClick(int categoryId) {
        com.vallenix.android.kyzz.util.ActivityUtils.toQuestion(activity, CourseManager.getInstance().getCurrentCourseId(),
                CreateExerciseApi.CreateExerciseApiKeypoint.newForm(categoryId), "banner");
    }

    @Override
    public final void onMkdsEnrollClick() {
        Navigator.toMkdsEnroll(activity, "from.banner");
    }

    @Override
    public final void onMkdsClick() {
        Navigator.toMkdsList(activity, "from.banner");
    }

    @Override
    public final void onUrlClick(String url) {
        ActivityUtils.toBrowser(activity, "", url);
    }
}
