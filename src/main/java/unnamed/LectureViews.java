/*
 * Builds the views of a one-to-one lecture plan page. The header holds the teacher or class-group
 * chat entry, the latest message, an unread badge, progress stats and an optional recommended
 * lecture, and each study module gets one step card below it. Step cards share a container layout
 * whose ViewStub is pointed at a content layout for that kind of card. Each creator inflates the
 * stub first and only then builds a ViewBinder to fill it. Lesson steps pick a locked card, an
 * action card or a video entry card from the module status and the play status. Step icons are
 * looked up by name from the step index, with a disabled variant for locked cards.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.detail.reservation.ModuleModel;
import com.vallenix.android.one_to_one.lecture.detail.SystemLecture;
import com.vallenix.android.ui.VerticalMarqueeTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

class LectureViews {
    /**
     * Inflates the header without attaching it to parent. The chat button and the message marquee
     * share one click listener, and the badge, marquee text, stats and recommendation block are
     * each shown or hidden from the lecture data.
     */
    static View createLectureHead(ViewGroup parent, SystemLecture lecture) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_lecture_head, parent, false);
        ViewBinder viewBinder = new ViewBinder(itemView);
        View avatar = viewBinder.getView(R.id.avatar);
        Resources resources = parent.getResources();
        // Pushes the avatar below the title bar and the fake status bar; with 48 px and 24 px the
        // top margin grows by 48 + 24 + 1 = 73 px. The value is added to the inflated layout's own
        // margin rather than replacing it, and this happens once for each freshly inflated view.
        int px = resources.getDimensionPixelOffset(R.dimen.title_bar_h) +
                resources.getDimensionPixelOffset(R.dimen.statusbar_fake_height) + 1;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) avatar.getLayoutParams();
        layoutParams.topMargin += px;
        Teacher teacher = lecture.getTeacher();
        // Clears the lecture's new-message flag and hides the badge right after opening the chat,
        // so the header stops showing unread state without waiting for a new unread count.
        View.OnClickListener clickListener = v -> {
            lecture.setNewMessage(false);
            GroupChatOpener.openGroupChat(v.getContext(), lecture.getImId(), lecture.isGroupMessage());
            viewBinder.setVisibility(R.id.new_message, View.GONE);
            EventTracker.logEvent(20018006L);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        ImageView avatarView = itemView.findViewById(R.id.avatar);
        // Group-chat lectures show a fixed group name and a local group icon instead of the
        // teacher; only the other branch dereferences teacher.
        if (lecture.isGroupMessage()) {
            viewBinder.setText(R.id.name, "我的专属班群")
                    .setImageResource(R.id.avatar, R.drawable.o2o_lecture_im_group);
        } else {
            viewBinder.setText(R.id.name, teacher.getName());
            ImageLoader.with(avatarView)
                    .load(One2OneImageUrls.getImageUrl(teacher.getAvatar()))
                    .apply(((ImageOptions) new ImageOptions().circleCrop()).placeholder(R.drawable.o2o_teacher_avatar_default))
                    .into(avatarView);
        }
        viewBinder.setOnClickListener(R.id.chat, clickListener)
                .setVisibility(R.id.message, View.VISIBLE)
                .setText(R.id.time, formatTimeRange(lecture.getStartTime(), lecture.getEndTime()))
                .setOnClickListener(R.id.message, clickListener);

        VerticalMarqueeTextView messageText = (VerticalMarqueeTextView) viewBinder.getView(R.id.message);
        // Seeds the marquee with the cached last message, if there is one, so it has text before
        // the loadLatestSummary callback replaces it with the fetched summary. Both calls hand the
        // marquee a two-item list made of the same text.
        if (CollectionUtils2.isNotEmpty(lecture.getLastMessage())) {
            messageText.setTexts(
                    Arrays.asList(lecture.getLastMessage(),  lecture.getLastMessage()), true);
        }

        // 最新消息摘要
        UnreadCounter.getInstance().loadLatestSummary(lecture.getImId(),
                summary -> {
                    messageText.setTexts(
                            Arrays.asList(summary.toString(),  summary.toString()), true);
                    return true;
                });

        // 未读数
        UnreadCounter.getInstance().loadUnreadForPeer(lecture.getImId(),
                count -> {
                    // Any count above zero shows the badge, and zero hides it.
                    viewBinder.setVisibility(R.id.new_message, count > 0 ? View.VISIBLE : View.GONE);
                    return true;
                });

        // Without stats the whole summary group is hidden rather than showing empty values.
        if (lecture.getLectureStat() == null) {
            viewBinder.setVisibility(R.id.summary_group, View.GONE);
        } else {
            SystemLecture.LectureStat lectureStat = lecture.getLectureStat();
            // SpanUtils applies setFontProportion to the last appended piece, so each unit (" %"
            // or the duration unit) is drawn at half size after a full-size number. The ratio is
            // scaled first, so 0.42 becomes 42 before PercentFormatter formats it.
            viewBinder.setVisibility(R.id.summary_group, View.VISIBLE)
                    .setText(R.id.item1, new SpanUtils()
                            .append(PercentFormatter.format(lectureStat.getFinishRatio() * 100))
                            .append(" %")
                            .setFontProportion(0.5f)
                            .create())
                    .setText(R.id.item2, new SpanUtils()
                            .append(DurationPartsFormatter.formatValue(lectureStat.getFinishLiveEpisodeSecond()))
                            .append(" " + DurationPartsFormatter.formatUnit(lectureStat.getFinishLiveEpisodeSecond()))
                            .setFontProportion(0.5f)
                            .create())
                    .setText(R.id.item3, new SpanUtils()
                            .append(DurationPartsFormatter.formatValue(lectureStat.getFinishLearningSecond()))
                            .append(" " + DurationPartsFormatter.formatUnit(lectureStat.getFinishLearningSecond()))
                            .setFontProportion(0.5f)
                            .create());
        }

        SystemLecture.AccumulationLecture accumulationLecture = lecture.getAccumulationLecture();
        // The recommendation entry needs all three conditions: the show flag, a non-null lecture
        // and a positive id. An id of 0 or below hides the group.
        if (lecture.isShowAccumulationLecture() &&
                accumulationLecture != null &&
                accumulationLecture.getLectureId() > 0) {
            viewBinder.setVisibility(R.id.recommend_lecture_group, View.VISIBLE)
                    .setOnClickListener(R.id.recommend_lecture,  v -> {
                        // Builds a router path from the prefix and the id; prefix "abc" and id 12
                        // give "/abc/lecture/12/episode/list". Locale.CHINA fixes how %d renders
                        // its digits.
                        String url = String.format(Locale.CHINA, "/%s/lecture/%d/episode/list",
                                accumulationLecture.getKePrefix(), accumulationLecture.getLectureId());
                        Router.getInstance().open(v.getContext(), url);
                        EventTracker.logEvent(20017088L);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
        } else {
            viewBinder.setVisibility(R.id.recommend_lecture_group, View.GONE);
        }

        return itemView;
    }

    /**
     * Formats the span as year.month.day - [year.]month.day with no zero padding, in the default
     * time zone of Calendar.getInstance(). The end year is written only when it differs from the
     * begin year: March 5 to April 10 of one year Y gives "Y.3.5 - 4.10", and ending on January 2
     * of the next year gives "Y.3.5 - Y+1.1.2".
     */
    private static CharSequence formatTimeRange(long beginTimeMillis, long endTimeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(beginTimeMillis);
        int beginYear = calendar.get(Calendar.YEAR);
        StringBuilder sb = new StringBuilder();
        sb.append(beginYear).append(".")
                .append(calendar.get(Calendar.MONTH) + 1).append(".")
                .append(calendar.get(Calendar.DAY_OF_MONTH)).append(" - ");
        // The same calendar is reused for the end time, so beginYear must be read before this
        // call.
        calendar.setTimeInMillis(endTimeMillis);
        if (beginYear != calendar.get(Calendar.YEAR)) {
            sb.append(calendar.get(Calendar.YEAR)).append(".");
        }
        sb.append(calendar.get(Calendar.MONTH) + 1).append(".").append(calendar.get(Calendar.DAY_OF_MONTH));
        return sb;
    }

    /**
     * Switches a card to its result state: the result group and report are shown, the subtitle and
     * exercise entry are hidden, and then ReservationModuleViews binds the report. A null listener
     * is replaced by one that opens the exercise report, taking its context from the item1 view,
     * so the bound layout must contain item1.
     */
    static void bindTestResult(ViewBinder viewBinder,
                               ModuleModel.TikuExercise exercise,
                               ValueConsumer<ModuleModel.TikuExercise> reportClickListener) {
        viewBinder.setVisibility(R.id.test_result_group, View.VISIBLE)
                .setVisibility(R.id.subtitle, View.GONE)
                .setVisibility(R.id.exercise, View.GONE)
                .setVisibility(R.id.report, View.VISIBLE);
        ReservationModuleViews.bindExerciseReport(viewBinder, exercise,
                reportClickListener != null ? reportClickListener : e -> {
                    ExerciseNavigator.openExerciseReport(viewBinder.getView(R.id.item1).getContext(), exercise);
                });
    }

    /**
     * Builds a basic study step. The stub must be given its layout and inflated before the
     * ViewBinder is created, so the binder can reach the stub's views.
     */
    static View createBasicStep(ViewGroup parent /* 只作为LayoutParams容器参数，不用于add操作 */,
                                ModuleModel dailyStudyModule) {
        View stepView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.o2o_lecture_step_container, parent, false);
        ViewStub contentView = stepView.findViewById(R.id.content);
        contentView.setLayoutResource(R.layout.o2o_lecture_step_basic);
        contentView.inflate();
        // header
        ViewBinder viewBinder = new ViewBinder(stepView);
        // STATUS_UNLOCKED is the only status that shows the tips view.
        viewBinder.setVisibility(R.id.tips, dailyStudyModule.getStatus() == ModuleModel.STATUS_UNLOCKED ? View.VISIBLE : View.GONE);
        // 填充模块数据
        return bindModelView(dailyStudyModule, stepView);
    }

    /**
     * Fills a step card's header and its episode list, and works on a freshly inflated card or an
     * already bound one.
     */
    static View bindModelView(ModuleModel baseModule,
                               View stepView) {
        ViewBinder viewBinder = new ViewBinder(stepView);
        viewBinder.setText(R.id.title, baseModule.getName())
                .setText(R.id.subtitle, baseModule.getBrief())
                .setImageResource(R.id.step, getStepIconResId(baseModule.getIndex()))
                .setImageResource(R.id.step_right, R.drawable.o2o_lecture_step_right);

        LinearLayout episodeContainer = (LinearLayout) viewBinder.getView(R.id.episode_container);
        // Clearing first keeps a reused view from stacking a second copy of the episode rows on
        // rebind.
        episodeContainer.removeAllViews();
        // 直接填充子课程
        ModuleModel.BaseTheory baseTheory = baseModule.getData(ModuleModel.BaseTheory.class);
        // With no theory data or an empty episode list the container stays empty. Otherwise one
        // row is inflated per episode, using the container only for layout params and then adding
        // the row explicitly, and each row opens its own episode on tap.
        if (baseTheory != null && !CollectionUtils2.isEmpty(baseTheory.getTheoryEpisodes())) {
            for (ModuleModel.TheoryEpisode episode : baseTheory.getTheoryEpisodes()) {
                View episodeItem = LayoutInflater.from(stepView.getContext()).inflate(R.layout.o2o_episode_material_item, episodeContainer, false);
                ViewBinder episodeViewBinder = new ViewBinder(episodeItem);
                episodeViewBinder.setText(R.id.name, episode.getTitle())
                        .setOnClickListener(R.id.material, (v) -> {
                            ExerciseNavigator.openEpisode(v.getContext(), episode.getEpisode());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                episodeContainer.addView(episodeItem);
            }
        }
        return stepView;
    }
    
    /**
     * Chooses one of three cards for a lesson module. State 1 gives a locked card with the
     * not-started hint, and state 5 gives an action card for play states 0 and 1. Every other
     * state, and other play states of state 5 through fall-through, gives the video entry card.
     */
    static View createLessonStep(ViewGroup parent, ModuleModel lessonModule) {
        String stepTitle = lessonModule.getName();
        int stepIndex = lessonModule.getIndex();
        ModuleModel.LessonEpisode lessonEpisode = lessonModule.getData(ModuleModel.LessonEpisode.class);
        // State stays 1 unless the lesson data is present all the way down to the episode. So case
        // 5 and default, which dereference that chain, are only reached when it is non-null.
        int state = 1; // 没有上课时间
        if (lessonEpisode != null && lessonEpisode.getLesson() != null && lessonEpisode.getLesson().getEpisode() != null) {
            state = lessonModule.getStatus();
        }

        CharSequence stepBrief;
        // 优先用brief，否则自己生成
        if (!TextUtils.isEmpty(lessonModule.getBrief()) || lessonEpisode == null || lessonEpisode.getLesson() == null) {
            stepBrief = lessonModule.getBrief();
        } else {
            stepBrief = SummaryViews.formatLessonTime(lessonEpisode.getLesson());
        }

        switch (state) {

            case 1: { // 没有到上课时间
                return createLockedStepWithHint(parent, stepIndex, stepTitle, stepBrief, "还没有到开课时间哦~");
            }
            case 5: { // 根据播放状态显示入口，其余状态落入default
                // Play state 0 gives an action greyed with the fb_smoke color that only shows a
                // toast, and play state 1 gives a live action that opens the episode.
                int playState = lessonEpisode.getLesson().getEpisode().getPlayStatus();
                if (playState == 0) {
                    View unlockStep = LectureViews.createUnlockStep(parent, stepIndex, stepTitle, stepBrief, "待开课", v -> {
                        ToastUtils.showShort("还没有到开课时间哦~");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    (new ViewBinder(unlockStep)).setTextColor(R.id.action, parent.getResources().getColor(R.color.fb_smoke));
                    return unlockStep;
                } else if (playState == 1) {
                    return createUnlockStep(parent, stepIndex, stepTitle, stepBrief, "正在直播", (v) -> {
                        ExerciseNavigator.openEpisode(v.getContext(), lessonEpisode.getLesson().getEpisode());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
            }

            default: { // 显示课程视频入口
                // Video entry card: tapping the cover opens the lesson's episode.
                View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_lecture_step_container, parent, false);
                ViewStub contentStub = contentView.findViewById(R.id.content);
                contentStub.setLayoutResource(R.layout.o2o_lecture_step_episode_finished);
                contentStub.inflate();
                ViewBinder stepVB = new ViewBinder(contentView);
                stepVB.setText(R.id.title, stepTitle)
                        .setText(R.id.subtitle, stepBrief)
                        .setOnClickListener(R.id.video_cover, (v) -> {
                            ExerciseNavigator.openEpisode(v.getContext(), lessonEpisode.getLesson().getEpisode());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        })
                        .setImageResource(R.id.step, getStepIconResId(stepIndex))
                        .setImageResource(R.id.step, getStepIconResId(stepIndex))
                        .setImageResource(R.id.step_right, R.drawable.o2o_lecture_step_right);
                return contentView;
            }
        }
    }

    /**
     * Inflates the material content into the container stub, then hands all data binding to
     * bindMaterialStep so the same binding also serves reused views.
     */
    static View createMaterialStep(ViewGroup parent, ModuleModel reservationStudyModule) {
        View stepView = LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_lecture_step_container, parent, false);
        ViewStub contentStub = stepView.findViewById(R.id.content);
        contentStub.setLayoutResource(R.layout.o2o_lecture_step_material);
        contentStub.inflate();
        bindMaterialStep(reservationStudyModule, stepView);
        return stepView;
    }

    /**
     * Binds the materials through ReservationModuleViews first and the header second; the tips
     * show only for an unlocked module. PlanItemViewHolder calls this directly on an existing item
     * view.
     */
    static void bindMaterialStep(ModuleModel reservationStudyModule, View stepView) {
        ReservationModuleViews.bindMaterials(reservationStudyModule, stepView);
        ViewBinder viewBinder = new ViewBinder(stepView);
        viewBinder.setText(R.id.title, reservationStudyModule.getName())
                .setImageResource(R.id.step, getStepIconResId(reservationStudyModule.getIndex()))
                .setImageResource(R.id.step_right, R.drawable.o2o_lecture_step_right)
                .setVisibility(R.id.tips, reservationStudyModule.getStatus() == ModuleModel.STATUS_UNLOCKED ? View.VISIBLE : View.GONE);
    }

    /**
     * Passing null makes bindTestResult install its default listener that opens the report.
     */
    static View createCustomTestStep(ViewGroup parent, String title, String brief, ModuleModel.TikuExercise exercise) {
        View stepView = LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_lecture_step_container, parent, false);
        ViewStub contentStub = stepView.findViewById(R.id.content);
        contentStub.setLayoutResource(R.layout.o2o_lecture_step_custom_test);
        contentStub.inflate();
        ViewBinder viewBinder = new ViewBinder(stepView);
        LectureViews.bindTestResult(viewBinder, exercise, null);
        viewBinder.setText(R.id.title, title)
                .setText(R.id.subtitle, brief);
        return stepView;
    }

    /**
     * Action card: the action button is hidden when the label is empty or no listener is given,
     * but its text and listener are still set, and the subtitle is always made visible.
     */
    static View createUnlockStep(ViewGroup parent, int stepIndex, CharSequence title, CharSequence subtitle, String action, View.OnClickListener actionListener) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_lecture_step_container, parent, false);
        ViewStub contentStub = contentView.findViewById(R.id.content);
        contentStub.setLayoutResource(R.layout.o2o_lecture_step_unlock);
        contentStub.inflate();
        ViewBinder stepVB = new ViewBinder(contentView);
        stepVB.setText(R.id.title, title)
                .setText(R.id.subtitle, subtitle)
                .setVisibility(R.id.subtitle, View.VISIBLE)
                .setVisibility(R.id.action, TextUtils.isEmpty(action) || actionListener == null ? View.GONE : View.VISIBLE)
                .setText(R.id.action, action)
                .setOnClickListener(R.id.action, actionListener)
                .setImageResource(R.id.step, getStepIconResId(stepIndex))
                .setImageResource(R.id.step_right, R.drawable.o2o_lecture_step_right);
        return contentView;
    }

    /**
     * A null hint leaves the locked card without a toast listener.
     */
    static View createSimpleStep(ViewGroup parent, int stepIndex, CharSequence title, CharSequence subtitle) {
        return createLockedStepWithHint(parent, stepIndex, title, subtitle, null);
    }

    /**
     * Locked card for a module whose earlier content is not finished; tapping it toasts the fixed
     * hint.
     */
    static View createLockedModuleStep(ViewGroup parent, ModuleModel simpleStudyModel) {
        String hint = "前面内容完成后才会解锁该部分哦";

        return createLockedStepWithHint(parent,
                simpleStudyModel.getIndex(),
                simpleStudyModel.getName(),
                simpleStudyModel.getBrief(),
                hint);
    }

    /**
     * Locked card with the lock icon and the disabled step and arrow icons. The listener goes on
     * the inflated stub content rather than the whole container, and is set only when the hint is
     * non-empty.
     */
    static View createLockedStepWithHint(ViewGroup parent, int stepIndex, CharSequence title,
                             CharSequence subtitle, String hint) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_lecture_step_container, parent, false);
        ViewStub contentStub = contentView.findViewById(R.id.content);
        contentStub.setLayoutResource(R.layout.o2o_lecture_step_locked);
        View lockedStep = contentStub.inflate();
        ViewBinder stepVB = new ViewBinder(contentView);
        stepVB.setImageResource(R.id.lock, R.drawable.o2o_lecture_locked)
                .setText(R.id.title, title)
                .setText(R.id.subtitle, subtitle)
                .setImageResource(R.id.step, getStepDisableIconResId(stepIndex))
                .setImageResource(R.id.step_right, R.drawable.o2o_lecture_step_right_disable);
        // 有提示文案时，点击锁定步骤弹出提示
        if (!TextUtils.isEmpty(hint)) {
            lockedStep.setOnClickListener(v -> {
                ToastUtils.showShort(hint);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        return contentView;
    }

    /**
     * Builds a 400 dp tall frame in code with a centred default ProgressBar; its
     * RecyclerView.LayoutParams fit its use as a list item.
     */
    static View createLoadingView(ViewGroup parent) {
        FrameLayout itemView = new FrameLayout(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils2.dp2px(400f)
        ));
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        itemView.addView(progressBar, layoutParams);
        return itemView;
    }

    /**
     * Resolves the icon by resource name, turning the zero-based index into a one-based suffix, so
     * index 0 looks up o2o_lecture_step_icon_1. getIdentifier returns 0 when no such drawable
     * exists in the package named by AppChannel.
     */
    static int getStepIconResId(int stepIndex) {
        return AppContext.get().getResources().getIdentifier("o2o_lecture_step_icon_" + (stepIndex + 1),
                "drawable", AppChannel.getPackageName());
    }

    /**
     * Same lookup with a _disable suffix, used for locked cards; index 2 gives
     * o2o_lecture_step_icon_3_disable.
     */
    static int getStepDisableIconResId(int stepIndex) {
        return AppContext.get().getResources().getIdentifier("o2o_lecture_step_icon_" + (stepIndex + 1) + "_disable",
                "drawable", AppChannel.getPackageName());
    }

    /**
     * Placeholder shown while a teacher is being assigned, with fixed title and planning text.
     */
    static View createEmptyPlanView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_lecture_plan_empty, parent, false);
        ViewBinder viewBinder = new ViewBinder(itemView);
        viewBinder.setText(R.id.title, "我的一对一")
                .setText(R.id.planning, "正在分配老师...");
        return itemView;
    }

}
