/*
 * Shows the summary page for one PageInfo and starts an exercise from it. onCreate fills tiCourse,
 * pageInfo and createForm from the launch intent. initViews then sets the title, highlights a
 * phrase inside the summary text and builds a ParamForm from createForm. Tapping the exercise
 * button reports the entry's doExerciseEventId and routes to the course's exercise-creation path
 * with that form.
 */
package com.vallenix.android.module.gwy.guide.exercise;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.gwy.guide.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Map;

import unnamed.ParamForm;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewTracker;
import unnamed.WindowUtils;

public class SubjectSummaryActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.summary)
    TextView summary;

    @BindView(R.id.exercise)
    TextView exercise;

    @RequestParam
    String tiCourse;

    @RequestParam
    PageInfo pageInfo;
    @RequestParam
    Map<String, String> createForm;

    @Override
    public int getLayoutResId() {
        return R.layout.subject_summary_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs first, so pageInfo is already set when initViews dereferences it and when
        // getPageId reads it.
        Router.getInstance().injectFromIntent(this);
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initViews() {
        back.setOnClickListener(view -> onBackClick(view));
        title.setText(pageInfo.name);

        String summaryRawText = getString(pageInfo.summaryRes);
        // highlight the question type part of the summary text
        String leoIntroduction = getString(R.string.exercise_guide_question_type_span);
        // Only the first occurrence of the phrase is colored; for example, a 4-character phrase
        // starting at index 10 gives a span from 10 to 14, which covers characters 10 through 13
        // because the end is exclusive.
        int start = summaryRawText.indexOf(leoIntroduction);
        SpannableString spannableStr = new SpannableString(summaryRawText);
        spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fb_blue)),
                start, start + leoIntroduction.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        summary.setText(spannableStr);

        // A null createForm yields an empty form rather than no click handler; the form is built
        // once here and reused for every tap.
        ParamForm form = new ParamForm();
        if (createForm != null) {
            for (Map.Entry<String, String> entry : createForm.entrySet()) {
                form.addParam(entry.getKey(), entry.getValue());
            }
        }
        exercise.setOnClickListener(view -> onExerciseClick(form, view));
    }

    private void onExerciseClick(ParamForm form, View view) {
        ViewTracker.getInstance().reportViewClick(view, pageInfo.doExerciseEventId);
        // The course goes into the path, so tiCourse abc gives /abc/exercise/create.
        Router.getInstance()
                .open(this, new RouteRequest.Builder()
                        .setUrl(String.format("/%s/exercise/create", tiCourse))
                        .putParam("createForm", form)
                        .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void initStatusBar() {
        WindowUtils.enableImmersive(getWindow());
        // Immersive content shows under the status bar.
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    @Override
    public String getPageId() {
        // The page id comes from the entry, so GWY and SYDW report different page names.
        return pageInfo.summaryPageName;
    }
}
