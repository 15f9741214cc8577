/*
 * Makes a favorite quiz the user's current course set, quiz and course, then reports true or false
 * through a callback. A selection that already matches the current singletons answers at once.
 * Otherwise, starting from the cached favorites, the chain finds the matching entry or uploads the
 * whole list with the new pair first and fetches it back. It then sets the quiz on the server,
 * saves it into the stored user, writes the selection into CourseSetManager, QuizManager,
 * CourseManager and CourseSetHolder, and sends a local broadcast with the list. The work runs on
 * the io scheduler and only the callback is delivered on the main thread.
 */
package unnamed;

import io.reactivex.ObservableSource;
import android.content.Intent;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.kaoyan.common.api.KYFavoriteQuizApi;
import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;
import com.vallenix.android.business.kaoyan.common.model.KYUploadQuizItem;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

// 选择收藏考试
public class FavoriteQuizSelector {
    /**
     * 判断是否已选择此项考试和课程
     */
    public static boolean isSelected(int courseSetId, int quizId, int courseId) {
        // The course set and quiz must both match, and the course id must equal CourseManager's
        // current course.
        return isCurrentCourseSet(courseSetId, quizId)
                && courseId == CourseManager.getInstance().getCurrentCourseId();
    }

    /**
     * 判断是否已选择此项考试
     */
    private static boolean isCurrentCourseSet(int courseSetId, int quizId) {
        // 二者同时等，才是当前选择项
        return courseSetId == CourseSetManager.getInstance().getCurrentId()
                && quizId == QuizManager.getInstance().getQuizId();
    }


    /**
     * 选择收藏考试
     */
    public static void select(int courseSetId, int quizId, int courseId, ValueConsumer<Boolean> callback) {
        // 重复选择直接返回
        if (isSelected(courseSetId, quizId, courseId)) {
            // A repeat selection reports success on the caller's thread with no network call.
            if (null != callback) {
                callback.accept(true);
            }
            return;
        }

        // 查找收藏考试（不在列表中则先上传），服务器设置后保存为当前选择
        final String userPrefix = CourseManager.getInstance().getCurrentPrefix();
        // Observable.just evaluates getCachedQuizzes immediately on the calling thread, before
        // subscribeOn takes effect; in RxJava 2 a null list makes just throw NullPointerException
        // here, outside the callback. Because observeOn comes after the map, applySelection also
        // runs on the io thread.
        Observable.just(FavoriteQuizCache.getInstance().getCachedQuizzes())
                .flatMap(quizzes -> findOrUploadQuiz(courseSetId, quizId, userPrefix, quizzes))
                .flatMap(favoriteQuiz -> setQuizOnServer(userPrefix, favoriteQuiz))
                .map(favoriteQuiz -> applySelection(courseId, favoriteQuiz))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> notifySuccess(callback, result),
                        error -> notifyFailure(callback, error));
    }

    /**
     * Returns the cached entry for the pair when there is one. Otherwise it posts every cached
     * pair with the new one placed first; for example, a cache holding (3, 9) and a selection of
     * (4, 12) posts [(4, 12), (3, 9)]. It then re-reads the server list and picks the pair from
     * it.
     */
    private static ObservableSource<KYFavoriteQuiz> findOrUploadQuiz(int courseSetId, int quizId, String userPrefix,
                                                        List<KYFavoriteQuiz> favoriteQuizzes) throws Exception {
        KYFavoriteQuiz favoriteQuiz = null;
        for (KYFavoriteQuiz f : favoriteQuizzes) {
            if (f.equals(courseSetId, quizId)) {
                favoriteQuiz = f;
                break;
            }
        }
        if (favoriteQuiz != null) {
            return Observable.just(favoriteQuiz);
        }

        List<KYUploadQuizItem> kyUploadQuizItems = new ArrayList<>();
        kyUploadQuizItems.add(new KYUploadQuizItem(courseSetId, quizId));
        for (FavoriteQuiz f : favoriteQuizzes) {
            kyUploadQuizItems.add(new KYUploadQuizItem(f.getCourseSet().getId(), f.getQuizId()));
        }
        // Sends the list as a JSON body with an explicit UTF-8 content type.
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                        JsonUtils2.toJson(kyUploadQuizItems));
        // The upload's response is not inspected (fetchSelectedList ignores it); its arrival only
        // triggers the re-read of the selected list.
        return KYFavoriteQuizApi.create(userPrefix)
                .updateSelectedQuizList(requestBody)
                .flatMap(fetchResponse -> fetchSelectedList(userPrefix, fetchResponse))
                .flatMap(quizzes -> findQuiz(courseSetId, quizId, quizzes));
    }

    private static ObservableSource<List<KYFavoriteQuiz>> fetchSelectedList(String userPrefix,
                                                               Response fetchResponse) throws Exception {
        return KYFavoriteQuizApi.create(userPrefix).selectedQuizList();
    }

    private static ObservableSource<KYFavoriteQuiz> findQuiz(int courseSetId, int quizId,
                                                List<KYFavoriteQuiz> favoriteQuizzes) throws Exception {
        // The re-read list replaces the cache before the lookup, so the broadcast in
        // applySelection carries the updated list.
        FavoriteQuizCache.getInstance().saveQuizzes(favoriteQuizzes);
        KYFavoriteQuiz favoriteQuiz = null;
        for (KYFavoriteQuiz f : favoriteQuizzes) {
            if (f.equals(courseSetId, quizId)) {
                favoriteQuiz = f;
                break;
            }
        }
        // When no entry matches, favoriteQuiz is null, and RxJava 2's just rejects null with
        // NullPointerException, which the chain routes to notifyFailure.
        return Observable.just(favoriteQuiz);
    }

    // 服务器设置收藏考试
    private static ObservableSource<KYFavoriteQuiz> setQuizOnServer(String userPrefix,
                                                       KYFavoriteQuiz favoriteQuiz) throws Exception {
        // A missing quiz fails the chain, so the caller's callback receives false.
        if (null == favoriteQuiz) {
            throw new Exception("Do not have current subject.");
        }
        // Once the server accepts the quiz id, the stored user is updated as a side effect, and
        // the same favorite quiz moves downstream because the response body is not used.
        return KYFavoriteQuizApi.create(userPrefix)
                .setQuiz(favoriteQuiz.getQuizId())
                .doOnNext(response -> updateUserQuiz(favoriteQuiz, response))
                .map(response -> passQuiz(favoriteQuiz, response));
    }

    // UserQuiz
    private static void updateUserQuiz(KYFavoriteQuiz favoriteQuiz,
                                       Response setQuizResponse) throws Exception {
        // With no stored user the server change still stands, and only the local user copy is left
        // as it was.
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            user.setQuiz(favoriteQuiz.getQuiz());
            UserManager.getInstance().saveUser(user);
        }
    }

    // 设置默认收藏考试：CourseSet + Quiz + Course + CourseList
    private static Boolean applySelection(int courseId, KYFavoriteQuiz selectedQuiz) throws Exception {
        // The course set is written first, then the quiz, course id and KE course set, and finally
        // a course list holding only the selected quiz's single course. Every step runs before the
        // broadcast, so receivers see the new selection.
        CourseSetManager.getInstance().setCourseSet(selectedQuiz.getCourseSet());
        QuizManager.getInstance().setQuiz(selectedQuiz.getQuiz());
        CourseManager.getInstance().setCurrentCourse(courseId);
        CourseSetHolder.getInstance().setCourseSet(selectedQuiz.getKeCourseSet());
        CourseManager.getInstance()
                .setCourseList(selectedQuiz.getCourseSet().getId(), selectedQuiz.getQuizId(),
                        Collections.singletonList(selectedQuiz.getCourse()));

        // send broadcast
        Intent intent = new Intent("favorite.quiz.list.changed");
        // The payload is the cached list as a JSON string, written with the serializing Gson,
        // under the "favorite.quiz.list" extra.
        intent.putExtra("favorite.quiz.list",
                JsonUtils.getSerializingGson().toJson(FavoriteQuizCache.getInstance().getCachedQuizzes()));
        AppRuntime.getInstance().sendLocalBroadcast(intent);

        return Boolean.TRUE;
    }


    private static void notifySuccess(ValueConsumer<Boolean> callback, Boolean result) throws Exception {
        // Reports true no matter what the result holds; applySelection only ever yields TRUE.
        if (null != callback) {
            callback.accept(true);
        }
    }

    private static void notifyFailure(ValueConsumer<Boolean> callback, Throwable error) throws Exception {
        // Any failure on the chain ends here with false: a network error, a quiz that cannot be
        // found, or an exception from the manager updates.
        error.printStackTrace();
        if (null != callback) {
            callback.accept(false);
        }
    }

    /**
     * Identity step: the server's response is discarded and the quiz selected earlier passes on.
     */
    private static KYFavoriteQuiz passQuiz(KYFavoriteQuiz favoriteQuiz, Response setQuizResponse) throws Exception {
        return favoriteQuiz;
    }
}
