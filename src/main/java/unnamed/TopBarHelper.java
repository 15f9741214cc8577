/*
 * attach must run before any other method, because it creates the button that every show method
 * changes. The SheetPresenter callbacks fill in the course, sheet id, exercise id and the
 * submitted flag, and switch the label between exercise and report. A tap opens something only
 * once an exercise id is set. open then picks the report route or the exercise route from the
 * submitted flag.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The drill-class rooms' sheet button in the video top bar's function area: hidden until a sheet is
 * handed out, then it opens the sheet's exercise (request code 526, which the room forwards back
 * to SheetLoader.reloadSheet) or, once submitted, its report.
 */
public class TopBarHelper implements SheetPresenter {
    public static final int REQUEST_EXERCISE = 526;

    private FbActivity activity;
    private TextView sheetView;
    private String tiCourse;
    private long sheetId;
    private long exerciseId;
    private boolean submitted;

    public void attach(FbActivity activity, VideoControlPanel.ExternalFuncHost topBar) {
        this.activity = activity;
        sheetView = new TextView(activity);
        sheetView.setTextColor(0xFFFFFFFF);
        sheetView.setGravity(Gravity.CENTER);
        sheetView.setPadding(DensityUtils.dp2px(8), 0, DensityUtils.dp2px(8), 0);
        sheetView.setVisibility(View.GONE);
        // Added to the top bar's function container at the bar's full height.
        topBar.getExternalFuncContainer().addView(sheetView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sheetView.setOnClickListener(v -> {
            // After showSheet alone, or after showEmpty, exerciseId is 0 and a tap opens nothing.
            if (exerciseId != 0) {
                open();
            }
            // The click is tracked on every tap, whether or not anything opens.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void showEmpty() {
        // Clearing the id keeps a later tap from opening the previous exercise.
        exerciseId = 0;
        sheetView.setVisibility(View.GONE);
    }

    @Override
    public void showSheet(String tiCourse, long sheetId) {
        this.tiCourse = tiCourse;
        this.sheetId = sheetId;
        sheetView.setText("做题");
        sheetView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showExercise(String tiCourse, long exerciseId, boolean autoStart) {
        this.tiCourse = tiCourse;
        this.exerciseId = exerciseId;
        // Resetting the flag makes a new exercise open the exercise route even if a report was
        // shown before.
        submitted = false;
        sheetView.setText("做题");
        // Opens at once without waiting for a tap; visibility is left as it was.
        if (autoStart) {
            open();
        }
    }

    @Override
    public void showReport(String tiCourse, long exerciseId) {
        this.tiCourse = tiCourse;
        this.exerciseId = exerciseId;
        submitted = true;
        sheetView.setText("报告");
    }

    private void open() {
        if (submitted) {
            Router.getInstance().open(activity, new RouteRequest.Builder()
                    .setUrl(String.format("/%s/report", tiCourse))
                    .putParam("exerciseId", exerciseId)
                    .putParam("hideSolution", true)
                    .build());
        } else {
            // For example, tiCourse "math" and exerciseId 42 give "/shuatiban/math/exercise/42".
            Router.getInstance().open(activity, new RouteRequest.Builder()
                    .setUrl(String.format("/shuatiban/%s/exercise/%s", tiCourse, exerciseId))
                    .putParam("sheetId", sheetId)
                    .setRequestCode(REQUEST_EXERCISE)
                    .build());
        }
    }
}
