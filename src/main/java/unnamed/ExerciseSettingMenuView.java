/*
 * Builds a frame holding the exercise-setting layout and shows or hides its setting button
 * depending on whether the bound menu supports recite mode. A click logs an event carrying the
 * course name and opens HomeExerciseSettingDialog with the menu's question-count limits, so bind
 * must run before the button can do anything.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.home.menu.MenuInfo;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ExerciseSettingMenuView {

    FrameLayout container;
    FbActivity activity;


    /**
     * The layout is inflated into the container once, here; later bind calls only toggle and
     * rewire the button inside it.
     */
    public ExerciseSettingMenuView(FbActivity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
        ViewUtils.inflateView(container, R.layout.home_exercise_setting_view);
    }

    public ViewGroup getView(){
        return container;
    }

    /**
     * Each call sets a fresh click listener, so the course name and menu info from the most recent
     * bind are the ones the dialog receives.
     */
    public void bind(String courseName, MenuInfo menuInfo) {
        if (!menuInfo.isSupportRecite()) {
            container.findViewById(R.id.home_exercise_setting).setVisibility(View.GONE);
            return;
        }
        container.findViewById(R.id.home_exercise_setting).setVisibility(View.VISIBLE);
        container.findViewById(R.id.home_exercise_setting).setOnClickListener(view -> onSettingClick(courseName, menuInfo, view));
    }

    /**
     * The dialog is given no listener, so nothing here learns whether the user submitted or
     * cancelled.
     */
    private void onSettingClick(String courseName, MenuInfo menuInfo, View view) {
        EventTracker.logEvent(10010411, "course", courseName);
        new HomeExerciseSettingDialog(activity, activity.getDialogManager(), null)
                .show(courseName, menuInfo.exerciseQuestionCountLimits);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
