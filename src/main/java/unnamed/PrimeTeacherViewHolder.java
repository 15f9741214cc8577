/*
 * Binds the teacher header card of a lecture. It shows a horizontal strip of exclusive teachers, a
 * master-live teacher row, a group chat entry, and a notice entry whose unread badge is fetched
 * asynchronously. bindSeq is incremented on every bind, and the async badge callback compares it
 * with the value it captured, so a late reply cannot touch a holder that has since been rebound.
 * The nested list's adapter is created once, together with its layout manager and spacing
 * decoration. Later binds hand new teacher lists to that adapter, which compares them with the old
 * list.
 */
package unnamed;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.OwnTeacher;
import com.vallenix.android.module.jingpinban.common.PrimeLecture;
import com.vallenix.android.module.notification.apis.NoticeRealApi;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Locale;

public class PrimeTeacherViewHolder extends RecyclerView.ViewHolder {

    /**
     * Passed to WelcomeAnchorHelper both here and in the nested adapter.
     */
    private FbActivity activity;

    /**
     * Counts binds of this holder; only the async callback of the latest bind may update the
     * badge.
     */
    private int bindSeq;

    public PrimeTeacherViewHolder(FbActivity activity, ViewGroup parent) {
        super( LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_teacher_group_item, parent, false));
        this.activity = activity;
    }

    void bindLecture(PrimeLecture lecture, String courseName) {
        final ViewBinder binder = new ViewBinder(itemView);
        // Example: bind A captures seq 1 and a rebind B sets 2. A's unread reply then arrives, 1
        // != 2, and the reply is dropped.
        final int seq = ++bindSeq;
        // When there are no teachers, this returns without touching the list, and the else branch
        // below hides it.
        bindExclusiveTeachers(lecture, courseName);
        if (lecture.getExclusiveTeachers() != null && CollectionUtils.isNotEmpty(lecture.getExclusiveTeachers().getTeachers())) {
            binder.setVisibility(R.id.no_teachers, View.GONE).setVisibility(R.id.teachers, View.VISIBLE);
            PrimeLectureTracker.trackExposure(itemView.findViewById(R.id.teachers), "jpbhome.im");
        } else {
            binder.setVisibility(R.id.no_teachers, View.VISIBLE)
                    .setText(R.id.no_teachers, lecture.getTeacherDispatchHint())
                    .setVisibility(R.id.teachers, View.GONE);
        }

        // getMasterLive() is dereferenced without a check, so every lecture passed in must carry
        // one.
        final PrefixEpisode episode = lecture.getMasterLive().getEpisode();
        if (episode != null) {
            final Teacher teacher = episode.getTeacher();
            binder.setVisibility(R.id.famous_teacher, View.VISIBLE)
                    .setVisibility(R.id.famous_teacher_name, View.VISIBLE)
                    .setVisibility(R.id.famous_teacher_episode, View.VISIBLE);
            // A missing teacher yields an empty URL and an empty name rather than null.
            binder.setImageUrl(R.id.famous_teacher,
                    teacher == null ? "" : teacher.getAvatarUrl(DimenUtils.dp(18), DimenUtils.dp(18)))
                    .setText(R.id.famous_teacher_name, teacher == null ? "" : teacher.getName())
                    .setText(R.id.famous_teacher_episode, String.format("%s %s", episode.getTitle(), JingpinbanTimeFormatter.formatTimeRange(episode.getStartTime(), episode.getEndTime())));
            // Play status 1 selects the go-live text; any other value selects go-see.
            if (episode.getPlayStatus() == 1) {
                binder.setText(R.id.go_see, itemView.getResources().getString(R.string.jpb_go_live));
            } else {
                binder.setText(R.id.go_see, itemView.getResources().getString(R.string.jpb_go_see));
            }
        } else {
            // INVISIBLE rather than GONE keeps the row's space reserved in the layout.
            binder.setVisibility(R.id.famous_teacher, View.INVISIBLE)
                    .setVisibility(R.id.famous_teacher_name, View.INVISIBLE)
                    .setVisibility(R.id.famous_teacher_episode, View.INVISIBLE);
        }

        View welcomeAnchor = binder.findView(R.id.welcome_anchor1);
        WelcomeAnchorHelper helper = new WelcomeAnchorHelper(activity);
        // Index 0 is used for this anchor; the nested adapter uses index 1 for its first avatar.
        helper.show(welcomeAnchor, 0);

        PrimeLectureTracker.trackExposure(binder.findView(R.id.go_see), "jpbhome.teachers");

        // 通知
        PrimeLectureTracker.trackExposure(binder.findView(R.id.notification), "jpbhome.message");
        PrimeLecture.GroupMessage groupMessage = lecture.getGroupMessage();
        // groupMessage may be null. The new-message dot needs a non-null message with isHasNew,
        // and the chat entry needs a target id above 0.
        binder.setOnClickListener(R.id.top_bg, (v) -> onTeacherClick(lecture, episode, courseName, v))
                .setVisibility(R.id.group_im_notify, groupMessage != null && groupMessage.isHasNew() ? View.VISIBLE : View.INVISIBLE)
                .setVisibility(R.id.group_im, groupMessage != null && groupMessage.getImTargetId() > 0 ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.group_im, (v) -> onGroupImClick(groupMessage, v))
                .setOnClickListener(R.id.notification, (v) -> onNoticeClick(lecture, courseName, v));
        // Without a notice location, no fetch is made and the badge keeps whatever state it had.
        if (lecture.getNoticeLocation() != null) {
            PrimeLecture.NoticeLocation noticeLocation = lecture.getNoticeLocation();
            // The badge updates asynchronously. Its callback writes through the binder of this
            // bind only if the holder has not been rebound in the meantime.
            ApiSubscriber.subscribe(NoticeRealApi.create().getNoticeUnreadCount(noticeLocation.location, noticeLocation.locationId), (count) -> {
                if (seq == bindSeq) {
                    updateNoticeBadge(binder, courseName, count);
                }
            });
        }
    }

    private void onTeacherClick(PrimeLecture lecture, PrefixEpisode episode, String courseName, View v) {

        Router router = Router.getInstance();
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINESE, "/jingpinban/%d/master_teacher", lecture.getId()));
        if (episode != null && episode.getTeacher() != null) {
            builder.putParam("teacherId", episode.getTeacher().getId());
        }
        router.open(v.getContext(), builder.build());
        // 事件埋点
        EventTracker.logEvent(60010093L, "course", courseName);
        PrimeLectureTracker.logClick(itemView.getContext(), "jpbhome.teachers");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onGroupImClick(PrimeLecture.GroupMessage groupMessage, View v) {
        // The null check covers taps on a recycled view whose message was null. The tap is tracked
        // either way.
        if (groupMessage != null) {
            ExerciseNavigator.openImChatWithType(v.getContext(), groupMessage.getImTargetId(), 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onNoticeClick(PrimeLecture lecture, String courseName, View v) {
        // The notice location is read again at click time. Without one, the tap is only tracked
        // and nothing opens.
        PrimeLecture.NoticeLocation noticeLocation = lecture.getNoticeLocation();
        if (noticeLocation == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The event below reads the badge's visibility after the route is opened, reporting
        // whether a dot was showing on the notice entry.
        Router.getInstance().open(v.getContext(), String.format("/notices?location=%s&locationId=%s",
                noticeLocation.location, noticeLocation.locationId));
        // 事件埋点
        EventTracker.logEvent(60010073L, "course", courseName, "content", itemView.findViewById(R.id.notification_notify).getVisibility() == View.VISIBLE ? "有红点" : "无红点");
        PrimeLectureTracker.logClick(itemView.getContext(), "jpbhome.message");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void updateNoticeBadge(ViewBinder binder, String courseName, Integer count) {
        // The count is unboxed here, so the reply must be non-null. Any count above 0 shows the
        // badge, and 0 hides it.
        boolean hasNew = count > 0;
        binder.setVisibility(R.id.notification_notify, hasNew);
        // 事件埋点
        EventTracker.logEvent(60010004L, "course", courseName, "content", hasNew ? "有红点" : "无红点");
    }

    private void bindExclusiveTeachers(PrimeLecture lecture, String courseName) {
        // A null or empty teacher list leaves the nested list untouched.
        if (lecture.getExclusiveTeachers() == null || CollectionUtils.isEmpty(lecture.getExclusiveTeachers().getTeachers())) {
            return;
        }
        RecyclerView recyclerView = itemView.findViewById(R.id.teachers);
        // Once the adapter exists, later binds only pass the new list to it and skip the setup
        // below.
        if (recyclerView.getAdapter() instanceof TeacherAdapter) {
            ((TeacherAdapter)recyclerView.getAdapter()).updateTeachers(lecture.getExclusiveTeachers().getTeachers());
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        // Removing the first decoration stops spacing decorations from stacking if this setup runs
        // again on the same list.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getAdapter() == null) {
                    return;
                }
                // With 4 or fewer slots, the first item is pulled 15dp left, and each other item
                // gets a left gap of a quarter of (screen width − 30dp) minus its own width.
                // Example: 1080px screen, 30dp = 90px, (1080−90)/4 = 247, item width 200 → gap 47.
                // With more slots, 60dp is reserved instead and the last item gets −15dp on its
                // right.
                if (parent.getAdapter().getItemCount() <= 4) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = -DimenUtils.dp(15);
                    } else {
                        if (view.getMeasuredWidth() <= 0) {
                            // A spec of 0 means UNSPECIFIED with size 0, so an unmeasured item
                            // measures at its natural size before its width is used.
                            view.measure(0, 0);
                        }
                        outRect.left = (ScreenUtils.getScreenWidth() - DimenUtils.dp(30)) / 4 - view.getMeasuredWidth();
                    }

                } else {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = -DimenUtils.dp(15);
                    } else {
                        if (view.getMeasuredWidth() <= 0) {
                            view.measure(0, 0);
                        }
                        outRect.left = (ScreenUtils.getScreenWidth() - DimenUtils.dp(60)) / 4 - view.getMeasuredWidth();
                        if (parent.getChildAdapterPosition(view) >= parent.getAdapter().getItemCount() - 1) {
                            outRect.right = -DimenUtils.dp(15);
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(new TeacherAdapter(courseName, lecture.getExclusiveTeachers().getTeachers()));
    }

    /**
     * Inner (non-static) so it can reach the holder's activity and itemView.
     */
    class TeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // 空位也要遵循规则，占位
        private final static int MIN_DISPLAY_ITEMS = 4;

        private final String courseName;
        /**
         * Replaced by updateTeachers, so placeholder slots follow the current list's size.
         */
        private List<OwnTeacher> teachers;

        public TeacherAdapter(String courseName, List<OwnTeacher> teachers) {
            this.courseName = courseName;
            this.teachers = teachers;
        }

        void updateTeachers(List<OwnTeacher> teachers) {

            // A size change triggers a full refresh. With equal sizes, each position is compared
            // and only changed rows are refreshed.
            if(this.teachers.size()!=teachers.size()){
                this.teachers = teachers;
                notifyDataSetChanged();
                return;
            }

            List<OwnTeacher> oldTeachers = this.teachers;
            this.teachers = teachers;

            for (int position = 0; position < oldTeachers.size() && position < teachers.size(); position++) {
                OwnTeacher oldTeacher = oldTeachers.get(position);
                OwnTeacher newTeacher = teachers.get(position);
                // A row is refreshed when it gains or loses its teacher, gets a different teacher
                // id, or flips hasNewTask. A message count change alone refreshes it only when no
                // task badge is shown, because the count is hidden under that badge. Example: old
                // hasNewTask false with count 2, new false with count 3 → position 0 is refreshed.
                if ((newTeacher.getTeacher() == null) != (oldTeacher.getTeacher() == null)
                        || (newTeacher.getTeacher() != null && newTeacher.getTeacher().getId() != oldTeacher.getTeacher().getId())
                        || newTeacher.isHasNewTask() != oldTeacher.isHasNewTask()) {
                    notifyItemChanged(position);
                } else if (!newTeacher.isHasNewTask() && newTeacher.getNewMsgCount() != oldTeacher.getNewMsgCount()) {
                    notifyItemChanged(position);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.jpb_teacher_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions past the list are placeholders made INVISIBLE so they keep their width in
            // the strip.
            if (position >= teachers.size()) {
                holder.itemView.setVisibility(View.INVISIBLE);
                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);
            final OwnTeacher teacher = teachers.get(position);
            Teacher user = teacher.getTeacher();
            ImageLoader.with(holder.itemView)
                    .load(user == null ? null : user.getAvatarUrl(DimenUtils.dp(76), DimenUtils.dp(76)))
                    .apply(new ImageOptions().circleCrop())
                    .into((ImageView) holder.itemView.findViewById(R.id.avatar));
            final boolean hasNewTask = teacher.isHasNewTask();
            final int newMsgCount = teacher.getNewMsgCount();
            final ViewBinder binder = new ViewBinder(holder.itemView);

            // The welcome anchor is attached only to the first avatar.
            if(position==0){
                View welcomeAnchor = binder.findView(R.id.avatar);
                WelcomeAnchorHelper helper = new WelcomeAnchorHelper(activity);
                helper.show(welcomeAnchor, 1);
            }

            // Counts of 100 or more read "99+", so 150 shows "99+". The count is hidden when it is
            // 0 or when the task badge is shown.
            binder.setVisibility(R.id.task, hasNewTask ? View.VISIBLE : View.INVISIBLE)
                    .setText(R.id.message_count, newMsgCount < 100 ? String.valueOf(newMsgCount) : "99+")
                    .setVisibility(R.id.message_count, !hasNewTask && newMsgCount > 0 ? View.VISIBLE : View.INVISIBLE)
                    .setVisibility(R.id.tag, teacher.isInCharge() ? View.VISIBLE : View.INVISIBLE)
                    .setOnClickListener(R.id.avatar, (v) -> onAvatarClick(user, teacher, binder, newMsgCount, v));
            SVGAImageView svgaImageView = (SVGAImageView) binder.findView(R.id.task);
            // The task animation starts one second after each bind.
            svgaImageView.postDelayed(svgaImageView::startAnimation, 1000L);
            // 事件埋点
            EventTracker.logEvent(60010010L, "course", courseName, "content", newMsgCount > 0 ? "有新消息" : "无新消息");
        }

        private void onAvatarClick(Teacher user, OwnTeacher teacher, ViewBinder binder, int newMsgCount, View v) {
            // A missing teacher opens the chat with user id 0. The model's count is reset and the
            // badge hidden in place, with no rebind.
            ExerciseNavigator.openImChat(v.getContext(), user == null ? 0 : user.getUserId());
            teacher.setNewMsgCount(0);
            binder.setVisibility(R.id.message_count, View.INVISIBLE);
            // 事件埋点
            EventTracker.logEvent(60010045L, "course", courseName, "content", newMsgCount > 0 ? "有新消息" : "无新消息");
            PrimeLectureTracker.logClick(itemView.getContext(), "jpbhome.im");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            // At least 4 slots: 2 teachers give 4 items, with positions 2 and 3 blank, while 6
            // teachers give 6.
            return Math.max(MIN_DISPLAY_ITEMS, teachers.size());
        }
    }
}
