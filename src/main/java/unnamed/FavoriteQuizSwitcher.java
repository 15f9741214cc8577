/*
 * Switches the user's active favorite, meaning a course set, a course and an optional quiz, and
 * keeps local state and the server in step. updateFavorites caches the new favorite list and
 * broadcasts it as JSON. chooseQuiz then picks the entry to activate: a newly added entry first,
 * otherwise the first entry when the current selection is no longer listed. switchToFavorite
 * writes that choice into the course, user and quiz singletons and refetches courses. When the
 * entry has a quiz, it also saves the quiz to the server, whose success runs applyQuiz through
 * switchQuiz. At each of these end points, startNext decides whether the next screen starts or the
 * activity finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.kaoyan.common.api.KYFavoriteQuizApi;
import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.Collections;
import java.util.List;

public class FavoriteQuizSwitcher {

    public static void switchQuiz(final FbActivity activity, final boolean startNext, final Quiz quiz) {
        applyQuiz(activity, startNext, quiz);
    }

    public static void updateFavorites(final FbActivity activity, final boolean startNext, List<KYFavoriteQuiz> old, List<KYFavoriteQuiz> quizzes) {
        FavoriteQuizCache.getInstance().saveQuizzes(quizzes);
        // 通知常用志愿列表更新
        Intent intent = new Intent("favorite.quiz.list.changed");
        // Receivers of the action get the whole new list, serialized with the app's serializing
        // Gson.
        intent.putExtra("favorite.quiz.list", JsonUtils.getSerializingGson().toJson(quizzes));
        LocalBroadcast.getInstance(activity.getApplicationContext()).sendBroadcast(intent);

        // Runs before the screen is left below. Any switch it starts continues later in the fetch
        // and server callbacks.
        chooseQuiz(activity, startNext, old, quizzes);
        if (startNext) {
            AppRuntime.getInstance().onActivityStart(activity);
        } else {
            activity.finish();
        }
    }

    // 选中逻辑：如果新增了志愿，默认选择新增的那个；如果当前志愿已不在列表中，默认选择 quizzes[0]
    private static void chooseQuiz(final FbActivity activity, final boolean startNext, List<KYFavoriteQuiz> old, List<KYFavoriteQuiz> quizzes) {
        // An empty new list only shows a toast and switches nothing. If no branch applies (an old
        // list exists, a course set is present and the current selection is still listed), the
        // selection is left as it is.
        if (CollectionUtils.isEmpty(quizzes)) {
            ToastUtils.showShort(R.string.illegal_call);
        } else if (findNewFavorite(old, quizzes) != null) {
            switchToFavorite(activity, startNext, findNewFavorite(old, quizzes));
        } else if (CollectionUtils.isEmpty(old) || CourseSetManager.getInstance().getCourseSet() == null || isNotFavorite(quizzes)) {
            switchToFavorite(activity, startNext, quizzes.get(0));
        }
    }

    private static KYFavoriteQuiz findNewFavorite(List<KYFavoriteQuiz> old, List<KYFavoriteQuiz> quizzes) {
        // With no previous list every entry counts as new, so the first one is returned. The
        // result is null only when the new list is empty too.
        if (CollectionUtils.isEmpty(old)) {
            if (!CollectionUtils.isEmpty(quizzes)) {
                return quizzes.get(0);
            }
            return null;
        }
        // Returns the first entry, in new-list order, that matches no old entry. Example: old
        // [course 1/quiz 10] and new [course 1/quiz 10, course 2/no quiz] return course 2.
        // Identical lists return null.
        for (KYFavoriteQuiz quiz : quizzes) {
            boolean isNew = true;
            for (KYFavoriteQuiz quiz1 : old) {
                if (isSameQuiz(quiz, quiz1)) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                return quiz;
            }
        }
        return null;
    }

    private static boolean isSameQuiz(KYFavoriteQuiz quiz1, KYFavoriteQuiz quiz2) {
        // A missing quiz is passed as id 0, which matchesQuiz pairs with an entry that has no
        // quiz.
        return matchesQuiz(quiz1.getCourse().getId(),
                quiz1.getQuiz() == null ? 0 : quiz1.getQuiz().getId(),
                quiz2);
    }

    private static boolean matchesQuiz(int courseId, int quizId, KYFavoriteQuiz quiz) {
        // The course ids must be equal. Then quiz id 0 matches an entry with no quiz, and any id
        // matches an entry whose quiz has that id. Example: (5, 7) matches course 5/quiz 7 but not
        // course 5 with no quiz.
        return courseId == quiz.getCourse().getId()
                && ((quizId == 0 && quiz.getQuiz() == null) ||
                (quiz.getQuiz() != null && quizId == quiz.getQuiz().getId()));
    }


    /**
     * 当前课程和志愿是否不在常用志愿列表中
     */
    private static boolean isNotFavorite(List<KYFavoriteQuiz> quizzes) {
        // The id from CourseSetManager.getCurrentId is compared with each entry's course id. No
        // current quiz counts as 0.
        int moduleId = CourseSetManager.getInstance().getCurrentId();
        int quizId = UserSession.getInstance().getQuiz() != null ? UserSession.getInstance().getQuiz().getId() : 0;
        for (KYFavoriteQuiz quiz : quizzes) {
            if (matchesQuiz(moduleId, quizId, quiz)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 切换到某个常用志愿
     */
    private static void switchToFavorite(final FbActivity activity, final boolean startNext, KYFavoriteQuiz quiz) {
        // 切换courseSet
        CourseSetManager.getInstance().setCourseSet(quiz.getCourseSet());
        // Both holders get the course set. The course list is narrowed to this favorite's single
        // course, which is then made current.
        CourseSetHolder.getInstance().setCourseSet(quiz.getKeCourseSet());
        CourseManager.getInstance().setCourseList(quiz.getCourseSet().getId(), quiz.getQuizId(), Collections.singletonList(quiz.getCourse()));
        CourseManager.getInstance().setCurrentCourse(quiz.getCourse().getId());

        // 更新用户和当前志愿
        Quiz selectedQuiz = quiz.getQuiz();
        com.vallenix.android.business.common.model.User user = UserSession.getInstance().getUser();
        // The quiz may be null, which clears it on the user. It is saved and handed to QuizManager
        // before courses are fetched for its id, or 0 when there is none.
        user.setQuiz(selectedQuiz);
        UserSession.getInstance().saveUser(user);
        QuizManager.getInstance().setQuiz(selectedQuiz);
        int quizId = selectedQuiz != null ? selectedQuiz.getId() : 0;
        CourseManager.getInstance().fetchCourses(quizId, new CourseManager.CourseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                // Only a successful fetch leaves the screen. onFailed does nothing, so the user
                // stays here.
                if (startNext) {
                    AppRuntime.getInstance().onActivityStart(activity);
                } else {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }

            @Override
            public void onFailed() {
            }
        });
        // 向服务器更新志愿
        if (selectedQuiz != null) {
            // Skipped when the favorite has no quiz. In that case only the fetch callback leaves
            // the screen.
            saveQuizToServer(activity, startNext, selectedQuiz);
        }
    }

    /**
     * 请求服务器更新志愿
     */
    private static void saveQuizToServer(final FbActivity activity, final boolean startNext, final Quiz quiz) {
        // The progress dialog is shown first. The request runs on the IO scheduler and its result
        // arrives on the main scheduler, where the activity can be touched.
        activity.getDialogManager().showProgress(activity, StringUtils2.getString(R.string.tip_user_info_saving));
        KYFavoriteQuizApi.create(CourseManager.getInstance().getCurrentPrefix())
                .setQuiz(quiz.getId())
                .subscribeOn(IoScheduler.getScheduler())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new ApiObserverNew<retrofit2.Response<Void>>(activity) {
                    @Override
                    public void onData(@NonNull retrofit2.Response<Void> data) {
                        // Success applies the quiz again through switchQuiz, which stores it on
                        // the user and then starts the next screen or finishes.
                        switchQuiz(activity, startNext, quiz);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The base error handling runs first. The error is then logged, and the
                        // status code picks one of two toasts.
                        super.handleError(e);
                        ApeLog.logError(this, e);
                        // 400 表示正在切换志愿
                        if (e instanceof HttpStatusException && ((HttpStatusException) e).getStatusCode() == 400) {
                            UiHelper.showToast(R.string.quiz_switching);
                        } else {
                            UiHelper.showToast(R.string.update_quiz_failed);
                        }
                    }
                });
    }

    /**
     * 切换到指定的志愿
     */
    private static void applyQuiz(FbActivity activity, boolean startNext, Quiz quiz) {
        // Stores the quiz on the user and sets RESULT_OK before it either starts the next screen
        // or finishes.
        com.vallenix.android.business.common.model.User user = UserSession.getInstance().getUser();
        user.setQuiz(quiz);
        UserSession.getInstance().saveUser(user);
        activity.setResult(Activity.RESULT_OK);
        if (startNext) {
            AppRuntime.getInstance().onActivityStart(activity);
        } else {
            activity.finish();
        }
    }
}
