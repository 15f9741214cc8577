package com.vallenix.android.kyzz.delegate.context;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.vallenix.android.kyzz.activity.portal.HomeActivity;
import com.vallenix.android.uni.fragment.dialog.ForceUpdateDialogFragment;
import com.vallenix.android.uni.logic.CourseManager;

/**
 * The older home's delegate: it holds the course list for the home (the home is told each time a
 * list has been loaded, the first time when it starts), the rate prompt and the forced update.
 */
public class HomeActivityDelegate extends UniActivityDelegate {

    private final HomeActivity home;
    private boolean coursesShown;

    private final CourseManager.CourseManagerListener courseListener =
            new CourseManager.CourseManagerListener() {
                @Override
                public void onLoadStart() {
                    showDialog(CourseManager.LoadingCourseDialog.class);
                }

                @Override
                public void onCoursesLoaded() {
                    home.onCourseLoadSuccess();
                }

                @Override
                public void onLoadFinish() {
                    dismissDialog(CourseManager.LoadingCourseDialog.class);
                }
            };

    public HomeActivityDelegate(HomeActivity activity) {
        super(activity);
        this.home = activity;
        getCourseManager().listeners.add(courseListener);
    }

    /**
     * The root older home's delegate: that home loads its own courses, so only the rate prompt
     * and the forced update are its.
     */
    public HomeActivityDelegate(com.vallenix.android.kyzz.activity.HomeActivity activity) {
        super(activity);
        this.home = null;
        this.coursesShown = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start shows the courses held, or fetches them when none are.
        if (!coursesShown) {
            coursesShown = true;
            if (getCourseManager().courses != null) {
                home.onCourseLoadSuccess();
            } else {
                getCourseManager().fetchCourses();
            }
        }
    }

    @Override
    public void onEnter() {
        getCourseManager().listeners.remove(courseListener);
        super.onEnter();
    }

    public CourseManager getCourseManager() {
        return CourseManager.getInstance();
    }

    /** Opens the app's page in the installed app store. */
    public void showRateDialog() {
        try {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getActivity().getPackageName())));
        } catch (ActivityNotFoundException e) {
            // no app store installed: nothing to rate in
        }
    }

    public void forceUpdate() {
        showDialog(ForceUpdateDialogFragment.class);
    }
}
