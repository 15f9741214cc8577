/*
 * Collects a school name, a course type and a major from the user and sends them as a subscription
 * request through EnrollApi for the routed course. The two text fields clear their hint while
 * focused, and the course type field is filled only by picking one of two options in a dialog. The
 * save button runs submit, which validates the trimmed fields, shows progress while the request is
 * in flight and closes the screen on success. Analytics events are logged when the screen opens
 * and on every save press.
 */
package com.vallenix.android.module.kaoyan.account.subject.uncertain.school;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.module.kaoyan.account.subject.api.EnrollApi;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import retrofit2.Response;

import unnamed.BaseDialog;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.UncertainSchoolSubscribeBinding;
import unnamed.UncertainSchoolSubscribeDialogBinding;
import unnamed.ValueConsumer;
import unnamed.WindowUtils;

public class KYSchoolSubscribeActivity extends BaseActivity {
    @PathVariable
    private String tiCourse;
    private UncertainSchoolSubscribeBinding binding;

    @Override
    public int getLayoutId() {
        binding = UncertainSchoolSubscribeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        return 0;
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTranslucentStatus(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setDarkStatusBar(getWindow());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One method reference is applied to both text fields so each gets the same focus
        // behaviour.
        ValueConsumer<EditText> setupFocusHint = this::setupFocusHint;
        setupFocusHint.accept(binding.schoolNameEdit);
        setupFocusHint.accept(binding.majorNameEdit);

        binding.courseTypeEdit.setOnClickListener(this::onCourseTypeClick);

        binding.saveBtn.setOnClickListener(this::onSubmitClick);

        // Logged once per onCreate, separately from the event that submit logs.
        EventTracker.logEvent(10015000L);
    }

    private void setupFocusHint(EditText edit) {
        // The listener receives the focused View as well, but the hint is always set on the
        // EditText captured here.
        edit.setOnFocusChangeListener((v, hasFocus) -> updateHint(edit, v, hasFocus));
    }

    // hide the hint while the field is focused
    private void updateHint(EditText edit, View v, boolean hasFocus) {
        // On losing focus the hint is restored from R.string.kyaccount_input.
        edit.setHint(hasFocus ? "" : getString(R.string.kyaccount_input));
    }

    private void onCourseTypeClick(View view) {
        showCourseDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSubmitClick(View view) {
        submit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void submit() {
        // The event is logged before validation, so a press with empty fields is counted too.
        EventTracker.logEvent(10015001L);
        String schoolName = binding.schoolNameEdit.getText().toString().trim();
        String courseType = binding.courseTypeEdit.getText().toString().trim();
        String majorname = binding.majorNameEdit.getText().toString().trim();
        // Fields are checked in the order school, course type, major, and only the first empty one
        // is reported. The checks and the request both use the trimmed values.
        if (TextUtils.isEmpty(schoolName)) {
            ToastUtils.showShort(R.string.kyaccount_input_school_name);
            return;
        }
        if (TextUtils.isEmpty(courseType)) {
            ToastUtils.showShort(R.string.kyaccount_input_direction_name);
            return;
        }
        if (TextUtils.isEmpty(majorname)) {
            ToastUtils.showShort(R.string.kyaccount_input_major_name);
            return;
        }
        // The trim calls below repeat the trimming already done, so the request carries exactly
        // the strings that passed the checks.
        getDialogManager().showProgress(this, null);
        EnrollApi.create(tiCourse)
                .subscribe(schoolName.trim(), courseType.trim(), majorname.trim())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<Response<Void>>(this) {
                    @Override
                    public void onData(Response<Void> data) {
                        getDialogManager().dismissProgress();
                        // On success the progress is closed before the toast, and the screen
                        // finishes.
                        ToastUtils.showShort(R.string.kyaccount_subscribe_success);
                        finish();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // On failure the base handler runs first, then the progress is closed; the
                        // screen stays open with the entries kept so they can be sent again.
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                    }
                });
    }

    private void showCourseDialog() {
        // A new dialog is built on each tap of the course type field; its content comes from a
        // binding local to its own onCreate.
        BaseDialog dialog = new BaseDialog(this, getDialogManager(), null) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                UncertainSchoolSubscribeDialogBinding binding = UncertainSchoolSubscribeDialogBinding.inflate(LayoutInflater.from(getContext()), null, false);
                // Both options feed a string resource id into showCourseType, so the field
                // receives that resource's text.
                ValueConsumer<Integer> listener = this::showCourseType;
                binding.typeXs.setOnClickListener(v -> onCourseXsClick(listener, v));
                binding.typeZs.setOnClickListener(v -> onCourseZsClick(listener, v));
                binding.dialogClose.setOnClickListener(this::onDismissClick);

                setContentView(binding.getRoot());
            }

            private void showCourseType(Integer res) {
                // The text color switches to fb_black once a choice is made, and the dialog is
                // dismissed right after the field is filled.
                binding.courseTypeEdit.setTextColor(getResources().getColor(R.color.fb_black));
                binding.courseTypeEdit.setText(getString(res));
                dismiss();
            }

            private void onCourseXsClick(ValueConsumer listener, View view) {
                listener.accept(R.string.kyaccount_course_xs);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            private void onCourseZsClick(ValueConsumer listener, View view) {
                listener.accept(R.string.kyaccount_course_zs);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            // Closing through the close button leaves the course type field unchanged.
            private void onDismissClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        dialog.show();
    }
}
