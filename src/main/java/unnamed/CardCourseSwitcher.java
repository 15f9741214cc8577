/*
 * Switches the course shown on a home card and reloads the card for it. The card's course set,
 * course selection and course list are first written into the shared managers. Then, on an IO
 * thread, the card's quiz is set on the server, the user is refreshed and the card is loaded for
 * the new course. The result comes back on the main thread. A new call disposes the subscription
 * of any unfinished earlier switch held in the one stored Disposable, so that switch stops
 * delivering results. On success the card's current course is settled and pushed back into the
 * managers, page tracking and the remote log before the callback runs.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.kaoyan.common.api.KYFavoriteQuizApi;
import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

public class CardCourseSwitcher extends BaseViewModel {
    /**
     * Subscription of the switch in flight, captured in onSubscribe and disposed by the next
     * switchCourse call.
     */
    private Disposable disposable;

    public void switchCourse(Card card, int newCourseId, Callback2<Card, Boolean> callback,
                             Callback2<Throwable, Boolean> errorCallback) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        KYFavoriteQuiz quiz = card.favoriteQuiz;

        // These writes happen synchronously, before the async chain starts, and onData overwrites
        // the selection and course list again with the loaded card's values.
        CourseSetManager.getInstance().setCourseSet(quiz.getCourseSet());
        CourseSetHolder.getInstance().setCourseSet(quiz.getKeCourseSet());
        CourseManager.getInstance().updateCourseSelection(card.getQuizId(), card.getCurrentCourse());
        CourseManager.getInstance().setCourseList(card.getCourseSetId(), card.getQuizId(), card.courseList);

        // onErrorReturnItem sits before flatMap, so any failure in prepareQuiz is swallowed and
        // the original quiz is passed on, letting the card still load; only errors from the load
        // reach handleError. subscribeOn puts both prepareQuiz and the load subscription on the IO
        // scheduler.
        Observable.fromCallable(() -> prepareQuiz(quiz))
            .onErrorReturnItem(quiz)
            .flatMap(q -> fetchCourseCard(card, newCourseId, q))
            .subscribeOn(IoScheduler.io())
            .observeOn(MainScheduler.mainThread())
            .subscribe(new ApiObserverNew<Card>(){
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    super.onSubscribe(d);
                    // Stored so a later switchCourse can cancel this run.
                    disposable = d;
                }

                @Override
                public void onData(@NonNull Card data) {
                    // Example: with course ids [5, 7], a request for 7 keeps 7, while a request
                    // for 9 falls back to 5, the first entry; an empty or missing list gives 0.
                    if (CollectionUtils2.isEmpty(data.courseList)) {
                        data.currentCourse = 0;
                    } else {
                        // Keep the requested course only if the loaded card still offers it
                        boolean checkBeJustChecked = !Observable.fromIterable(data.courseList)
                            .any(entry -> newCourseId == entry.getId()).blockingGet();
                        if (checkBeJustChecked) {
                            data.currentCourse = data.courseList.get(0).getId();
                        } else {
                            data.currentCourse = newCourseId;
                        }
                    }
                    CourseManager.getInstance().updateCourseSelection(data.getQuizId(), data.getCurrentCourse());
                    CourseManager.getInstance().setCourseList(data.getCourseSetId(), data.getQuizId(), data.courseList);
                    // The page extra is read from CourseManager only after the two updates above.
                    PageTracker.addCurrentPageExtra("course", CourseManager.getInstance().getCurrentCourse().getPrefix());

                    logSwitch(data, newCourseId, "switch success", null);

                    if (callback != null) {
                        callback.apply(data);
                    }
                }

                @Override
                public void handleError(@NonNull Throwable e) {
                    super.handleError(e);
                    if (errorCallback != null) {
                        errorCallback.apply(e);
                    }
                    // No loaded card exists on failure, so the log describes the card passed in.
                    logSwitch(card, newCourseId, "switch failed", e);
                    e.printStackTrace();
                }

                @Override
                public boolean shouldShowToast(@NonNull Throwable e) {
                    return false;
                }
            });
    }

    /**
     * blockingSingle makes the quiz call synchronous and rethrows its failure, which the caller
     * turns into a fallback. The user info for the current id is then re-requested, and the quiz
     * is copied onto the cached user and saved. A login name is filled only when none is stored,
     * preferring phone over email. The input quiz is returned unchanged for the following flatMap.
     */
    private static KYFavoriteQuiz prepareQuiz(KYFavoriteQuiz quiz) throws Exception {
        KYFavoriteQuizApi.create(quiz.getCourse().getPrefix()).setQuiz(quiz.getQuizId()).blockingSingle();
        int uid = UserSession.getInstance().getUserId();
        new UserInfoRequest(uid).request(null);
        User user = UserSession.getInstance().getUser();
        if (user != null) {
            user.setQuiz(quiz.getQuiz());
            UserSession.getInstance().saveUser(user);
            if (TextUtils.isEmpty(UserSession.getInstance().getLoginName())) {
                if (!TextUtils.isEmpty(user.getPhone())) {
                    UserSession.getInstance().setLoginName(user.getPhone());
                } else if (!TextUtils.isEmpty(user.getEmail())) {
                    UserSession.getInstance().setLoginName(user.getEmail());
                }
            }
        }
        return quiz;
    }

    /**
     * Loads the card for the requested course through a new HomeCardLoader.
     */
    private static ObservableSource<Card> fetchCourseCard(Card card, int newCourseId, KYFavoriteQuiz quiz)
        throws Exception {
        return new HomeCardLoader().loadCard(card, newCourseId);
    }

    /**
     * showLoading is true when the card's current course differs from the requested one or its
     * info is not loaded, e.g. current 5, requested 5, infoLoaded true gives "false". The card's
     * values are logged beside the managers' current ones; with a null card only the timestamp and
     * any exception are sent.
     */
    public static void logSwitch(Card card, int newCourseId, String logMessage, Throwable error) {
        Map<String, String> log = new HashMap<>();
        log.put("currMills", String.valueOf(System.currentTimeMillis()));
        if (card != null) {
            log.put("showLoading", String.valueOf(card.getCurrentCourse() != newCourseId || !card.infoLoaded));
            log.put("cardCourseId", String.valueOf(card.getCourseSetId()));
            log.put("cardCourseSet", card.getCourseSetPrefix());
            log.put("cardQuiz", String.valueOf(card.getQuizId()));
            log.put("currCourseSetId", String.valueOf(CourseSetManager.getInstance().getCurrentId()));
            log.put("currCourseSet", CourseSetManager.getInstance().getCurrentPrefix());
            log.put("currQuiz", String.valueOf(QuizManager.getInstance().getQuizId()));
        }
        if (error != null) {
            log.put("exception", error.toString());
        }
        RemoteLogger.getInstance().log("switch_card", log, logMessage);
    }
}
