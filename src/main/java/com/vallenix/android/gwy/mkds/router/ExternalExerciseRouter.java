/*
 * Acts as an invisible pass-through activity that turns an incoming route into one of three
 * destinations and then closes itself. With a positive exercise id, it opens the report page when
 * the state is 1 and the exercise page otherwise. Without one, it opens the exercise-creation
 * route carrying a form tied to the mkds id, and logs an event. finish() runs on every path, so
 * the activity never stays on screen.
 */
package com.vallenix.android.gwy.mkds.router;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.EventTracker;
import unnamed.ParamForm;
import unnamed.RouteRequest;
import unnamed.Router;

public class ExternalExerciseRouter extends BaseActivity {

    @PathVariable
    String tiCourse;
    @RequestParam
    int mkdsId;
    @RequestParam
    long exerciseId;
    @RequestParam
    int exerciseState = -1;

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    @Override
    public int getLayoutResId() {
        // No layout is inflated; together with the transparent background, nothing is drawn before
        // finish().
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (exerciseId > 0) {
            if (exerciseState == 1) {
                Router.getInstance().open(this,
                        String.format("/%s/report?exerciseId=%s", tiCourse, exerciseId)
                );
            } else {
                Router.getInstance().open(this,
                        String.format("/%s/exercise/%s", tiCourse, exerciseId)
                );
            }
        } else {
            // Reached when exerciseId is zero or negative, meaning no existing exercise to open,
            // so a new one is requested through the create route.
            ParamForm createForm = new ParamForm();
            createForm.addParam("type", 114);
            createForm.addParam("memberjamId", mkdsId);
            RouteRequest request = new RouteRequest.Builder().setUrl(String.format("/%s/exercise/create", tiCourse))
                    .putParam("createForm", createForm).build();
            Router.getInstance().open(this, request);

            EventTracker.logEvent(10012928L, new Object[0]);
        }
        finish();
    }
}
