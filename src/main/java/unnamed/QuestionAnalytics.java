/*
 * Builds and sends analytics events for exercise screens through EventPropertyBuilder.
 * Per-question events cover analysis page views, video analysis clicks, answer time and
 * collecting; exercise-level events cover start, leave, finish and the report page. Per-question
 * events read an ExerciseViewModel kept in the activity's ViewModelStore, which initViewModel or
 * startExerciseTracking fills. Until then getViewModel gets an empty sentinel and those events are
 * skipped. The provider keeps the first instance made for an activity: a lookup before
 * initViewModel caches the sentinel, and a later initViewModel does not replace it. Timing and
 * leave events fire on ON_DESTROY.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.question.data.BaseQuestion;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.theme.ThemePlugin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

public class QuestionAnalytics {

    /**
     * Sentinel returned by getViewModel's factory when no initialized model exists;
     * buildQuestionEvent compares against it by identity.
     */
    private static final ExerciseViewModel EMPTY_VIEW_MODEL =
            new ExerciseViewModel(false, null, null);

    /**
     * 切换练习页面上报数据「题目分析页浏览」
     */
    public static void reportSwipeAnalysis(final FragmentActivity activity, final ViewPager viewPager,
                                           final String userMemberInfoSubKey, int page, List<Long> allQuestionIds) {
        // Sends only for page 0 or pages beyond the ViewPager's offscreen limit, and only when
        // page indexes into allQuestionIds. Example: with a limit of 1, pages 0, 2 and 3 report
        // and page 1 does not.
        if ((page == 0 || page > viewPager.getOffscreenPageLimit())
                && CollectionUtils2.isNotEmpty(allQuestionIds) && page < allQuestionIds.size()) {
            reportAnalysisPageView(activity, allQuestionIds.get(page), userMemberInfoSubKey);
        }
    }

    /**
     * 题目分析页浏览 fb_question_analysis_page
     */
    public static void reportAnalysisPageView(final FragmentActivity activity, final long questionId,
                                              final String userMemberInfoSubKey) {

        // 全局属性
        final EventPropertyBuilder builder = buildQuestionEvent(activity, questionId);
        if (builder == null) {
            return;
        }

        //用户做题答案
        final ExerciseViewModel viewModel = getViewModel(activity);
        // A non-null builder means the model is not the sentinel and has an exercise, so this
        // lookup runs on the initialized model.
        BaseQuestion baseQuestion = viewModel.questionProvider.apply(questionId);

        Exercise exercise = viewModel.exercise;
        if (exercise == null) {
            return;
        }
        // Answer time comes from the first stored answer for this question, and is 0 when there is
        // none.
        long time = 0L;
        if (CollectionUtils2.isNotEmpty(exercise.getUserAnswers())) {
            for (UserAnswer userAnswer : exercise.getUserAnswers().values()) {
                if (userAnswer != null && userAnswer.questionId == questionId) {
                    time = userAnswer.getTime();
                    break;
                }
            }
        }
        builder.put("is_correct", String.valueOf(isAnswerCorrect(exercise, baseQuestion)))
                .put("do_question_time", time);

        // The event is tracked only from onData when the member-state call delivers a value; the
        // observer holds the builder until then.
        MemberRepository.getInstance().getMemberState(userMemberInfoSubKey)
                .subscribe(new ApiObserver<UserMemberState>() {
                    @Override
                    public void onData(UserMemberState userMemberState) {
                        // 是否是会员
                        String vip_status = "非会员";
                        // A null state counts as non-member.
                        if (userMemberState != null && userMemberState.isMember()) {
                            vip_status = "会员";
                        }
                        builder.put("vip_status", vip_status).track("fb_question_analysis_page");
                    }
                });
    }

    /**
     * 视频解析点击 fb_question_videoanalysis_click
     */
    public static void reportVideoAnalysisClick(final FragmentActivity activity, final long questionId,
                                                boolean isMember, boolean isTestWatch) {

        final EventPropertyBuilder builder = buildQuestionEvent(activity, questionId);
        if (builder == null) {
            return;
        }

        final ExerciseViewModel viewModel = getViewModel(activity);
        BaseQuestion baseQuestion = viewModel.questionProvider.apply(questionId);

        Exercise exercise = viewModel.exercise;
        if (exercise == null) {
            return;
        }
        // Membership comes from the caller's flag here rather than from MemberRepository.
        builder.put("is_correct", String.valueOf(isAnswerCorrect(exercise, baseQuestion)))
                .put("vip_status", isMember ? "会员" : "非会员")
                .put("is_test_watch", String.valueOf(isTestWatch))
                .track("fb_question_videoanalysis_click");
    }

    public static void trackQuestionDuration(final FragmentActivity activity,
                                             final ViewPager viewPager,
                                             long initialQuestionId,
                                             final ValueMapper<Integer, Long> questionIdMapper) {
        // Both values are shared by the page listener and the lifecycle observer below. A question
        // id of 0 means no question is being timed.
        final AtomicLong currentQuestionId = new AtomicLong(initialQuestionId);
        final AtomicLong pageStartTime = new AtomicLong(SystemClock.elapsedRealtime());

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reselecting the same question, or swiping between indices that map to the same
                // id, leaves the timer running.
                long questionId = questionIdMapper.apply(position);
                if (currentQuestionId.get() == questionId) {
                    return;
                }

                long now = SystemClock.elapsedRealtime();
                // Example: question 11 is shown at 1000 ms and question 12 is selected at 6500 ms,
                // so 11 is reported with 5500 ms and 12's timer starts at 6500. Moving onto an
                // index that maps to 0 ends the current timing, and nothing is reported when
                // leaving it.
                if (currentQuestionId.get() > 0) {
                    reportAnswerTime(activity, currentQuestionId.get(), now - pageStartTime.get());
                }
                currentQuestionId.set(questionId);
                pageStartTime.set(now);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Reports the last open question on destroy and resets the id to 0 so it is not
                // reported again.
                if (currentQuestionId.get() > 0) {
                    long now = SystemClock.elapsedRealtime();
                    reportAnswerTime(activity, currentQuestionId.get(), now - pageStartTime.get());
                    currentQuestionId.set(0);
                    pageStartTime.set(now);
                }
            }
        });
    }

    public static void reportAnswerTime(FragmentActivity activity,
                                        long questionId,
                                        long durationMills) {
        // 全局属性
        EventPropertyBuilder builder = buildQuestionEvent(activity, questionId);
        if (builder == null) {
            return;
        }
        // Integer division turns milliseconds into whole seconds; 5500 ms is sent as 5.
        builder.put("do_question_time", durationMills / 1000)
                .track("fb_answer_question");

    }

    /**
     * 题目收藏 fb_collect_question
     */
    public static void reportCollect(View view, long questionId) {
        // Events need the FragmentActivity that holds the view model, so a context that does not
        // resolve to one sends nothing.
        Activity a = ContextUtils2.getActivity(view.getContext());
        if (!(a instanceof FragmentActivity)) {
            return;
        }

        FragmentActivity activity = ((FragmentActivity) a);

        // 全局属性
        EventPropertyBuilder builder = buildQuestionEvent(activity, questionId);
        if (builder == null) {
            return;
        }
        builder.track("fb_collect_question");
    }

    private static boolean isAnswerCorrect(Exercise exercise, BaseQuestion baseQuestion) {
        boolean isCorrect = false;
        // False unless the question is a Question with a correct answer, and a stored answer for
        // its id is found and judged correct. Only the first matching answer is checked.
        if (exercise == null
                || !(baseQuestion instanceof Question)
                || ((Question) baseQuestion).getCorrectAnswer() == null) {
            return isCorrect;
        }
        long questionId = ((Question) baseQuestion).getId();
        if (!CollectionUtils2.isEmpty(exercise.getUserAnswers())) {
            for (UserAnswer userAnswer : exercise.getUserAnswers().values()) {
                if (userAnswer != null
                        && userAnswer.getQuestionId() == questionId) {
                    isCorrect = userAnswer.getAnswer() != null && userAnswer.getAnswer()
                            .isCorrect(((Question) baseQuestion).getCorrectAnswer());
                    break;
                }
            }
        }
        return isCorrect;
    }

    private static EventPropertyBuilder buildQuestionEvent(FragmentActivity activity, final long questionId) {
        final ExerciseViewModel viewModel = getViewModel(activity);
        // Returns null when the model is the sentinel, has no exercise, or the provider finds no
        // question for this id. Every caller checks for null and then sends nothing.
        if (viewModel == EMPTY_VIEW_MODEL || viewModel.exercise == null) {
            return null;
        }
        BaseQuestion baseQuestion = viewModel.questionProvider.apply(questionId);
        if (baseQuestion == null) {
            return null;
        }
        EventPropertyBuilder builder = EventPropertyBuilder.obtain().putCourseInfo();
        // Sheet fields are added only when the exercise has a sheet.
        if (viewModel.exercise.sheet != null) {
            Sheet sheet = viewModel.exercise.sheet;
            builder.put("sheet_type", sheet.getType())
                    .put("knowledge_type", sheet.getName())
                    .put("question_total_number", sheet.questionCount);
        }
        // collect_type tells analysis mode from answering mode, using the flag given to
        // initViewModel.
        return builder.put("question_id", baseQuestion.getId())
                .put("exercise_id", viewModel.exercise.getId())
                .put("question_type", baseQuestion.getType())
                .put("collect_type", viewModel.analysis ? "问题解析" : "做题过程");
    }

    private static ExerciseViewModel getViewModel(FragmentActivity activity) {
        // The factory is used only when no ExerciseViewModel is stored yet for this activity. It
        // then stores the empty sentinel, which later calls keep getting.
        return ViewModelProviders.of(activity, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) EMPTY_VIEW_MODEL;
            }
        }).get(ExerciseViewModel.class);
    }

    /**
     * Holds the exercise, whether the screen is in analysis mode, and the id-to-question lookup.
     * The constructor is private, so only this class makes instances.
     */
    static class ExerciseViewModel extends ViewModel {
        public final boolean analysis;
        public final Exercise exercise;
        public final ValueMapper<Long, BaseQuestion> questionProvider;

        private ExerciseViewModel(boolean analysis, Exercise exercise, ValueMapper<Long, BaseQuestion> questionProvider) {
            this.analysis = analysis;
            this.exercise = exercise;
            this.questionProvider = questionProvider;
        }
    }

    /**
     * 初始化 ViewModel 并开始做题埋点
     */
    public static void startExerciseTracking(final FragmentActivity activity,
                                             final ViewPager viewPager,
                                             final ExerciseDataSource2 dataSource,
                                             final int currentQuestionIndex) {
        // Does nothing without an activity or a data source.
        if (activity == null || dataSource == null) {
            return;
        }
        // The model must exist before trackQuestionDuration starts, because its reports go through
        // buildQuestionEvent.
        initViewModel(activity, dataSource.getExercise2(), false, dataSource::getQuestionById);
        ValueMapper<Integer, Long> questionIdMapper = integer -> getQuestionIdAt(dataSource, integer);
        // Intent extras become event properties. The answer map obtained now is the one
        // reportLeaveExercise sums on destroy.
        trackStartExercise(activity,
                dataSource.getExercise2(),
                activity.getIntent() != null ? activity.getIntent().getExtras() : null,
                dataSource.getUserAnswers() != null ? dataSource.getUserAnswers().toMap() : null);
        // Timing starts from the current index's question id, or from 0 when that index holds no
        // question.
        trackQuestionDuration(activity, viewPager, questionIdMapper.apply(currentQuestionIndex),
                questionIdMapper);
    }

    /**
     * Gives 0 when there is no answer sheet or the index holds no question (past its end, or a
     * chapter header). Duration tracking treats 0 as "no question".
     */
    private static Long getQuestionIdAt(ExerciseDataSource2 dataSource, Integer integer) {
        return dataSource.getAnswerSheet() != null
                && dataSource.getAnswerSheet().isQuestion(integer)
                ? dataSource.getAnswerSheet().getQuestionId(integer)
                : 0L;
    }

    public static void initViewModel(final FragmentActivity activity,
                                     final Exercise exercise,
                                     final boolean analysis,
                                     final ValueMapper<Long, BaseQuestion> questionProvider) {
        // get stores the model the factory builds only if none exists yet for this activity, so
        // the first call wins.
        ViewModelProviders.of(activity, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new ExerciseViewModel(analysis, exercise, questionProvider);
            }
        }).get(ExerciseViewModel.class);
    }

    public static void trackStartExercise(LifecycleOwner lifecycleOwner,
                                          Exercise exercise,
                                          Bundle extras,
                                          Map<Long, UserAnswer> userAnswerMap) {
        // exercise must be non-null, since its id is read with no check.
        EventPropertyBuilder eventPropertyBuilder = EventPropertyBuilder.obtain().putBundle(extras)
                .put("exercise_id", String.valueOf(exercise.getId()));
        Sheet sheet = exercise.getSheet();
        if (sheet != null) {
            eventPropertyBuilder
                    .put("knowledge_type", sheet.getName())
                    .put("sheet_type", String.valueOf(sheet.getType()));
            if (sheet.getQuestionIds() != null) {
                eventPropertyBuilder.put("question_total_number", sheet.getQuestionIds().length);
            }
        }

        eventPropertyBuilder.putCourseInfo().track("fb_start_exercise");
        // The exercise and answer map captured here are reported as fb_leave_exercise when the
        // owner is destroyed.
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                reportLeaveExercise(exercise, userAnswerMap);
            }
        });
    }

    public static void reportLeaveExercise(Exercise exercise, Map<Long, UserAnswer> _userAnswerMap) {
        if (exercise == null) {
            return;
        }
        Sheet sheet = exercise.getSheet();
        EventPropertyBuilder eventPropertyBuilder = EventPropertyBuilder.obtain()
                .put("exercise_id", String.valueOf(exercise.getId()));
        if (sheet != null) {
            eventPropertyBuilder
                    .put("knowledge_type", sheet.getName())
                    .put("sheet_type", String.valueOf(sheet.getType()));
            if (sheet.getQuestionIds() != null) {
                eventPropertyBuilder.put("question_total_number", sheet.getQuestionIds().length);
            }
        }
        Map<Long, UserAnswer> userAnswerMap;
        // A null map falls back to the exercise's own answers. With neither, the amount and time
        // fields are left out.
        if (_userAnswerMap != null) {
            userAnswerMap = _userAnswerMap;
        } else {
            userAnswerMap = exercise.getUserAnswers();
        }
        if (userAnswerMap != null) {
            long totalDoTime = 0;
            // Each answer must be non-null. Example: two answers with time 30 and 45 give
            // finish_question_amount 2 and do_exercise_time 75.
            for (UserAnswer userAnswer : userAnswerMap.values()) {
                totalDoTime += userAnswer.time;
            }
            eventPropertyBuilder.put("finish_question_amount", userAnswerMap.size());
            eventPropertyBuilder.put("do_exercise_time", totalDoTime);
        }

        eventPropertyBuilder.putCourseInfo().track("fb_leave_exercise");
    }

    /**
     * 完成做题上报 fb_finish_exercise
     */
    public static void reportFinishExerciseWithAnswers(Exercise exercise) {
        // exercise must be non-null here, because its answers are read before
        // reportFinishExercise's null check.
        reportFinishExercise(exercise, exercise.getUserAnswers());
    }

    public static void reportFinishExercise(Exercise exercise, Map<Long, UserAnswer> _userAnswerMap) {
        if (exercise == null) {
            return;
        }
        Sheet sheet = exercise.getSheet();
        // Adds reading_mode from the current theme and, further down, the sheet difficulty; the
        // leave event has neither field.
        EventPropertyBuilder eventPropertyBuilder = EventPropertyBuilder.obtain()
                .put("exercise_id", String.valueOf(exercise.getId()))
                .put("reading_mode", AppPreferences.getInstance().getTheme() == ThemePlugin.THEME.NIGHT ? "夜间" : "日间");
        if (sheet != null) {
            eventPropertyBuilder.put("knowledge_type", sheet.getName())
                    .put("sheet_type", String.valueOf(sheet.getType()))
                    .put("question_difficulty", sheet.getDifficulty());
            if (sheet.getQuestionIds() != null) {
                eventPropertyBuilder.put("question_total_number", sheet.getQuestionIds().length);
            }
        }
        final Map<Long, UserAnswer> userAnswerMap;
        if (_userAnswerMap != null) {
            userAnswerMap = _userAnswerMap;
        } else {
            userAnswerMap = exercise.getUserAnswers();
        }
        if (userAnswerMap != null) {
            long totalDoTime = 0;
            for (UserAnswer userAnswer : userAnswerMap.values()) {
                totalDoTime += userAnswer.time;
            }
            eventPropertyBuilder.put("finish_question_amount", userAnswerMap.size());
            eventPropertyBuilder.put("do_exercise_time", totalDoTime);
        }

        eventPropertyBuilder.putCourseInfo().track("fb_finish_exercise");
    }

    /**
     * 报告页前端埋点 fb_exercise_report_pageview
     */
    public static void reportExerciseReportView(ExerciseReport report) {
        EventPropertyBuilder builder = EventPropertyBuilder.obtain();
        fillReportFields(report, builder);
        builder.putCourseInfo()
                .track("fb_exercise_report_pageview");
    }

    /**
     * 报告页前端埋点 fb_exercise_report_click
     */
    public static void reportExerciseReportClick(ExerciseReport report, String buttonName) {
        EventPropertyBuilder builder = EventPropertyBuilder.obtain();
        fillReportFields(report, builder);
        builder.putCourseInfo()
                .put("button_name", buttonName)
                .track("fb_exercise_report_click");
    }

    /**
     * 报告页前端埋点相关属性
     */
    private static void fillReportFields(ExerciseReport report, EventPropertyBuilder builder) {
        // A null report leaves the event with only course info, plus the button name for clicks.
        if (report != null) {
            builder.put("exercise_id", String.valueOf(report.getId()))
                    .put("knowledge_type", report.getName())
                    .put("sheet_type", report.getType())
                    .put("finish_question_amount", report.getAnswerCount())
                    .put("question_total_number", report.getQuestionCount())
                    .put("correct_question_number", report.getCorrectCount())
                    .put("exercise_score", report.getScore())
                    .put("exercise_total_score", report.getFullMark())
                    .put("correct_rate", report.getCorrectRate())
                    .put("question_difficulty", report.getDifficulty())
                    .put("do_exercise_time", report.getElapsedTime());
        }
    }
}
