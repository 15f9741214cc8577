/*
 * Renders the rows produced by PrimeTaskPager as a RecyclerView list. Each row's int type selects
 * its view holder; the last position is left to PagingAdapter. Scrolling past the end triggers
 * loadMore, which requests the next page and logs events. An item decoration pulls task cards
 * tight against neighbouring cards and titles. The inner TodayTaskViewHolder renders the 90003
 * row: entry points for rank, awarded tasks, calendar and study room, the day's progress, and a
 * back-to-today control. These report to a TaskListListener and read the adapter's current
 * lecture.
 */
package unnamed;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.DayTask;
import com.vallenix.android.module.jingpinban.common.PrimeLecture;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.module.jingpinban.home.UserProfileEntryViewHolder;
import com.vallenix.android.paging.LoadState;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class TaskListAdapter extends PagingAdapter<TaskListItem, RecyclerView.ViewHolder> {
    /**
     * Used when constructing the 90001 holder and the calendar anchor helper.
     */
    private FbActivity activity;
    /**
     * Replaced by setLecture. Holders read it at bind time, and TodayTaskViewHolder also reads it
     * at construction and click time.
     */
    private PrimeLecture lecture;
    private TaskListListener listener;
    /**
     * Passed to every event log and holder bind as the "course" value.
     */
    private final String course;

    public TaskListAdapter(FbActivity activity, LoadMoreCallback loadMoreCallback, PrimeLecture lecture,
            RecyclerView recyclerView, String course) {
        // The lambda captures course and the callback, so each load-more request also logs its two
        // events.
        super(retry -> loadMore(loadMoreCallback, course, retry));
        this.activity = activity;
        this.lecture = lecture;
        this.course = course;
        // Removes the decoration at index 0 first, so that re-creating the adapter on the same
        // RecyclerView does not stack another spacing decoration on top of an earlier one.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView
                    parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // This can be -1 for a view without an adapter position; getItemViewType maps
                // out-of-range positions to 0, so neighbour lookups at -1 or past the end are
                // harmless.
                int itemPosition = parent.getChildAdapterPosition(view);
                // 任务卡片与相邻卡片、标题之间收紧间距
                if (getItemViewType(itemPosition) == 90002) {
                    int preViewType = getItemViewType(itemPosition - 1);
                    if (preViewType == 90002) {
                        // Negative offsets overlap rows. Two adjacent task cards each give -18dp,
                        // which pulls them together by 36dp in total. A card next to a 90004 or
                        // 90003 row moves by 10dp on that side.
                        outRect.top = -DensityUtils.dpToPx(18f);
                    }else if (preViewType == 90004 || preViewType == 90003) {
                        outRect.top = -DensityUtils.dpToPx(10f);
                    }
                    int nextViewType = getItemViewType(itemPosition + 1);
                    if (nextViewType == 90002) {
                        outRect.bottom = -DensityUtils.dpToPx(18f);
                    }else if (nextViewType == 90004 || nextViewType == 90003) {
                        outRect.bottom = -DensityUtils.dpToPx(10f);
                    }
                }
            }
        });
    }

    /**
     * Passes retry straight through to the paging callback before logging.
     */
    private static void loadMore(LoadMoreCallback loadMoreCallback, String course, boolean retry) {
        loadMoreCallback.loadNextPage(retry);
        EventTracker.logEvent(60010011L, "course", course);
        EventTracker.logEvent(60010046L, "course", course);
    }

    /**
     * bindItem reads the lecture field, so the first two positions are re-bound to show it. Other
     * rows pick it up on their next bind.
     */
    public void setLecture(PrimeLecture lecture) {
        this.lecture = lecture;
        //更新Teacher view
        notifyItemChanged(0);
        notifyItemChanged(1);
    }

    public TaskListAdapter setListener(TaskListListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Type 0, and any code not listed, gets an empty View, so an unknown row renders blank
        // instead of failing.
        switch (viewType) {
            case 90001:
                return new PrimeTeacherViewHolder(activity, parent);
            case 90003:
                return new TodayTaskViewHolder(parent);
            case 90002:
                return new PrimeCardViewHolder(parent);
            case 90006:
                return new UserProfileEntryViewHolder(parent);
            case 90004:
                // The 90004 date-title row needs no fields, so a bare holder over the inflated
                // layout is enough.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_task_title_item, parent, false)) {
                };
            default:
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        TaskListItem item = getItem(position);
        // Binding is done in two passes. The first pass dispatches on the holder class; the
        // second, below, dispatches on the view type for the 90003 and 90004 rows.
        if (holder instanceof PrimeTeacherViewHolder) {
            ((PrimeTeacherViewHolder) holder).bindLecture(lecture, course);
        }else if (holder instanceof PrimeCardViewHolder) {
            Task task = item.getTask();
            ((PrimeCardViewHolder) holder).bindLecture(lecture, task, course);
        } else if (holder instanceof UserProfileEntryViewHolder) {
            ((UserProfileEntryViewHolder) holder).bind(item.getUserProfile());
        }

        // This is null for task-card and profile rows, and for a 90003 row when startTime's day
        // has no tasks. The 90004 branch relies on PrimeTaskPager always attaching a day task to
        // title rows.
        DayTask dayTask = item.getDayTask();
        switch (getItemViewType(position)) {
            case 90003:
                ((TodayTaskViewHolder) holder).bind(dayTask, item.getStartTime(), lecture);
                break;
            case 90004:
                // The title layout carries a calendar view, which is hidden here.
                new ViewBinder(holder.itemView)
                        .setText(R.id.date, JingpinbanTimeFormatter.formatChineseDate(dayTask.getDayTime()))
                        .setText(R.id.time, TimeFormatter5.formatTime(dayTask.getDayTime()))
                        .setVisibility(R.id.calendar, View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for out-of-range positions so that the decoration and findTodayPosition can
        // probe neighbours without bounds checks.
        if (position < 0 || position >= getItemCount()) {
            return 0;
        }
        // 最后一项交给父类处理（加载更多）
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }
        TaskListItem item = getItem(position);
        return item.getType();
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState status) {
        super.bindLoadMore(holder, position, status);
        //判断只有caption没有底部的 没更多了
        if (getItemCount() < 5) {
            // Null is tolerated in case the load-more layout in use has no hint view.
            TextView textView = holder.itemView.findViewById(R.id.paging_no_more_hint);
            if (textView != null) {
                textView.setText(null);
            }
        }
    }

    /**
     * Returns the first 90003 row. It falls back to 0, which callers cannot tell apart from a
     * 90003 row at position 0.
     */
    public int findTodayPosition() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == 90003) {
                return i;
            }
        }
        return 0;
    }

    class TodayTaskViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView timeView;
        private View noTaskGroup;
        private View backToday;
        private View backIcon;
        private SVGAImageView studyTimeEntry;
        private SVGAImageView awardedEntry;
        private View rewardedDot;
        private View studyRoomEntry;
        private View studyRoomDot;

        /**
         * Stays false until the awarded animation first finishes; only after that does bind
         * refresh the reward dot.
         */
        private boolean awardedFinished = false;

        public TodayTaskViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_task_title_today_item, parent, false));
            studyTimeEntry = itemView.findViewById(R.id.study_time_list_entry);
            // Both entry animations start 800 ms after the holder is created, not on each bind.
            studyTimeEntry.postDelayed(this::playStudyTime, 800);
            awardedEntry = itemView.findViewById(R.id.awarded_task_list_entry);
            rewardedDot = itemView.findViewById(R.id.rewarded_task_dot);
            // Checked against the adapter's lecture at creation time, so the awarded entry's
            // visibility and click handler are fixed for this holder's lifetime.
            if (lecture.awardedTasks != null && lecture.awardedTasks.showUserPointsActivity) {
                awardedEntry.setVisibility(View.VISIBLE);
                awardedEntry.postDelayed(this::playAwardedAnimation, 800);
                awardedEntry.setOnClickListener(this::onAwardedClick);
            }
            // Tapping the study-time entry opens the rank list through onRankClick.
            studyTimeEntry.setOnClickListener(this::onRankClick);
            studyRoomEntry = itemView.findViewById(R.id.study_room_entry);
            studyRoomDot = itemView.findViewById(R.id.study_room_dot);
            View calendar = new ViewBinder(itemView)
                    .findView(R.id.calendar);
            // The calendar is registered as an anchor with WelcomeAnchorHelper once per holder.
            new WelcomeAnchorHelper(activity).attach(calendar, 2);
            new ViewBinder(itemView)
                    .setVisibility(R.id.calendar, View.VISIBLE)
                    .setOnClickListener(R.id.calendar, this::onCalendarClick)
                    .setOnClickListener(R.id.study_room_entry, this::onStudyRoomClick);
            dateView = itemView.findViewById(R.id.date);
            noTaskGroup = itemView.findViewById(R.id.no_today_task_group);
            timeView = itemView.findViewById(R.id.time);
            backToday = itemView.findViewById(R.id.back_today);
            backIcon = itemView.findViewById(R.id.back_icon);
            backToday.setOnClickListener(this::onBackToTodayClick);
        }

        private void playStudyTime() {
            studyTimeEntry.startAnimation();
        }

        private void playAwardedAnimation() {
            awardedEntry.startAnimation();
            // The callback is set after starting, and its onFinished re-reads the adapter's
            // current lecture rather than the one last passed to bind.
            awardedEntry.setCallback(new SVGACallback() {
                @Override
                public void onRepeat() {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                    awardedFinished = true;
                    updateRewardDot(TodayTaskViewHolder.this.getOuter().lecture);
                }

                @Override
                public void onStep(int i, double v) {

                }
            });
        }

        private void onAwardedClick(View view) {
            // courseId stays 0 when the lecture or its course is absent. This handler is only
            // attached when awardedTasks was non-null at creation, but setLecture may since have
            // brought a lecture without them.
            if (lecture.awardedTasks == null) {
                return;
            }
            int courseId = 0;
            if (lecture.getLecture() != null) {
                if (lecture.getLecture().getCourse() != null) {
                    courseId = lecture.getLecture().getCourse().getId();
                }
            }
            Router.getInstance()
                    .open(view.getContext(), new RouteRequest.Builder()
                            .setUrl("/jingpinban/awardedtasks")
                            .putParam("bizId", lecture.awardedTasks.bizId)
                            .putParam("bizType", lecture.awardedTasks.bizType)
                            .putParam("pointsActivityId", lecture.awardedTasks.pointsActivityId)
                            .putParam("courseId", courseId)
                            .setRequestCode(114)
                            .build());
            PrimeLectureTracker.logClick(itemView.getContext(), "jpbhome.activity");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onRankClick(View view) {
            // Without a lecture and its inner lecture, a toast is shown instead of navigating. The
            // click is still logged.
            if (lecture != null && lecture.getLecture() != null) {
                Router.getInstance()
                        .open(view.getContext(),
                                new RouteRequest.Builder()
                                        .setUrl("/jingpinban/ranklist")
                                        .putParam("userLectureId", lecture.getId())
                                        .putParam("lectureId", lecture.getLecture().getId())
                                        .build()
                        );
                EventTracker.logEvent(60010006L, "course", course);
            } else {
                ToastUtils.showShort("Lecture is null");
            }
            PrimeLectureTracker.logClick(itemView.getContext(), "jpbhome.rank");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onCalendarClick(View view) {
            // The calendar itself only notifies the listener, which does the date picking; the
            // listener's answer reaches the list through PrimeTaskPager's start-time setters.
            if (listener != null) {
                listener.onDateSelected(lecture);
            }
            EventTracker.logEvent(60010007L, "course", course);
            PrimeLectureTracker.logClick(itemView.getContext(), "jpbhome.calendar");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Opens the study-room list for the current lecture. Each tap logs one event and one
         * click.
         */
        private void onStudyRoomClick(View view) {
            Router.getInstance()
                    .open(view.getContext(),
                            new RouteRequest.Builder()
                                    .setUrl("/costudyroom/list")
                                    .putParam("userLectureId", lecture.getId())
                                    .build()
                    );
            EventTracker.logEvent(60010043L, "course", course);
            PrimeLectureTracker.logClick(itemView.getContext(), "jpbhome.studyroom");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onBackToTodayClick(View view) {
            // With no listener set, the tap is only tracked.
            if (listener != null) {
                listener.onBackToToday();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void updateRewardDot(PrimeLecture lecture) {
            // The dot needs all four conditions. Any missing piece hides it.
            if (lecture != null && lecture.awardedTasks != null &&
                    lecture.awardedTasks.showUserPointsActivity && lecture.awardedTasks.hasUnReceivedPoints) {
                rewardedDot.setVisibility(View.VISIBLE);
            } else {
                rewardedDot.setVisibility(View.GONE);
            }
        }

        public void bind(DayTask task, long startTime, PrimeLecture lecture) {
            if (lecture != null) {
                // Everything that depends on the lecture is skipped when bind receives null, so
                // earlier visibility settings stay as they were.
                studyTimeEntry.setVisibility(lecture.isShowTaskDailyReport() ? View.VISIBLE : View.GONE);
                if (lecture.isShowTaskDailyReport()) {
                    PrimeLectureTracker.trackExposure(studyTimeEntry, "jpbhome.rank");
                }
                if (lecture.isShowStudyRoom()) {
                    studyRoomEntry.setVisibility(View.VISIBLE);
                    // 自习室入口曝光
                    EventTracker.logEvent(60010008L, "course", course);
                    PrimeLectureTracker.trackExposure(studyRoomEntry, "jpbhome.studyroom");
                    studyRoomEntry.setOnClickListener(view -> onStudyRoomEntryClick(lecture, view));
                    // The dot stays visible until the first tap on the study-room entry, which
                    // persists the flag and clears the dot.
                    boolean hasShowWelcome = PreferenceUtils.getValue("com.vallenix.android.module.jingpinban.pref",
                            "has_show_study_room_welcome", false);
                    studyRoomDot.setVisibility(hasShowWelcome ? View.GONE : View.VISIBLE);
                } else {
                    studyRoomEntry.setVisibility(View.GONE);
                    studyRoomDot.setVisibility(View.GONE);
                }
            }
            // Before the awarded animation has finished, the dot keeps its layout default.
            if (awardedFinished) {
                updateRewardDot(lecture);
            }
            // Shows finished/total for the day, for example 3/5, and 0/0 when the row has no day
            // task.
            String format = task == null ? "0/0" : String.format(Locale.CHINESE, "%d/%d", task.getFinishCount(), task.getTaskCount());
            timeView.setText(format);
            // The no-task group appears both when the day has no day task and when its task list
            // is empty.
            noTaskGroup.setVisibility(task == null || CollectionUtils2.isEmpty(task.getTasks()) ?
                    View.VISIBLE : View.GONE);
            // Viewing today shows the fixed title and cancels any running slide. Other days show
            // their date and replay the back-to-today slide on every bind.
            if (TimeFormatter5.isSameDay(System.currentTimeMillis(), startTime)) {
                dateView.setText("今日任务");
                backIcon.clearAnimation();
                backToday.setVisibility(View.GONE);
            } else {
                dateView.setText(JingpinbanTimeFormatter.formatChineseDate(startTime));
                animateBackToToday();
            }
            new ViewBinder(itemView)
                    .setText(R.id.no_today_task_hint, lecture.isTeacherReady() ? "专属学习任务正在安排中" : lecture.getTeacherDispatchTaskHint());
            PrimeLectureTracker.trackExposure(itemView.findViewById(R.id.calendar), "jpbhome.calendar");
            if (lecture.awardedTasks != null && lecture.awardedTasks.showUserPointsActivity) {
                PrimeLectureTracker.trackExposure(awardedEntry, "jpbhome.activity");
            }
        }

        private void onStudyRoomEntryClick(PrimeLecture lecture, View view) {
            // Persisted before navigating, so the red dot is gone on every later bind.
            PreferenceUtils.putValue("com.vallenix.android.module.jingpinban.pref", "has_show_study_room_welcome", true);
            studyRoomDot.setVisibility(View.GONE);
            // Routes to the URL the lecture supplies, unlike onStudyRoomClick's fixed list route.
            String roomUrl = lecture.getRoomUrl();
            Router.getInstance()
                    .open(itemView.getContext(), new RouteRequest
                            .Builder()
                            .setUrl(roomUrl)
                            .putParam("userLectureId", lecture.getId())
                            .build());
            PrimeLectureTracker.logClick(itemView.getContext(), "jpbhome.studyroom");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public void animateBackToToday() {
            // Alpha and translation are reset first, so that replaying on a recycled holder always
            // starts from the same place.
            backToday.setAlpha(1f);
            backToday.setVisibility(View.VISIBLE);
            backIcon.setTranslationX(0f);
            // Slides the icon 42dp to the left over 600 ms. fillAfter keeps it at the end position
            // until clearAnimation in bind resets it.
            Animation animation = new TranslateAnimation(0,
                    - DensityUtils.dpToPx(42.f), 0, 0);
            animation.setDuration(600);
            animation.setFillEnabled(true);
            animation.setFillAfter(true);
            backIcon.setAnimation(animation);
            animation.startNow();
        }

        final TaskListAdapter getOuter() {
            // Used inside the anonymous animation callback to reach the adapter's lecture field.
            return TaskListAdapter.this;
        }
    }

    /**
     * Implemented by the screen hosting the list; both methods are called from taps in the 90003
     * row.
     */
    public interface TaskListListener {
        void onDateSelected(PrimeLecture lecture);

        void onBackToToday();
    }
}
