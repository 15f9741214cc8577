/*
 * Collects a school name, a course type and a major, and submits them through EnrollApi's suscribe
 * call; on success it shows a toast and closes. The school and course type can arrive pre-filled
 * as request params; otherwise the course type is picked in a two-option dialog. The chosen text
 * is kept in courseTypeName, and submit reads that field rather than the TextView. Validation in
 * submit stops at the first empty field.
 */
package com.vallenix.android.module.kaoyan.account.school;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.module.kaoyan.account.api.EnrollApi;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import retrofit2.Response;

import unnamed.BaseDialog;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.ViewBinder;
import unnamed.MainScheduler;
import unnamed.WindowUtils;
import unnamed.ToastUtils;

public class KYSchoolSubscribeActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.school_name_edit)
    EditText schoolNameEdit;

    @BindView(R.id.course_type_edit)
    TextView courseTypeEdit;

    @BindView(R.id.major_edit)
    EditText majorEdit;

    @BindView(R.id.save_btn)
    TextView saveBtn;

    @PathVariable
    String tiCourse;

    @RequestParam
    EnrollQuiz school;
    @RequestParam
    EnrollQuiz courseType;

    /**
     * Holds the chosen course type; null or empty means none is chosen, and submit then refuses to
     * send.
     */
    private String courseTypeName;

    @Override
    public int getLayoutId() {
        return R.layout.kyaccount_school_subscribe_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same three window calls also appear in initStatusBar.
        WindowUtils.setTranslucentStatus(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setDarkStatusBar(getWindow());


        schoolNameEdit.setOnFocusChangeListener(this::onSchoolFocusChanged);
        majorEdit.setOnFocusChangeListener(this::onMajorFocusChanged);

        if (school != null) {
            schoolNameEdit.setText(school.getName());
        }
        if (courseType != null) {
            setCourseType(courseType.getName());
            // When the course type is already known, focus moves straight to the major field.
            majorEdit.requestFocus();
        } else {
            // Null shows the placeholder in fb_blue and leaves courseTypeName null.
            setCourseType((String) null);
        }
        courseTypeEdit.setOnClickListener(this::onCourseTypeClick);
        saveBtn.setOnClickListener(this::onSaveClick);
        EventTracker.logEvent(10015000L);


    }

    /**
     * The hint is cleared while the field has focus and restored from kyaccount_input when focus
     * leaves.
     */
    private void onSchoolFocusChanged(View v, boolean hasFocus) {
        schoolNameEdit.setHint(hasFocus ? "" : getString(R.string.kyaccount_input));
    }

    private void onMajorFocusChanged(View v, boolean hasFocus) {
        majorEdit.setHint(hasFocus ? "" : getString(R.string.kyaccount_input));
    }

    private void onCourseTypeClick(View v) {
        showCourseTypeDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSaveClick(View v) {
        submit();
        EventTracker.logEvent(10015001L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setCourseType(String courseType) {
        courseTypeName = courseType;
        // Null and empty are treated alike, showing the placeholder text in fb_blue; a real value
        // shows in fb_black.
        courseTypeEdit.setText(TextUtils.isEmpty(courseType) ? "请选择" : courseType);
        courseTypeEdit.setTextColor(getResources().getColor(TextUtils.isEmpty(courseType) ? R.color.fb_blue : R.color.fb_black));
    }

    private void submit() {
        // The empty check uses the untrimmed text; trimming happens only when the values are sent
        // below.
        String schoolName = schoolNameEdit.getText().toString();
        if (TextUtils.isEmpty(schoolName)) {
            ToastUtils.show(R.string.kyaccount_input_school_name);
            return;
        }
        if (TextUtils.isEmpty(courseTypeName)) {
            ToastUtils.show(R.string.kyaccount_input_direction_name);
            return;
        }
        String major = majorEdit.getText().toString();
        if (TextUtils.isEmpty(major)) {
            ToastUtils.show(R.string.kyaccount_input_major_name);
            return;
        }

        // The dialog is dismissed in both onData and handleError, so either outcome clears it.
        getDialogManager().show(this, null);
        EnrollApi.create(tiCourse)
                .suscribe(schoolName.trim(), courseTypeName.trim(), major.trim())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserverNew<Response<Void>>(this) {
                    @Override
                    public void onData(Response<Void> composite) {
                        getDialogManager().dismiss();
                        ToastUtils.show(R.string.kyaccount_subcribe_success);
                        finish();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismiss();
                    }
                });
    }


    private void showCourseTypeDialog() {
        // A new dialog is built and shown on each tap. Both choices dismiss first, then write a
        // string resource through setCourseType.
        new BaseDialog(this, getDialogManager(), null) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View v = LayoutInflater.from(getContext()).inflate(R.layout.kyaccount_course_type_dialog, null);
                new ViewBinder(v)
                        .setOnClickListener(R.id.type_zhuan_shuo, this::onZhuanShuoClick)
                        .setOnClickListener(R.id.type_xue_shuo, this::onXueShuoClick)
                        .setOnClickListener(R.id.dialog_close, this::onCloseClick);
                setContentView(v);
            }

            private void onZhuanShuoClick(View v) {
                dismiss();
                setCourseType(getString(R.string.kyaccount_course_zhuan_shuo));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            private void onXueShuoClick(View v) {
                dismiss();
                setCourseType(getString(R.string.kyaccount_course_xue_shuo));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            private void onCloseClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        }.show();
    }

    /**
     * Sets up the window the same way onCreate does: a translucent status bar, a transparent
     * status bar color and setDarkStatusBar.
     */
    @Override
    public void initStatusBar() {
        WindowUtils.setTranslucentStatus(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setDarkStatusBar(getWindow());
    }
}
