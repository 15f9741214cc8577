/*
 * Static helpers that build an intent for a screen named by a class-name string under one of two
 * package prefixes, add the extras that screen reads, and start it. Most go through start, which
 * adds the "anim_up_down" flag when asked and adds FLAG_ACTIVITY_NEW_TASK when the context is not
 * an Activity. The task-clearing and back-to-screen helpers set their own flags and call
 * startActivity directly, and the two pickers use startActivityForResult with the request codes
 * declared here. Which home screen opens is decided by AppConfig at call time.
 */
package com.vallenix.android.kyzz.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.IJsonable;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.UniRuntime;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.data.Phase;

import java.io.Serializable;
import java.util.List;

/**
 * Opens kyzz's screens with the extras each screen reads. Screens are named by class name, as in
 * unnamed.ActivityUtils; where kyzz has no screen of its own the newer app's screen is opened.
 * A trailing "anim" flag asks for the up-down animation that BaseActivity reads ("anim_up_down").
 */
public class ActivityUtils {

    /**
     * Class names are appended to these prefixes, e.g. KYZZ + "portal.LoginActivity". A name that
     * names no declared activity only fails when the intent is started, with
     * ActivityNotFoundException.
     */
    private static final String KYZZ = "com.vallenix.android.kyzz.activity.";
    private static final String UNI = "com.vallenix.android.uni.activity.";

    /** Request codes of the pickers, as the screens' onActivityResult read them. */
    public static final int REQUEST_SELECT_PHOTO = 9;
    /**
     * Both codes go to startActivityForResult and must stay distinct so onActivityResult can tell
     * the results apart.
     */
    public static final int REQUEST_IMAGE_GALLERY = 10;

    private static Intent intent(Context context, String className) {
        // setClassName with a Context names the component in this app's package; the string is not
        // checked here.
        return new Intent().setClassName(context, className);
    }

    private static Intent withCourseId(Intent intent, int courseId) {
        return intent.putExtra("course_id", courseId);
    }

    private static void start(Context context, Intent intent, boolean anim) {
        if (anim) {
            intent.putExtra("anim_up_down", true);
        }
        // An application or service context cannot start an activity outside a new task; without
        // this flag startActivity throws. Activities keep their current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void start(Context context, Intent intent) {
        start(context, intent, false);
    }

    /**
     * Resolves the class by reflection. A missing class becomes an IllegalStateException, and a
     * class that is not an FbActivity makes asSubclass throw ClassCastException.
     */
    private static Class<? extends FbActivity> screen(String className) {
        try {
            return Class.forName(className).asSubclass(FbActivity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- generic

    public static void toActivity(Context context, Class<?> activityClass) {
        start(context, new Intent(context, activityClass));
    }

    public static void toActivityWithCourseId(Context context, Class<?> activityClass, int courseId) {
        start(context, withCourseId(new Intent(context, activityClass), courseId));
    }

    /** Goes back to a screen already in the stack, closing the screens above it. */
    public static void backToActivityWithCourseId(Activity activity, Class<?> activityClass, int courseId) {
        Intent intent = withCourseId(new Intent(activity, activityClass), courseId);
        // With CLEAR_TOP and SINGLE_TOP, if the target is already in the task, the screens above
        // it finish and the existing instance gets the intent in onNewIntent instead of being
        // created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void openBrowser(Context context, String url) {
        // An implicit VIEW intent, handled by whichever installed app takes the URL's scheme; if
        // none does, startActivity throws ActivityNotFoundException.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // ---- home, welcome, login

    /** The high-school home for the gaozhong and chuzhong configurations, the exam home otherwise. */
    public static Class<? extends FbActivity> getHomeActivityClass() {
        // Checked on every call, so a configuration change takes effect the next time home is
        // opened.
        if (AppConfig.getInstance().isGaozhong() || AppConfig.getInstance().isChuzhong()) {
            return screen(KYZZ + "portal.GZHomeActivity");
        }
        return screen(KYZZ + "portal.UniHomeActivity");
    }

    public static void toHome(Activity activity) {
        Intent intent = new Intent(activity, getHomeActivityClass());
        // Same flags as backToActivityWithCourseId, so an existing home is reused and the screens
        // above it close.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** Opens home as the only screen left. */
    public static void toHomeWithFinishAll(Activity activity) {
        Intent intent = new Intent(activity, getHomeActivityClass());
        // NEW_TASK together with CLEAR_TASK empties the current task before home starts, so back
        // from home leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** Same as {@link #toHomeWithFinishAll(Activity)}, called from the delegate of the activity. */
    public static void toHomeWithFinishAll(Object delegate, Activity activity) {
        // The delegate argument is not used; only the activity matters.
        toHomeWithFinishAll(activity);
    }

    /**
     * After registering: a multi-quiz app asks for the quiz first (then goes home), any other
     * goes home. Either way the screens under it are closed.
     */
    public static void toHomeOrSettingWithFinishAll(Activity activity) {
        if (AppConfig.getInstance().isMultiQuiz()) {
            // gotoHome true, back.able false, isRegister true: the user must choose a quiz and is
            // then taken home. The task flags clear every screen under the picker.
            Intent intent = quizSelectIntent(activity, true, false, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } else {
            toHomeWithFinishAll(activity);
        }
    }

    /** After the welcome screen: home when logged in, else login or the guide. */
    public static void afterWelcome(Activity activity) {
        // The login state is read when the welcome screen hands over, not cached here.
        if (UniRuntime.getInstance().isUserLogin()) {
            toHomeWithFinishAll(activity);
        } else {
            toLoginOrGuide(activity);
        }
    }

    /** Not logged in: the login/register choice. */
    public static void toLoginOrGuide(Activity activity) {
        start(activity, intent(activity, KYZZ + "portal.LoginRegisterActivity"));
    }

    public static void afterGuide(Activity activity) {
        toLoginOrGuide(activity);
    }

    public static void toLogin(Activity activity) {
        toLogin(activity, null);
    }

    /** Opens login; the message, when given, is shown there once. */
    public static void toLogin(Activity activity, String message) {
        Intent intent = intent(activity, KYZZ + "portal.LoginActivity");
        // With no message, the extra is left out entirely, so the login screen sees no "message"
        // key.
        if (message != null) {
            intent.putExtra("message", message);
        }
        start(activity, intent);
    }

    public static void toLoginRegisterWithAnim(Activity activity) {
        start(activity, intent(activity, KYZZ + "portal.LoginRegisterActivity"), true);
    }

    public static void toLoginSso(Activity activity, Serializable type) {
        // Goes in through the Serializable overload of putExtra, so type must be serializable.
        start(activity, intent(activity, KYZZ + "portal.LoginSsoActivity").putExtra("type", type));
    }

    public static void afterLoginSsoFailed(Activity activity) {
        toLogin(activity);
    }

    // ---- register, password

    public static void toLicence(Activity activity) {
        // Null title, so the web screen receives a null "title" extra.
        toWebBrowse(activity, null, com.vallenix.android.kyzz.constant.ApeUrl.agreementUrl());
    }

    public static void toRegisterEmail(Activity activity) {
        start(activity, intent(activity, KYZZ + "RegisterActivity"));
    }

    public static void toRegisterMobileVerify(Activity activity, String phoneNumber) {
        start(activity, intent(activity, KYZZ + "register.RegisterMobileVerifyActivity")
                .putExtra("phone_number", phoneNumber));
    }

    public static void toRegisterInviteWithFinishAll(Activity activity) {
        Intent intent = intent(activity, KYZZ + "RegisterInviteActivity");
        // Same task clearing as toHomeWithFinishAll: the invite screen becomes the only screen
        // left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public static void toRetrieveMobileVerify(Activity activity, String phoneNumber) {
        start(activity, intent(activity, KYZZ + "register.RetrieveMobileVerifyActivity")
                .putExtra("phone_number", phoneNumber));
    }

    public static void toResetPassword(Activity activity, String phoneNumber, String verificationCode) {
        start(activity, intent(activity, KYZZ + "register.ResetPasswordActivity")
                .putExtra("phone_number", phoneNumber)
                .putExtra("verification_code", verificationCode));
    }

    public static void toSuccessTip(Activity activity, String title, String desc) {
        // Uses the UNI prefix, so this opens the newer app's screen rather than a kyzz one.
        start(activity, intent(activity, UNI + "addon.SuccessTipActivity")
                .putExtra("bar_title", title)
                .putExtra("desc", desc));
    }

    // ---- profile and settings

    public static void toProfile(Activity activity, boolean anim) {
        start(activity, intent(activity, KYZZ + "ProfileActivity"), anim);
    }

    public static void toSettingActivity(Activity activity, boolean anim) {
        start(activity, intent(activity, KYZZ + "profile.YtkProfileActivity"), anim);
    }

    /** The messages of the package's own course set. */
    public static void toMessages(Activity activity) {
        // A one-element array under the same key toYtkMessages uses, so the messages screen reads
        // both the same way.
        start(activity, intent(activity, KYZZ + "profile.YtkMessagesActivity")
                .putExtra("active_course_set_ids", new int[] {AppConfig.getInstance().getCourseSetId()}));
    }

    /** The messages of the user's active learning phases, named by their course sets. */
    public static void toYtkMessages(Activity activity, List<Phase> activePhases) {
        int[] courseSetIds = new int[activePhases.size()];
        for (int i = 0; i < courseSetIds.length; i++) {
            // Keeps the phases' order. For phases with ids 0 and 5, the array is {53, 42}.
            courseSetIds[i] = phaseCourseSetId(activePhases.get(i).getId());
        }
        start(activity, intent(activity, KYZZ + "profile.YtkMessagesActivity")
                .putExtra("active_course_set_ids", courseSetIds));
    }

    /** As the phase screen maps them: 0 chuzhong (53), 2 gaokao (12), gaozhong (42) otherwise. */
    private static int phaseCourseSetId(int phaseId) {
        return phaseId == 0 ? 53 : phaseId == 2 ? 12 : 42;
    }

    public static void toMessageDetail(Activity activity, IJsonable userMessage, String courseSetPrefix) {
        // The message crosses as a JSON string from writeJson, not as an object.
        start(activity, intent(activity, KYZZ + "profile.MessageDetailActivity")
                .putExtra("user_message", userMessage.writeJson())
                .putExtra("course_set_prefix", courseSetPrefix));
    }

    public static void toNickEdit(Activity activity) {
        start(activity, intent(activity, UNI + "profile.NickEditActivity"));
    }

    public static void toUserInfoEdit(Activity activity, boolean isRegister) {
        start(activity, intent(activity, KYZZ + "register.UserInfoEditActivity")
                .putExtra("isRegister", isRegister));
    }

    public static void toLearningPhaseSelectActivity(Activity activity, boolean isLogin, boolean isRegister) {
        start(activity, intent(activity, KYZZ + "profile.LearningPhaseSelectActivity")
                .putExtra("isLogin", isLogin)
                .putExtra("isRegister", isRegister));
    }

    /** needUpdate: the chosen school is sent to the server by the school screen itself. */
    public static void toSchoolSelect(Activity activity, boolean needUpdate) {
        toSchoolSelect(activity, null, needUpdate);
    }

    public static void toSchoolSelect(Activity activity, IJsonable school, boolean needUpdate) {
        // need_update is always set. school is added only when given, so the screen can tell "no
        // preselected school" from a school.
        Intent intent = intent(activity, KYZZ + "SchoolSelectActivity").putExtra("need_update", needUpdate);
        if (school != null) {
            intent.putExtra("school", school.writeJson());
        }
        start(activity, intent);
    }

    private static Intent quizSelectIntent(Activity activity, boolean gotoHome, boolean backAble, boolean isRegister) {
        // The dotted keys "goto.home" and "back.able" must match what QuizSelectActivity reads;
        // isRegister is camelCase unlike them.
        return intent(activity, UNI + "profile.QuizSelectActivity")
                .putExtra("goto.home", gotoHome)
                .putExtra("back.able", backAble)
                .putExtra("isRegister", isRegister);
    }

    public static void toQuizSelect(Activity activity, boolean gotoHome, boolean backAble) {
        toQuizSelect(activity, gotoHome, backAble, false);
    }

    public static void toQuizSelect(Activity activity, boolean gotoHome, boolean backAble, boolean isRegister) {
        start(activity, quizSelectIntent(activity, gotoHome, backAble, isRegister));
    }

    /**
     * The picker pre-checks the user's cached quiz by itself, so the current quiz is not passed on.
     */
    public static void toQuizSelect(Activity activity, com.vallenix.android.business.common.model.Quiz quiz,
                                    boolean gotoHome, boolean backAble) {
        toQuizSelect(activity, gotoHome, backAble, false);
    }

    public static void toQuizSelect(Activity activity, IJsonable quiz, boolean gotoHome, boolean backAble,
                                    boolean isRegister) {
        Intent intent = quizSelectIntent(activity, gotoHome, backAble, isRegister);
        if (quiz != null) {
            // A null quiz adds no "quiz" extra.
            intent.putExtra("quiz", quiz.writeJson());
        }
        start(activity, intent);
    }

    public static void toQuizRange(Activity activity) {
        start(activity, intent(activity, KYZZ + "ExamRangeActivity"));
    }

    public static void toRange(Activity activity) {
        // toRange and toYearRange open the same YearRangeActivity with no extras.
        start(activity, intent(activity, UNI + "profile.YearRangeActivity"));
    }

    public static void toYearRange(Activity activity) {
        start(activity, intent(activity, UNI + "profile.YearRangeActivity"));
    }

    public static void toCourseSetKeypointTreeListActivity(Activity activity, boolean batchUpdate) {
        // The chuzhong configuration gets its own list screen; gaozhong and every other
        // configuration get the gaozhong one.
        String name = AppConfig.getInstance().isChuzhong()
                ? KYZZ + "chuzhong.ChuZhongCourseSetKeypointTreeListActivity"
                : KYZZ + "gaozhong.CourseSetKeypointTreeListActivity";
        start(activity, intent(activity, name).putExtra("batch_update", batchUpdate));
    }

    public static void toCourseKeypointTreeSelectActivity(Activity activity, IJsonable keypointTree,
                                                          boolean closeAfterSelect, boolean isCourseHidden,
                                                          boolean isLastCourseOn) {
        String name = AppConfig.getInstance().isChuzhong()
                ? KYZZ + "chuzhong.ChuZhongCourseKeypointTreeSelectActivity"
                : KYZZ + "gaozhong.CourseKeypointTreeSelectActivity";
        // writeJson is called on keypointTree directly, so it must not be null.
        start(activity, intent(activity, name)
                .putExtra("course_keypoint_tree", keypointTree.writeJson())
                .putExtra("close_after_select", closeAfterSelect)
                .putExtra("is_course_hidden", isCourseHidden)
                .putExtra("is_last_course_on", isLastCourseOn));
    }

    public static void toFriendListActivity(Activity activity, boolean anim) {
        start(activity, intent(activity, KYZZ + "friend.FriendListActivity"), anim);
    }

    // ---- exercises

    private static Intent questionIntent(Context context, int courseId) {
        // The second-generation question screen. The three-argument form overload and the
        // String-from overload use the top-level QuestionActivity instead.
        return withCourseId(intent(context, KYZZ + "question.QuestionActivity"), courseId);
    }

    public static void toQuestion(Context context, int courseId, int exerciseId) {
        // The exercise id key is camelCase "exerciseId", unlike the snake_case "course_id" beside
        // it.
        start(context, questionIntent(context, courseId).putExtra("exerciseId", exerciseId));
    }

    /** An exercise id given as a long (a paper's exercise); the screen reads an int. */
    public static void toQuestion(Context context, int courseId, long exerciseId) {
        // The cast keeps only the low 32 bits, so the id must fit an int to reach the screen
        // unchanged.
        toQuestion(context, courseId, (int) exerciseId);
    }

    public static void toQuestion(Context context, int courseId, CreateExerciseApi.CreateExerciseForm form) {
        // Passes a serialized form instead of an exerciseId, so the screen gets what to create
        // rather than an existing exercise.
        start(context, questionIntent(context, courseId).putExtra("form", form.writeJson()));
    }

    /** from: where the exercise was started (5 is the template practice). */
    public static void toQuestion(Context context, int courseId, CreateExerciseApi.CreateExerciseForm form, int from) {
        // from goes in as an int here; the String overload below puts a name under the same key.
        start(context, questionIntent(context, courseId).putExtra("form", form.writeJson()).putExtra("from", from));
    }

    /** The first-generation question screen, which reads "from" as a name ("template"). */
    public static void toQuestion(Context context, int courseId, CreateExerciseApi.CreateExerciseForm form, String from) {
        start(context, withCourseId(intent(context, KYZZ + "QuestionActivity"), courseId)
                .putExtra("form", form.writeJson()).putExtra("from", from));
    }

    public static void toQuickQuestion(Activity activity, int courseId) {
        // A keypoint form from newForm, opened with no "from" extra.
        toQuestion(activity, courseId, CreateExerciseApi.CreateExerciseApiKeypoint.newForm());
    }

    public static void toReport(Activity activity, int courseId, int exerciseId) {
        start(activity, withCourseId(intent(activity, KYZZ + "question.ReportActivity"), courseId)
                .putExtra("exerciseId", exerciseId));
    }

    public static void toReport(Activity activity, int courseId, int exerciseId, int from, boolean fromExercise) {
        // Adds "from" and "from_exercise" to the plain report extras; the three-argument overload
        // leaves both out.
        start(activity, withCourseId(intent(activity, KYZZ + "question.ReportActivity"), courseId)
                .putExtra("exerciseId", exerciseId)
                .putExtra("from", from)
                .putExtra("from_exercise", fromExercise));
    }

    /** mode: 0 all solutions, 1 the wrong ones. */
    public static void toSolution(Activity activity, int courseId, int exerciseId, int questionIndex, int mode, int from) {
        // questionIndex is the position the solution screen opens at, alongside the mode and
        // origin.
        start(activity, withCourseId(intent(activity, KYZZ + "SolutionActivity"), courseId)
                .putExtra("exerciseId", exerciseId)
                .putExtra("questionIndex", questionIndex)
                .putExtra("mode", mode)
                .putExtra("from", from));
    }

    public static void toUserReport(Activity activity, int courseId) {
        start(activity, withCourseId(intent(activity, KYZZ + "portal.UserReportActivity"), courseId));
    }

    public static void toExams(Activity activity, int courseId, boolean hasSprint) {
        start(activity, withCourseId(intent(activity, KYZZ + "ExamsActivity"), courseId)
                .putExtra("has_sprint", hasSprint));
    }

    public static void toSprintKeypoints(Activity activity, int courseId, int type, IJsonable sprint) {
        // sprint must not be null, because writeJson is called on it; type goes in as a plain int.
        start(activity, withCourseId(intent(activity, KYZZ + "SprintKeypointsActivity"), courseId)
                .putExtra("type", type).putExtra("sprint", sprint.writeJson()));
    }

    public static void toSprintPapers(Activity activity, int courseId, int type, IJsonable sprint) {
        start(activity, withCourseId(intent(activity, KYZZ + "SprintPapersActivity"), courseId)
                .putExtra("type", type).putExtra("sprint", sprint.writeJson()));
    }

    public static void toLabelPapers(Activity activity, int courseId, IJsonable label) {
        start(activity, withCourseId(intent(activity, KYZZ + "LabelPapersActivity"), courseId)
                .putExtra("label", label.writeJson()));
    }

    public static void toPapers(Activity activity, int courseId, IJsonable category) {
        start(activity, withCourseId(intent(activity, KYZZ + "RecommendPapersActivity"), courseId)
                .putExtra("category", category.writeJson()));
    }

    public static void toGaint(Activity activity, int courseId) {
        // The top-level GiantsActivity; toGaintSolution and toGiantSolution open two different
        // screens, the latter under "question.".
        start(activity, withCourseId(intent(activity, KYZZ + "GiantsActivity"), courseId));
    }

    public static void toGaintSolution(Activity activity, int courseId, IJsonable keypoint) {
        start(activity, withCourseId(intent(activity, KYZZ + "GiantSolutionActivity"), courseId)
                .putExtra("keypoint", keypoint.writeJson()));
    }

    public static void toGiantSolution(Activity activity, int courseId, IJsonable keypoint) {
        start(activity, withCourseId(intent(activity, KYZZ + "question.GiantSolutionActivity"), courseId)
                .putExtra("keypoint", keypoint.writeJson()));
    }

    public static void toGiantSolution(Activity activity, int courseId, IJsonable keypoint, int from) {
        start(activity, withCourseId(intent(activity, KYZZ + "question.GiantSolutionActivity"), courseId)
                .putExtra("keypoint", keypoint.writeJson()).putExtra("from", from));
    }

    public static void toErrorPractice(Activity activity, int courseId, IJsonable category) {
        // category is optional: when it is null, only the course id is sent.
        Intent intent = withCourseId(intent(activity, KYZZ + "list.ErrorPracticeActivity"), courseId);
        if (category != null) {
            intent.putExtra("category", category.writeJson());
        }
        start(activity, intent);
    }

    public static void toHistoryDetail(Activity activity, int courseId, Enum<?> type) {
        toHistoryDetail(activity, courseId, null, type);
    }

    public static void toHistoryDetail(Activity activity, int courseId, IJsonable category, Enum<?> type) {
        // The enum's constant name goes in as a string, so the screen must parse it against the
        // same enum; type must not be null.
        Intent intent = withCourseId(intent(activity, KYZZ + "list.HistoryDetailActivity"), courseId)
                .putExtra("type", type.name());
        if (category != null) {
            intent.putExtra("category", category.writeJson());
        }
        start(activity, intent);
    }

    public static void toExerciseProfileDetail(Context context, int courseId, Enum<?> type) {
        start(context, withCourseId(intent(context, KYZZ + "ExerciseProfileDetailActivity"), courseId)
                .putExtra("type", type.name()));
    }

    public static void toExerciseKeypointExtension(Activity activity, int courseId, int exerciseId, IJsonable keypoint) {
        start(activity, withCourseId(intent(activity, KYZZ + "ExerciseKeypointExtensionActivity"), courseId)
                .putExtra("exerciseId", exerciseId).putExtra("keypoint", keypoint.writeJson()));
    }

    public static void toExerciseKeypointExtensionList(Activity activity, int courseId, int exerciseId) {
        start(activity, withCourseId(intent(activity, KYZZ + "ExerciseKeypointExtensionTreeActivity"), courseId)
                .putExtra("exerciseId", exerciseId));
    }

    public static void toCategoryKeypointExtension(Activity activity, int courseId, Enum<?> filter, IJsonable keypoint) {
        // The filter's name goes under "category", not under a "filter" key.
        start(activity, withCourseId(intent(activity, KYZZ + "CategoryKeypointExtensionActivity"), courseId)
                .putExtra("category", filter.name()).putExtra("keypoint", keypoint.writeJson()));
    }

    public static void toCategoryKeypointExtensionList(Activity activity, int courseId, Enum<?> filter, int keypointId) {
        start(activity, withCourseId(intent(activity, KYZZ + "CategoryKeypointExtensionTreeActivity"), courseId)
                .putExtra("category", filter.name()).putExtra("keypoint_id", keypointId));
    }

    public static void toNoteEdit(Activity activity, int courseId, int questionId, String noteAppend) {
        Intent intent = withCourseId(intent(activity, KYZZ + "question.NoteEditActivity"), courseId)
                .putExtra("questionId", questionId);
        // note_append is only put when given, in both overloads.
        if (noteAppend != null) {
            intent.putExtra("note_append", noteAppend);
        }
        start(activity, intent);
    }

    public static void toNoteEdit(Activity activity, int courseId, IJsonable note, String noteAppend) {
        // Edits an existing note passed as JSON, where the overload above starts from a question
        // id.
        Intent intent = withCourseId(intent(activity, KYZZ + "question.NoteEditActivity"), courseId)
                .putExtra("note", note.writeJson());
        if (noteAppend != null) {
            intent.putExtra("note_append", noteAppend);
        }
        start(activity, intent);
    }

    // ---- search, scan, rank, web

    public static void toSearch(Activity activity, boolean anim) {
        start(activity, intent(activity, KYZZ + "SearchActivity"), anim);
    }

    public static void toSearchResult(Activity activity, IJsonable result) {
        // The search result travels as JSON under "search_result".
        start(activity, intent(activity, KYZZ + "SearchSolutionActivity").putExtra("search_result", result.writeJson()));
    }

    public static void toScan(Activity activity, int courseId, boolean anim) {
        start(activity, withCourseId(intent(activity, KYZZ + "scan.ScanQrActivity"), courseId), anim);
    }

    public static void toScanHelp(Activity activity, int courseId, boolean anim) {
        start(activity, withCourseId(intent(activity, KYZZ + "ScanHelpActivity"), courseId), anim);
    }

    /** url: the page shown first; urlChecked: the page the title switch shows. */
    public static void toRankBrowse(Activity activity, int courseId, String url, String urlChecked, boolean anim) {
        // Two pages go to the rank screen: the one shown first and the one behind the title
        // switch.
        start(activity, withCourseId(intent(activity, KYZZ + "RankBrowseActivity"), courseId)
                .putExtra("url", url).putExtra("url_checked", urlChecked), anim);
    }

    public static void toWebBrowse(Context context, String title, String url) {
        toWebBrowse(context, title, url, false);
    }

    public static void toWebBrowse(Context context, String title, String url, boolean closeBar) {
        // The title may be null; toLicence passes null, and it is stored as a null extra.
        start(context, intent(context, KYZZ + "WebBrowseActivity")
                .putExtra("title", title).putExtra("url", url).putExtra("close_bar", closeBar));
    }

    /**
     * Builds the same keys toWebBrowse writes, with close_bar forced on and no title.
     */
    public static Bundle buildLotteryCardApplyBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("close_bar", true);
        return bundle;
    }

    public static void toLotteryCardApply(Activity activity, Bundle bundle) {
        // putExtras copies every bundle entry into the intent's extras.
        start(activity, intent(activity, KYZZ + "WebBrowseActivity").putExtras(bundle));
    }

    // ---- products

    public static void toProduct(Activity activity) {
        toProduct(activity, false);
    }

    public static void toProduct(Activity activity, boolean anim) {
        start(activity, intent(activity, KYZZ + "ProductActivity"), anim);
    }

    public static void toPaySuccess(Activity activity, IJsonable product) {
        start(activity, intent(activity, KYZZ + "PaySuccessActivity").putExtra("product", product.writeJson()));
    }

    // ---- images

    public static void toSelectPhoto(Activity activity) {
        // A system pick intent limited to image types. Its result comes back to onActivityResult
        // with REQUEST_SELECT_PHOTO.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /** The image screen counts how long the image is looked at. */
    public static void toImageForTime(Activity activity, String url, int coverColor, boolean savable, boolean sharable) {
        // The four extras set what the image screen shows and allows: the URL, the cover colour,
        // and whether saving and sharing are on.
        start(activity, intent(activity, KYZZ + "addon.ImageActivity")
                .putExtra("url", url)
                .putExtra("cover_color", coverColor)
                .putExtra("savable", savable)
                .putExtra("sharable", sharable));
    }

    public static void toImageGallery(Activity activity, IJsonable data, boolean editable, boolean rotatable,
                                      boolean savable) {
        Intent intent = intent(activity, KYZZ + "ImageGalleryActivity")
                .putExtra("image_gallery_data", data.writeJson())
                .putExtra("editable", editable)
                .putExtra("rotatable", rotatable)
                .putExtra("savable", savable);
        // Started for a result directly, not through start, so no animation flag is ever added and
        // REQUEST_IMAGE_GALLERY identifies the reply.
        activity.startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
    }
}
