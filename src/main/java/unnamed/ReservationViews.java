/*
 * Binds a reservation's detail screen through a ViewBinder: the teacher header, the message
 * marquee, the video area state and the recommended-plan task grid, plus click handlers that route
 * to other screens and record analytics. bindDetail is the entry point. It fills the header, picks
 * the video area state from the episode play status, and ends with bindTasks, which either builds
 * the chapter table and task grid or reshapes the header when there is no plan. bindSummaryReport
 * reuses SummaryViews.bindAbilityReport with a subclass of its item binder that recolors the
 * delta. getExercisePrefix reads a prefix from the first exercise-type module and touches no
 * views.
 */
package unnamed;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.detail.reservation.ModuleModel;
import com.vallenix.android.one_to_one.detail.reservation.ReservationDetail;
import com.vallenix.android.one_to_one.home.Lesson;
import com.vallenix.android.one_to_one.home.ReservationSummary;
import com.vallenix.android.ui.VerticalMarqueeTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Arrays;
import java.util.Locale;
import io.reactivex.Observable;

public class ReservationViews {

    /**
     * Delegates the whole report layout to SummaryViews.bindAbilityReport and changes only how
     * each item's delta looks. Like that method, it binds nothing when the report for the
     * summary's data type is null.
     */
    public static void bindSummaryReport(final ReservationSummary summary, ViewBinder binder) {
        SummaryViews.bindAbilityReport(summary, binder, R.layout.o2o_detail_report_view, new SummaryViews.ReportItemBinder() {
            @Override
            public void bindItem(ViewBinder binder, CharSequence title, float value, float delta, CharSequence flagText) {
                // The base binder first sets the title, value, delta text, bubble background and
                // dark arrow. The lines after it replace the delta color and arrow, so the super
                // call must run first or its arrow would overwrite the white one.
                super.bindItem(binder, title, value, delta, flagText);
                // A zero delta counts as positive here, as in the base binder, so an unchanged
                // score gets the red color and up arrow even though the base binder makes the
                // delta invisible.
                boolean positive = delta >= 0;
                binder.setTextColor(R.id.delta, AppContext.getApp().getResources().getColor(positive ? R.color.fb_red : R.color.fb_blue));
                ((TextView) binder.getView(R.id.delta)).setCompoundDrawablesWithIntrinsicBounds(
                        positive ? R.drawable.o2o_inc_bubble_arrow_white : R.drawable.o2o_dec_bubble_arrow_white,
                        0, 0, 0
                );
            }
        });
    }

    /**
     * Assumes the detail, its reservation, the teacher and the lesson are all non-null, because
     * each is dereferenced without a check.
     */
    public static void bindDetail(final FragmentActivity activity, final ReservationDetail detail, ViewBinder binder) {
        final ReservationSummary reservation = detail.getReservation();
        final Teacher teacher = reservation.getTeacher();
        Lesson lesson = detail.getLesson();

        //bind teacher
        binder
                .setText(R.id.name, teacher.getName())
                .loadImage(R.id.avatar, One2OneImageUrls.getImageUrl(teacher.getAvatar()), R.drawable.o2o_teacher_avatar_default)
                .setText(R.id.time, SummaryViews.formatLessonTime(lesson))
                .setVisibility(R.id.rebook, reservation.isShowReservation() ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.rebook, view -> openTeacherLecture(teacher, activity, view));

        // The marquee appears only when the data version is not 1 and a last message exists.
        // Version 1 always hides both the message and the new-message dot.
        if (reservation.getDataVersion() != 1 && !CollectionUtils2.isEmpty(reservation.getLastMessage())) {
            binder
                    .setVisibility(R.id.message, View.VISIBLE)
                    .setVisibility(R.id.new_message, reservation.hasNewMessage() ? View.VISIBLE : View.GONE)
                    .setOnClickListener(R.id.message, view -> openTeacherChat(activity, teacher, binder, reservation, view));

            ((VerticalMarqueeTextView) binder.getView(R.id.message)).setTexts(Arrays.asList(reservation.getLastMessage(), reservation.getLastMessage()), true);
        } else {
            binder.setVisibility(R.id.message, View.GONE).setVisibility(R.id.new_message, View.GONE);
        }
        PrefixEpisode episode = lesson.getEpisode();
        // A missing episode is treated as play status 0, which falls into the waiting branch. The
        // click handler captures the same value, so a tap on the cover then only records the
        // click.
        int playStatus = episode != null ? episode.getPlayStatus() : 0;
        binder.setOnClickListener(R.id.video_cover, view -> playLesson(playStatus, activity, episode, view));
        // Status 1 shows the play button with its hint, status 3 shows the play button alone, and
        // every other status shows the waiting panel instead.
        switch (playStatus) {
            case 1:
                binder.setVisibility(R.id.class_waiting_content, View.GONE).setVisibility(R.id.play, View.VISIBLE).setVisibility(R.id.play_hint, View.VISIBLE);
                break;
            case 3:
                binder.setVisibility(R.id.class_waiting_content, View.GONE).setVisibility(R.id.play_hint, View.GONE).setVisibility(R.id.play, View.VISIBLE);
                break;
            // Later checks overwrite earlier ones. Any type-10 module gives the pretest prompt, a
            // finished type-10 module replaces it with the not-yet-time text, data version 1
            // forces that text, and status 4 forces the expired text last. For example, a finished
            // type-10 module with status 2 yields the not-yet-time text.
            default:
                String classWaitingReason = null;
                if (CollectionUtils2.isNotEmpty(detail.getModules())) {
                    // any(...).blockingGet() runs synchronously on the calling thread, so this is
                    // a plain loop that stops at the first type-10 module.
                    if (Observable.fromIterable(detail.getModules()).any(m -> isPretest(m)).blockingGet()) {
                        classWaitingReason = "先完成老师为您准备的课前测评吧";
                    }
                    for (ModuleModel moduleModel : detail.getModules()) {
                        if (moduleModel.getModuleType() == 10 && moduleModel.getStatus() == ModuleModel.STATUS_FINISHED) {
                            classWaitingReason = "还未到上课时间哦";
                            break;
                        }
                    }
                }
                if (reservation.getDataVersion() == 1) {
                    classWaitingReason = "还未到上课时间哦";
                }
                if (playStatus == 4) {
                    classWaitingReason = "课程已经过期";
                }
                // The waiting content is always shown in this branch. When no reason was chosen,
                // the hint and its divider are hidden just below.
                binder.setVisibility(R.id.class_waiting_content, View.VISIBLE)
                        .setText(R.id.class_waiting_hint, classWaitingReason)
                        .setVisibility(R.id.play_hint, View.GONE)
                        .setVisibility(R.id.play, View.GONE);
                if (TextUtils.isEmpty(classWaitingReason)) {
                    binder.setVisibility(R.id.class_waiting_hint, View.GONE).setVisibility(R.id.class_waiting_divider, View.GONE);
                }
                break;
        }
        // The task section is bound last. Its no-plan branch also rewrites constraints of the
        // header layout.
        bindTasks(binder, detail);
    }

    /**
     * Builds the route under the current course-set prefix, so prefix "abc" gives
     * "/abc/one2one/lecture/home", and passes the teacher id as a parameter. It then opens the
     * route and records the event and the click.
     */
    private static void openTeacherLecture(Teacher teacher, FragmentActivity activity, View view) {
        RouteRequest request = new RouteRequest.Builder().setUrl(String.format("/%s/one2one/lecture/home", CourseSetManager.getInstance().getCurrentPrefix()))
                .putParam("teacherId", teacher.getId())
                .build();
        Router.getInstance().open(activity, request);
        EventTracker.logEvent(20017089L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the group chat keyed by the teacher's user id. It then clears the unread dot both on
     * screen and in the summary model, so a later rebind of the same summary keeps the dot hidden.
     */
    private static void openTeacherChat(FragmentActivity activity, Teacher teacher, ViewBinder binder, ReservationSummary summary, View view) {
        GroupChatOpener.openGroupChatById(activity, teacher.getUserId());
        binder.setVisibility(R.id.new_message, View.GONE);
        summary.setNewMessage(false);
        EventTracker.logEvent(20017042L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only statuses 1 and 3, the ones that show the play button, open the episode. Any other
     * status only records the click.
     */
    private static void playLesson(int playStatus, FragmentActivity activity, PrefixEpisode episode, View view) {
        switch (playStatus) {
            case 1:
            case 3:
                ExerciseNavigator.openEpisode(activity, episode);
                EventTracker.logEvent(20017043L);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Type 10 is the only module type tested here. bindDetail uses the same number for its
     * finished-module check.
     */
    private static boolean isPretest(ModuleModel m) throws Exception {
        return m.getModuleType() == 10;
    }

    /**
     * With a plan that has learning tasks, it shows the task section. Otherwise it hides the
     * section and rebuilds the header constraints so the background ends at the video cover.
     */
    private static void bindTasks(ViewBinder binder, final ReservationDetail detail) {
        if (detail.getRecommendPlan() != null && !CollectionUtils2.isEmpty(detail.getRecommendPlan().getLearningTasks())) {
            final ReservationDetail.RecommendPlan recommendPlan = detail.getRecommendPlan();
            binder.setVisibility(R.id.task_container, View.VISIBLE)
                    .setOnClickListener(R.id.task_detail, v -> openRecommendPlan(detail, recommendPlan, v));
            // One color map feeds both the chapter table and the grid decoration, so a chapter's
            // color matches in both places.
            SparseIntArray chapterColors = PlanChapterHelper.buildChapterColors(recommendPlan.getTaskChapters());
            PlanChapterHelper.fillChapterTable((TableLayout) binder.getView(R.id.chapters), recommendPlan.getTaskChapters(), chapterColors);
            RecyclerView recyclerView = (RecyclerView) binder.getView(R.id.tasks);
            // The task grid has seven columns per row.
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 7));
            recyclerView.setAdapter(new PlanTaskAdapter2(recommendPlan.getLearningTasks(), null));
            // The decoration added on the previous bind is kept as a tag under the tasks id.
            // Removing it first stops rebinds from stacking decorations on the same RecyclerView.
            Object oldDecoration = recyclerView.getTag(R.id.tasks);
            if (oldDecoration instanceof RecyclerView.ItemDecoration) {
                recyclerView.removeItemDecoration((RecyclerView.ItemDecoration) oldDecoration);
            }
            RecyclerView.ItemDecoration chapterDecoration = PlanChapterHelper.createDecoration(recyclerView, recommendPlan.getLearningTasks(), chapterColors);
            recyclerView.addItemDecoration(chapterDecoration);
            // The new decoration is stored so the next call can remove it.
            recyclerView.setTag(R.id.tasks, chapterDecoration);
        } else {
            binder.setVisibility(R.id.task_container, View.GONE);
            // Clones the current constraints and detaches the bg bottom. It then pins the bg
            // bottom to the cover's bottom and the message background's bottom to the cover's top,
            // and applies the set.
            ConstraintLayout layout = (ConstraintLayout) binder.getView(R.id.appbar_content);
            ConstraintSetBuilder builder = new ConstraintSetBuilder();
            builder.cloneFrom(layout);
            builder.clear(R.id.bg, ConstraintSet.BOTTOM);
            builder.connect(R.id.bg, ConstraintSet.BOTTOM, R.id.video_cover, ConstraintSet.BOTTOM);
            builder.connect(R.id.message_bg, ConstraintSet.BOTTOM, R.id.video_cover, ConstraintSet.TOP);
            builder.applyTo(layout);
            ImageView bg = (ImageView) binder.getView(R.id.bg);
            bg.setBackgroundResource(R.drawable.o2o_detail_bg);
            // The 50 dp bottom margin is set only when bg's params carry margins. Otherwise no
            // margin is changed.
            if (bg.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) bg.getLayoutParams()).bottomMargin = DimenUtils.dpToPx(50);
            }
        }
    }

    /**
     * The path embeds the reservation id and the plan template id, so reservation 12 with template
     * 3 gives "/one2one/lesson/12/plan/3". subjectId falls back to 0 when the subject is missing.
     * A fixed locale keeps the number formatting independent of the device.
     */
    private static void openRecommendPlan(ReservationDetail detail, final ReservationDetail.RecommendPlan recommendPlan, View v) {
        RouteRequest page = new RouteRequest.Builder().setUrl(String.format(Locale.CHINA, "/one2one/lesson/%d/plan/%d", detail.getReservation().getId(), recommendPlan.getTemplateId()))
                .putParam("subjectId", detail.getReservation() != null && detail.getReservation().getSubject() != null ? detail.getReservation().getSubject().getId() : 0)
                .build();
        Router.getInstance().open(v.getContext(), page);
        EventTracker.logEvent(20017085L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns null for a null detail, for an empty module list, or when the chosen module has no
     * exercise data. The first module of type 10 or 30 is chosen. If there is none, first()
     * supplies a new ModuleModel, and the result then depends on what getData returns for it.
     */
    public static String getExercisePrefix(ReservationDetail reservationDetail) {
        if (reservationDetail == null || CollectionUtils2.isEmpty(reservationDetail.getModules())) {
            return null;
        }
        ModuleModel practiceModule = Observable.fromIterable(reservationDetail.getModules()).filter(moduleModel -> isExerciseModule(moduleModel)).first(new ModuleModel()).blockingGet();
        ModuleModel.Exercise exerciseData = practiceModule.getData(ModuleModel.Exercise.class);
        if (exerciseData == null) {
            return null;
        }
        // Report prefixes take precedence, with the regular exercise report checked before the
        // shenlun one. Only when neither report exists does data type 10 give "shenlun", and any
        // other type gives "xingce".
        if (exerciseData.getExerciseReport() != null) {
            return exerciseData.getExerciseReport().getTikuPrefix();
        }
        if (exerciseData.getShenlunExerciseReport() != null) {
            return exerciseData.getShenlunExerciseReport().getTikuPrefix();
        }
        if (exerciseData.getDataType() == 10) {
            return "shenlun";
        }
        return "xingce";
    }

    /**
     * Types 10 and 30 both qualify, so whichever comes first in the module list is chosen.
     */
    private static boolean isExerciseModule(ModuleModel moduleModel) throws Exception {
        return moduleModel.getModuleType() == 10 || moduleModel.getModuleType() == 30;
    }
}
