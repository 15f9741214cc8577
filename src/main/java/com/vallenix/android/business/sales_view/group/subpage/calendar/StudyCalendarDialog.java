/*
 * Opens the study-calendar dialog for one sales content item. show runs when the context resolves
 * to an FbActivity: it shows the activity's loading indicator, requests the lecture id, rejects a
 * zero id, requests that lecture's syllabus, and pairs the id with the syllabus. On success the
 * loading indicator is dismissed and a dialog with one ViewPager tab set per phase is shown.
 * NoStudyCalendarException from either step shows a "schedule being arranged" toast, other errors
 * go to the observer's default handler, and the loading indicator is dismissed in both cases.
 */
package com.vallenix.android.business.sales_view.group.subpage.calendar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.CalendarPagerAdapter;
import unnamed.ContextUtils2;
import androidx.lifecycle.LifecycleOwner;
import io.reactivex.ObservableSource;

public class StudyCalendarDialog {
    public static void show(Context context, LifecycleOwner lifecycleOwner, long contentType, long contentId) {

        // Without an FbActivity there is no DialogManager, so the call returns silently and sends
        // no request.
        Activity activity = ContextUtils2.getActivity(context);
        if (!(activity instanceof FbActivity)) {
            return;
        }

        DialogManager dialogManager = ((FbActivity) activity).getDialogManager();
        dialogManager.showLoading(activity, "");

        CalendarApi api = CalendarApi.create();
        // The syllabus request starts only after the lecture-id check passes, and it uses the id
        // from the first response.
        api.getSaleCenterPrimeLecture(contentType, contentId)
                .map(StudyCalendarDialog::requireLectureId)
                .flatMap(rsp -> fetchSyllabus(api, rsp))
                .subscribe(new ApiObserverNew<Pair<Long, Syllabus>>(lifecycleOwner) {
                    @Override
                    public void onData(Pair<Long, Syllabus> pair) {
                        dialogManager.dismissLoading();
                        showSyllabusDialog(context, pair.first, pair.second);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Missing calendars get a short toast instead of the default error
                        // handling.
                        if (e instanceof NoStudyCalendarException) {
                            ToastUtils.showShort("课程表正在安排中");
                        } else {
                            super.handleError(e);
                        }

                        dialogManager.dismissLoading();
                    }
                });
    }

    private static BaseRsp requireLectureId(BaseRsp<Long> rsp) throws Exception {
        // getData is a Long, so the comparison unboxes it; a null id would throw
        // NullPointerException, which goes to the default error branch instead of the toast.
        if (rsp.getData() == 0) {
            throw new NoStudyCalendarException();
        }

        return rsp;
    }

    private static ObservableSource fetchSyllabus(CalendarApi api, BaseRsp<Long> rsp) throws Exception {
        // The syllabus response is mapped together with the first response, so the subscriber
        // receives both the lecture id and the syllabus.
        return api.getStudySyllabus(rsp.getData()).map(syllabusRsp -> combineSyllabus(rsp, syllabusRsp));
    }

    private static Pair<Long, Syllabus> combineSyllabus(
            BaseRsp<Long> rsp, BaseRsp<Syllabus> syllabusRsp) throws Exception {
        // A failed response or one with no data is treated the same as having no calendar, which
        // results in the toast.
        if (!syllabusRsp.isSuccess() || syllabusRsp.getData() == null) {
            throw new NoStudyCalendarException();
        }

        return new Pair<>(rsp.getData(), syllabusRsp.getData());
    }

    private static void showSyllabusDialog(Context context, long lectureId, Syllabus syllabus) {

        // The activity is checked again here, and if it is not an FbActivity the dialog is skipped
        // while the loading indicator has already been dismissed.
        Activity activity = ContextUtils2.getActivity(context);
        if (!(activity instanceof FbActivity)) {
            return;
        }

        BaseDialog dialog = new BaseDialog(context, ((FbActivity) activity).getDialogManager(), null) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.sales_study_calendar_dialog);

                // Taps on the dialog container dismiss it just as the close button does, and both
                // clicks are recorded by the analytics helper.
                findViewById(R.id.dialog_container).setOnClickListener(this::onContainerClick);

                findViewById(R.id.close).setOnClickListener(this::onCloseClick);

                TabLayout tabLayout = findViewById(R.id.tab);
                ViewPager viewPager = findViewById(R.id.view_pager);
                // The pager adapter gets the lecture id and the syllabus phases, and
                // setupWithViewPager creates the tabs from that adapter.
                CalendarPagerAdapter adapter = new CalendarPagerAdapter(lectureId, syllabus.getPhases());
                viewPager.setAdapter(adapter);

                tabLayout.setupWithViewPager(viewPager);
            }

            private void onContainerClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            private void onCloseClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        dialog.show();
    }

    /**
     * Marker exception with no payload, used to choose the toast branch in handleError.
     */
    public static class NoStudyCalendarException extends Exception {
    }
}
