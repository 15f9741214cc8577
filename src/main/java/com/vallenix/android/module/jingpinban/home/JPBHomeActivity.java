/*
 * Resolves the lecture through chained requests. The user's lecture list is fetched only when no
 * lectureId was passed, then the lecture itself, then its extra entries; if the extra entries
 * fail, the lecture is still shown. showLecture builds the pager, adapter and list controller
 * once, and later calls only hand the new lecture to the adapter. The scrollToToday flag is set by
 * the first show, the pager callback and a calendar pick, and is cleared by the results observer.
 * The calendar opens by asking the pager for the syllabus; the syllabus LiveData then shows the
 * dialog.
 */
package com.vallenix.android.module.jingpinban.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.OwnTeacher;
import com.vallenix.android.module.jingpinban.common.PrimeLecture;
import com.vallenix.android.module.jingpinban.common.PrimeLectureItem;
import com.vallenix.android.module.jingpinban.home.calendar.StudyCalendarDialog;
import com.vallenix.android.module.jingpinban.home.data.ExtraEntry;
import com.vallenix.android.module.jingpinban.home.data.Syllabus;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import unnamed.CollectionUtils2;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.LoadListController;
import unnamed.MainScheduler;
import unnamed.PrimeTaskPager;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TaskListAdapter;
import unnamed.TaskListItem;
import unnamed.TextCache;

/**
 * The coaching class home (/jingpinban/home): the class's teachers, then the tasks day by day,
 * paged back in time from the chosen day. Without a lectureId the user's current class of the
 * course is shown (the one marked selected, else the first); a user with none is sent to the buy
 * page. The calendar button shows the syllabus; a day picked there becomes the list's day.
 */
public class JPBHomeActivity extends BaseActivity {

    @RequestParam
    private String tiCourse;
    @RequestParam
    private long lectureId;

    PtrFrameLayout ptrFrameLayout;
    RecyclerView recyclerView;
    View calendarFloat;
    View userAvatar;

    private PrimeLecture lecture;
    private PrimeTaskPager pager;
    private TaskListAdapter adapter;
    private StudyCalendarDialog calendarDialog;
    /**
     * Set whenever the list's day changes and cleared by the next results update, so only that one
     * update scrolls the list.
     */
    private boolean scrollToToday;

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendarFloat.setOnClickListener(v -> showCalendar());
        // A positive lectureId from the request skips the lookup of the user's current lecture.
        if (lectureId > 0) {
            loadLecture(lectureId);
        } else {
            loadCurrentLecture();
        }
    }

    private void loadCurrentLecture() {
        JPBKeApi.getApi().getPrimeLectureItems(tiCourse, 0, 10)
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<List<PrimeLectureItem>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<PrimeLectureItem>> rsp) {
                        List<PrimeLectureItem> items = rsp.getData();
                        // An empty or missing list means the user has no class for this course:
                        // the buy page opens for the course and this page closes.
                        if (CollectionUtils2.isEmpty(items)) {
                            Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                                    .setUrl("/jingpinban/buy").putParam("tiCourse", tiCourse).build());
                            finish();
                            return;
                        }
                        // Starts from the first entry, and the loop replaces it with the first one
                        // marked selected; for example, A, B (selected), C gives B.
                        PrimeLectureItem current = items.get(0);
                        for (PrimeLectureItem item : items) {
                            if (item.isSelected()) {
                                current = item;
                                break;
                            }
                        }
                        lectureId = current.getId();
                        loadLecture(lectureId);
                    }
                });
    }

    private void loadLecture(long userLectureId) {
        JPBKeApi.getApi().getPrimeLecture(userLectureId)
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<PrimeLecture>>(this) {
                    @Override
                    public void onData(BaseRsp<PrimeLecture> rsp) {
                        // A response without data stops here, and nothing is shown.
                        if (rsp.getData() != null) {
                            loadExtraEntry(rsp.getData());
                        }
                    }
                });
    }

    /** The entries the lecture itself does not carry; the list shows without them if they fail. */
    private void loadExtraEntry(PrimeLecture lecture) {
        JPBKeApi.getApi().getExtraEntry(lecture.getId())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ExtraEntry>>(this) {
                    @Override
                    public void onData(BaseRsp<ExtraEntry> rsp) {
                        ExtraEntry entry = rsp.getData();
                        if (entry != null) {
                            // Copies the extra flags onto the lecture before showing it. Some
                            // names differ between the two types; for example,
                            // userProfilePerfectionEntry becomes userProfileFill.
                            lecture.showTaskDailyReport = entry.showTaskDailyReport;
                            lecture.userProfileFill = entry.userProfilePerfectionEntry;
                            lecture.unCheckNoticeCount = entry.unCheckNoticeCount;
                            lecture.showCoStudyRoom = entry.showCoStudyRoom;
                            lecture.showExerciseStudyRoom = entry.showExerciseStudyRoom;
                            lecture.awardedTasks = entry.userPointsActivityEntry;
                        }
                        showLecture(lecture);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Runs the base error handling and then shows the lecture anyway, so the
                        // list does not depend on this call.
                        super.handleError(e);
                        showLecture(lecture);
                    }
                });
    }

    private void showLecture(PrimeLecture lecture) {
        this.lecture = lecture;
        // Uses the lecture's course title and falls back to tiCourse when the lecture or its
        // course is missing.
        String course = lecture.getLecture() != null && lecture.getLecture().getCourse() != null
                ? lecture.getLecture().getCourse().getTitle() : tiCourse;
        // Stores the course title in the shared text cache under the lecture's id.
        TextCache.getInstance().put(lecture.getId(), course);
        // The instanceof check also skips a null avatar view.
        if (lecture.getUser() != null && userAvatar instanceof ImageView) {
            ImageLoader.with(this).load(lecture.getUser().getAvatarUrl())
                    .apply(new ImageOptions().circleCrop())
                    .into((ImageView) userAvatar);
        }
        // Once built, the pager, adapter and controller are reused; a later lecture only replaces
        // the adapter's lecture.
        if (adapter != null) {
            adapter.setLecture(lecture);
            return;
        }
        // The first show scrolls to today's position once the first results arrive.
        scrollToToday = true;
        // The pager's callback sets the flag again, so the next results it delivers scroll to
        // today's position.
        pager = new PrimeTaskPager(lecture, ignored -> scrollToToday = true);
        adapter = new TaskListAdapter(this, pager::setAutoRefresh, lecture, recyclerView, course);
        adapter.setListener(new TaskListAdapter.TaskListListener() {
            @Override
            public void onDateSelected(PrimeLecture lecture) {
                showCalendar();
            }

            @Override
            public void onBackToToday() {
                pager.resetStartTime();
            }
        });
        // The controller takes its views from the content container and then ties the pager to the
        // adapter.
        LoadListController<TaskListItem, Long, RecyclerView.ViewHolder> controller = new LoadListController<>();
        controller.initViews(findViewById(R.id.content));
        controller.bindData(this, pager, adapter);
        // For example, after a calendar pick sets the flag, the first update scrolls today's item
        // to the top and clears the flag, and later updates leave the position alone.
        pager.getResults().observe(this, result -> {
            if (scrollToToday) {
                scrollToToday = false;
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(adapter.findTodayPosition(), 0);
            }
        });
        pager.getSyllabusLiveData().observe(this, this::onSyllabus);
    }

    private void showCalendar() {
        // Does nothing before a lecture is shown; the dialog itself appears later, when onSyllabus
        // receives the loaded syllabus.
        if (lecture != null && pager != null) {
            pager.loadSyllabus(lecture.getId());
        }
    }

    private void onSyllabus(Syllabus syllabus) {
        // Skips a null syllabus and a closing page, so no dialog is shown on an activity that is
        // finishing.
        if (syllabus == null || isFinishing()) {
            return;
        }
        // The dialog reference is kept so that openTaskSet can dismiss it.
        calendarDialog = StudyCalendarDialog.newInstance(syllabus, lecture.getId(), teacherInCharge());
        calendarDialog.show(getSupportFragmentManager(), "study_calendar");
    }

    /**
     * Returns the first teacher marked in charge, else the first teacher, or null when there are
     * no teachers.
     */
    private OwnTeacher teacherInCharge() {
        if (lecture.getExclusiveTeachers() == null || CollectionUtils2.isEmpty(lecture.getExclusiveTeachers().getTeachers())) {
            return null;
        }
        for (OwnTeacher teacher : lecture.getExclusiveTeachers().getTeachers()) {
            if (teacher.isInCharge()) {
                return teacher;
            }
        }
        return lecture.getExclusiveTeachers().getTeachers().get(0);
    }

    /** A day picked in the calendar: the list starts from that day. */
    public void openTaskSet(Syllabus.TaskSet taskSet) {
        if (calendarDialog != null) {
            // dismissAllowingStateLoss also works after the activity has saved its state, where a
            // plain dismiss would throw.
            calendarDialog.dismissAllowingStateLoss();
        }
        if (pager != null) {
            // The flag is set before the start time changes, so the load that follows scrolls to
            // today's position.
            scrollToToday = true;
            pager.setStartTime(taskSet.getDayTime());
        }
    }
}
