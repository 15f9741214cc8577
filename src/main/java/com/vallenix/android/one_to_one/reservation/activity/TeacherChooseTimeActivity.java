/*
 * Booking screen for a one-to-one lesson with one teacher, built on the subject-based time picker
 * it extends by overriding that screen's hooks. loadData fetches the teacher profile by teacherId.
 * On success it settles the current subject, shows the teacher card, then loads quota and the time
 * table for that subject. Picking another subject in the chooser dialog updates both the inherited
 * subjectId and teacherInfo's subject, and repeats the quota and time-table loads.
 * buildTimeTableRequest reads teacherInfo without a null check, so it relies on the profile having
 * loaded first.
 */
package com.vallenix.android.one_to_one.reservation.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.pay.data.O2OProductInfo;
import com.vallenix.android.one_to_one.reservation.data.O2OProductRequest;
import com.vallenix.android.one_to_one.reservation.data.O2OSubject;
import com.vallenix.android.one_to_one.reservation.data.O2OTeacherInfo;
import com.vallenix.android.one_to_one.reservation.data.O2OTimeTable;
import com.vallenix.android.one_to_one.reservation.data.SubjectExperienceContents;
import com.vallenix.android.one_to_one.reservation.dialog.ReservationConfirmDialog;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.RatingBar;
import com.joooonho.SelectableRoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import unnamed.ApiObserver2;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.One2OneImageUrls;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SubjectChooserDialog;

public class TeacherChooseTimeActivity extends SubjectChooseTimeActivity {

    @BindView(R.id.teacher_info_container)
    ViewGroup teacherInfoContainer;
    @BindView(R.id.avatar)
    SelectableRoundedImageView avatarView;
    @BindView(R.id.subject)
    TextView subjectView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.score_bar)
    RatingBar scoreBar;
    @BindView(R.id.score_value)
    TextView scoreView;

    /**
     * Route parameter identifying the teacher; hasSubjectId reports true only when it is positive.
     */
    @RequestParam
    private long teacherId;

    /**
     * Null until a successful profile response arrives; openLessonHome and showConfirmDialog check
     * for that case.
     */
    private O2OTeacherInfo teacherInfo;

    @Override
    protected boolean hasSubjectId() {
        // The teacher id, not a subject id, decides whether the screen has enough to load; the
        // subject is only resolved later, from the profile.
        return teacherId > 0;
    }

    @Override
    protected void logPageView() {
        EventTracker.track(20017051L, new Object[0]);
    }

    @Override
    protected void loadData() {
        // Quota and time table are not requested here, because the subject they need comes from
        // the teacher profile.
        loadTeacherInfo();
    }

    private void loadTeacherInfo() {
        One2OneKeApis.getApi().getTeacherInfo(teacherId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2<BaseRsp<O2OTeacherInfo>>() {
                    @Override
                    public void onNext(BaseRsp<O2OTeacherInfo> rsp) {
                        super.onNext(rsp);
                        // On a null or failed response nothing is bound and no further loads
                        // start.
                        if (rsp != null && rsp.isSuccess()) {
                            teacherInfo = rsp.getData();
                            // Prefer the subject that was passed in, if the teacher teaches it
                            if (subjectId > 0) {
                                // Every subject is visited, so if several share the id the last
                                // one wins; if none matches, the subject sent by the server is
                                // kept.
                                O2OTeacherInfo.forEachSubject(teacherInfo.getTeacherSubjects(),
                                        subject -> {
                                            if (subject.getId() == subjectId) {
                                                teacherInfo.setSubject(subject);
                                            }
                                        });
                            }
                            // Passing true opens the chooser right away when the teacher has more
                            // than one subject to pick from.
                            bindTeacherInfo(teacherInfo, true);
                            // A passed-in id that the teacher does not teach is replaced here by
                            // the subject the server chose.
                            subjectId = teacherInfo.getSubject().getId();
                            loadQuota(subjectId);
                            // Zero date and duration leave those keys out of the query built in
                            // buildTimeTableRequest.
                            loadTimeTable(0L, 0L);
                        }
                    }
                });
    }

    @Override
    protected void showSubjectTitle(O2OSubject subject) {
        // The title is a fixed string and ignores the subject argument.
        titleBar.setTitle("预约老师");
    }

    @Override
    protected void openLessonHome() {
        // Without a subject prefix no site path can be built, so the base screen's behaviour is
        // used instead.
        if (teacherInfo == null || teacherInfo.getSubject() == null
                || TextUtils.isEmpty(teacherInfo.getSubject().getTikuPrefix())) {
            super.openLessonHome();
            return;
        }
        // Lambdas may only capture effectively final locals, hence the holder for a value the loop
        // below may replace.
        AtomicReference<String> siteReference = new AtomicReference<>();
        siteReference.set(teacherInfo.getSubject().getTikuPrefix());
        if (TextUtils.isEmpty(siteReference.get())) {
            O2OTeacherInfo.forEachSubject(teacherInfo.getTeacherSubjects(),
                    subject -> {
                        if (subject.getId() == teacherInfo.getSubject().getId()) {
                            siteReference.set(subject.getTikuPrefix());
                        }
                    });
        }
        // With a prefix of "math", for example, the url becomes "/math/one2one/home".
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/one2one/home", siteReference.get()))
                .putParam("entrySource", entrySource)
                .build();
        Router.getInstance().open(this, request);
    }

    /**
     * The card is hidden when the teacher or the rating stats are missing. forceShowSubjectChooser
     * opens the chooser after the card is filled.
     */
    private void bindTeacherInfo(O2OTeacherInfo teacherInfo, boolean forceShowSubjectChooser) {
        if (teacherInfo == null || teacherInfo.getTeacher() == null || teacherInfo.getOne2OneTeacherStat() == null) {
            teacherInfoContainer.setVisibility(View.GONE);
            return;
        }
        teacherInfoContainer.setVisibility(View.VISIBLE);
        Teacher teacher = teacherInfo.getTeacher();
        ImageLoader.with(getActivity()).load(One2OneImageUrls.getImageUrl(teacher.getAvatar()))
                .apply(new ImageOptions().placeholder(R.drawable.o2o_teacher_avatar_default)
                        .error(R.drawable.o2o_teacher_avatar_default)).into(avatarView);
        nameView.setText(teacher.getName());
        SpanUtils subjectTitle = new SpanUtils();
        subjectTitle.append(teacherInfo.getSubject().getTitle());
        // The arrow appears only when there is a subject to switch to: either more than one set,
        // or a single set holding more than one subject. One set with two subjects shows it; one
        // set with one subject does not.
        if (CollectionUtils2.isNotEmpty(teacherInfo.getTeacherSubjects()) &&
                (teacherInfo.getTeacherSubjects().size() > 1
                        || teacherInfo.getTeacherSubjects().get(0).getSubjects().size() > 1)) {
            subjectTitle.append(" ").appendImage(R.drawable.o2o_subject_arrow, 2);
        }
        subjectView.setText(subjectTitle.create());
        // The listener is replaced on every bind and captures the teacherInfo passed in.
        subjectView.setOnClickListener(view -> {
            onSubjectClick(teacherInfo, view);
        });
        O2OTeacherInfo.TeacherStat teacherStat = teacherInfo.getOne2OneTeacherStat();
        scoreBar.setScore(teacherStat.getAvgStar());
        // One decimal place; an average of 4.66, for example, prints as 4.7.
        scoreView.setText(String.format("%.1f", teacherStat.getAvgStar()));

        if (forceShowSubjectChooser) {
            showSubjectChooser(teacherInfo);
        }
    }

    private void onSubjectClick(O2OTeacherInfo teacherInfo, View view) {
        showSubjectChooser(teacherInfo);
        EventTracker.track(20017069L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showSubjectChooser(O2OTeacherInfo teacherInfo) {
        // Uses the same rule as the arrow: returns when there are no sets, or when a single set
        // holds at most one subject.
        if (CollectionUtils2.isEmpty(teacherInfo.getTeacherSubjects())) {
            return;
        }
        if (teacherInfo.getTeacherSubjects().size() == 1
                && teacherInfo.getTeacherSubjects().get(0).getSubjects().size() <= 1) {
            return;
        }
        // Sets each subject's selected flag to match teacherInfo's current subject, so the dialog
        // opens with that subject marked.
        O2OTeacherInfo.forEachSubject(teacherInfo.getTeacherSubjects(),
                subject -> markSelectedSubject(teacherInfo, subject));
        new SubjectChooserDialog(this, dialogManager, teacherInfo.getTeacherSubjects(), subject -> {
            selectSubject(teacherInfo, subject);
        }).show();
    }

    private static void markSelectedSubject(O2OTeacherInfo teacherInfo, O2OSubject subject) {
        subject.setSelected(subject.getId() == teacherInfo.getSubject().getId());
    }

    private void selectSubject(O2OTeacherInfo teacherInfo, O2OSubject subject) {
        // Dismissing with null, or picking the subject already in use, does nothing and triggers
        // no reload.
        if (subject == null || teacherInfo.getSubject().getId() == subject.getId()) {
            return;
        }
        teacherInfo.setSubject(subject);
        subjectId = subject.getId();
        // Passing false keeps the chooser from reopening right after a choice.
        bindTeacherInfo(teacherInfo, false);
        loadQuota(subjectId);
        loadTimeTable(0L, 0L);
    }

    @Override
    protected Observable<BaseRsp<O2OTimeTable>> buildTimeTableRequest(long time, long duration) {
        // teacher_id and subject_id are always sent; lesson_date and lesson_duration are sent only
        // when positive. For example, time 0 and duration 60 sends teacher_id, subject_id and
        // lesson_duration=60.
        Map<String, String> query = new HashMap<>();
        query.put("teacher_id", String.valueOf(teacherId));
        query.put("subject_id", String.valueOf(teacherInfo.getSubject().getId()));
        if (time > 0L) {
            query.put("lesson_date", String.valueOf(time));
        }
        if (duration > 0L) {
            query.put("lesson_duration", String.valueOf(duration));
        }
        return One2OneKeApis.getApi().getTeacherTimeTable(query);
    }

    @Override
    protected void showConfirmDialog() {
        // Teacher name and subject are optional. selectedDuration and selectedLessonSet come from
        // the base screen and must be chosen before this runs. Confirming the dialog calls
        // reserveLesson2.
        ReservationConfirmDialog.ReservationParams params = new ReservationConfirmDialog.ReservationParams();
        if (teacherInfo != null) {
            if (teacherInfo.getTeacher() != null) {
                params.setSubtitle(teacherInfo.getTeacher().getName());
            }
            params.setSubject(teacherInfo.getSubject());
        }
        params.setDuration(selectedDuration.getDuration());
        params.setStartTime(selectedLessonSet.getAbsoluteStartTime());
        params.setEndTime(selectedLessonSet.getAbsoluteEndTime());
        new ReservationConfirmDialog(getActivity(), getDialogManager(), null, tiCourse, params, this::reserveLesson2).show();
    }

    @Override
    protected Observable<BaseRsp<O2OProductInfo>> buildReserveRequest(SubjectExperienceContents.ExperienceContent experienceContent) {
        // The experience template id is set only when content was picked; otherwise it stays at
        // its default of 0.
        O2OProductRequest reserveRequest = new O2OProductRequest();
        reserveRequest.setLessonSetId(selectedLessonSet.getId());
        if (experienceContent != null) {
            reserveRequest.setExperienceTemplateId(experienceContent.getId());
        }
        reserveRequest.setTeacherId(teacherId);
        return One2OneKeApis.getApi().reserveLesson(reserveRequest);
    }
}
