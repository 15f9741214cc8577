/*
 * Backs a screen for editing the user's favorite quizzes. Favorites are kept twice:
 * favoriteQuizzes is a snapshot of the loaded list, while the list inside favoriteQuizLiveData is
 * edited in place by add, swap and remove. hasUnsavedChanges compares the two. saveFavoriteQuizzes
 * sends the edited list to the server, stores and broadcasts the returned list, then picks which
 * favorite becomes current, updates the shared course set, user and course managers, and sets the
 * global quiz on the server. Quiz lists per subject load separately into LiveData keyed by course
 * set id.
 */
package unnamed;

import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.module.course.TikuApi;
import com.vallenix.android.module.course.subject.Subject;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.ObservableSource;

public class FavoriteQuizViewModel extends BaseViewModel {

    /**
     * Taken from the current course set at construction and replaceable through setPrefix before
     * loading; saving uses the pending prefix, not this one.
     */
    private String prefix;
    /**
     * Filled only by the favorites load callback, so it stays the baseline for hasUnsavedChanges
     * and chooseCurrentQuiz while the LiveData list is edited.
     */
    private List<FavoriteQuiz> favoriteQuizzes = new ArrayList<>();
    private MutableLiveData<List<FavoriteQuiz>> favoriteQuizLiveData = new MutableLiveData<>();
    private MutableLiveData<List<Subject>> candidateSubjectLiveData = new MutableLiveData<>();
    /**
     * One LiveData per course set id, created on first request, so subjects sharing a course set
     * share one quiz list.
     */
    private Map<Integer, MutableLiveData<List<Quiz>>> quizLiveDataBySubject = new HashMap<>();

    public FavoriteQuizViewModel() {
        prefix = CourseSetManager.getInstance().getCurrentPrefix();
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public MutableLiveData<List<FavoriteQuiz>> getFavoriteQuizLiveData() {
        return favoriteQuizLiveData;
    }

    public MutableLiveData<List<Subject>> getCandidateSubjectLiveData() {
        return candidateSubjectLiveData;
    }

    public MutableLiveData<List<Quiz>> getQuizLiveData(Subject subject) {
        // The subject must have an app item with a course set, or this throws.
        int courseSetId = subject.getAppItemVO().getCourseSet().getId();
        if (quizLiveDataBySubject.get(courseSetId) == null) {
            quizLiveDataBySubject.put(courseSetId, new MutableLiveData<>());
        }

        return quizLiveDataBySubject.get(courseSetId);
    }

    public void loadFavoritesAndSubjects() {
        // Skips reloading once a non-empty snapshot exists; an empty result leaves the snapshot
        // empty, so the next call fetches again.
        if (!CollectionUtils.isEmpty(favoriteQuizzes)) {
            return;
        }
        TikuApi.getInstance().getFavoriteSubjects(prefix)
                .subscribe(new ApiObserverNew<List<FavoriteQuiz>>() {
                    @Override
                    public void onData(List<FavoriteQuiz> favorites) {
                        // The snapshot gets its own list of the same elements while the LiveData
                        // holds the fetched list itself, so edits to the LiveData list leave the
                        // snapshot's order and size unchanged.
                        favoriteQuizzes.addAll(favorites);
                        favoriteQuizLiveData.postValue(favorites);
                    }
                });

        TikuApi.getInstance().getCandidateSubject(prefix)
                .subscribe(new ApiObserverNew<List<Subject>>() {
                    @Override
                    public void onData(List<Subject> subjects) {
                        candidateSubjectLiveData.postValue(subjects);
                    }
                });
    }

    public void loadQuizzes(final Subject subject) {
        // Quizzes are fetched by the course set's prefix but published under its id through
        // getQuizLiveData.
        TikuApi.getInstance().getQuizzes(subject.getAppItemVO().getCourseSet().getPrefix())
                .subscribe(new ApiObserverNew<List<Quiz>>() {
                    @Override
                    public void onData(List<Quiz> quizzes) {
                        getQuizLiveData(subject).postValue(quizzes);
                    }
                });
    }

    public void addFavoriteQuiz(FavoriteQuiz quiz, boolean needToast) {
        String toast;
        // Duplicates are judged by containsFavoriteQuiz; the existing list is mutated and set
        // again so observers are notified, and setValue must run on the main thread.
        if (!containsFavoriteQuiz(quiz)) {
            List<FavoriteQuiz> quizList;
            if (favoriteQuizLiveData.getValue() == null) {
                quizList = new ArrayList<>();
            } else {
                quizList = favoriteQuizLiveData.getValue();
            }
            quizList.add(quiz);
            favoriteQuizLiveData.setValue(quizList);
            toast = "添加成功";
        } else {
            toast = "目标考试已存在";
        }

        if (needToast) {
            ToastUtils.showShort(toast);
        }
    }

    public void swapFavoriteQuizzes(int from, int to) {
        if (favoriteQuizLiveData.getValue() == null) {
            return;
        }
        // Out-of-range indexes are ignored; the swap is done in place without setting the
        // LiveData, so observers are not notified of the move.
        int nums = favoriteQuizLiveData.getValue().size();
        if (from >= 0 && from < nums && to >= 0 && to < nums) {
            Collections.swap(favoriteQuizLiveData.getValue(), from, to);
        }
    }

    /**
     * Returns true only when an in-range item was removed; out-of-range positions return false,
     * and so does removing the last item, which also shows a toast. E.g. with size 3, position 1
     * removes the second item and posts the shortened list.
     */
    public boolean removeFavoriteQuiz(int position) {
        if (favoriteQuizLiveData.getValue() == null) {
            return false;
        }
        List<FavoriteQuiz> favoriteQuizzes = favoriteQuizLiveData.getValue();
        if (position >= 0 && position < favoriteQuizzes.size()) {
            if (favoriteQuizzes.size() <= 1) {
                // 至少保留一个考试
                ToastUtils.showShort("目标考试不能为空");
                return false;
            }
            favoriteQuizzes.remove(position);
            favoriteQuizLiveData.postValue(favoriteQuizzes);
            return true;
        } else {
            return false;
        }
    }

    public boolean hasUnsavedChanges() {
        // An empty snapshot or empty edit list always counts as changed. Otherwise items are
        // compared in order with equals, so reordering alone, e.g. [A, B] against [B, A], is a
        // change.
        if (CollectionUtils.isEmpty(favoriteQuizzes) || CollectionUtils.isEmpty(favoriteQuizLiveData.getValue())) {
            return true;
        }
        List<FavoriteQuiz> editingFavorites = favoriteQuizLiveData.getValue();
        if (favoriteQuizzes.size() != editingFavorites.size()) {
            return true;
        }
        for (int i = 0; i < favoriteQuizzes.size(); i++) {
            if (!favoriteQuizzes.get(i).equals(editingFavorites.get(i))) {
                return true;
            }
        }
        return false;
    }

    public void saveFavoriteQuizzes(Consumer<Boolean> callback) {
        // Only each favorite's course set id and quiz id are sent; an empty list is rejected with
        // a toast and a false callback before any request.
        List<TikuApi.SubjectInfo> subjectInfoList = new ArrayList<>();
        if (favoriteQuizLiveData.getValue() == null || favoriteQuizLiveData.getValue().size() == 0) {
            ToastUtils.showShort("目标考试不能为空");
            if (callback != null) {
                callback.accept(false);
            }
            return;
        }
        for (FavoriteQuiz quiz : favoriteQuizLiveData.getValue()) {
            subjectInfoList.add(new TikuApi.SubjectInfo(quiz.getCourseSet().getId(), quiz.getQuizId()));
        }

        // The update response must emit the saved favorites list that syncFavoriteQuizzes
        // consumes; an error from the request or from the sync step reaches onSaveError and
        // reports false.
        TikuApi.getInstance().updateFavoriteSubjects(CourseSetManager.getInstance().getPendingPrefix(), subjectInfoList)
                .flatMap(this::syncFavoriteQuizzes)
                .subscribe(o -> onSaveSuccess(callback, (o)), t -> onSaveError(callback, t));
    }

    private ObservableSource<Response<Void>> syncFavoriteQuizzes(List<FavoriteQuiz> quizzes) throws Exception {
        // Persists the returned list locally first, then broadcasts it as JSON under the
        // list-changed action.
        FavoriteQuizStore.getInstance().saveFavoriteQuizzes(quizzes);

        // 广播列表变化
        Intent intent = new Intent("favorite.quiz.list.changed");
        intent.putExtra("favorite.quiz.list", JsonUtils.getSerializingGson().toJson(quizzes));
        AppRuntime.getInstance().sendLocalBroadcast(intent);

        // When no favorite needs to become current, the shared state is left alone and an empty
        // success response completes the chain.
        FavoriteQuiz preferred = chooseCurrentQuiz(quizzes);
        if (preferred == null) {
            return Observable.just(Response.success(null));
        } else {
            // 同步全局变量
            CourseSetManager.getInstance().setCourseSet(preferred.getCourseSet());
            CourseSetHolder.getInstance().setCourseSet(preferred.getKeCourseSet());
            // The current user must be non-null here; the chosen quiz is saved on the user and its
            // courses fetched before the server is told the new global quiz.
            User user = UserManager.getInstance().getCurrentUser();
            user.setQuiz(preferred.getQuiz());
            UserManager.getInstance().saveUser(user);
            CourseManager.getInstance().fetchCourses(preferred.getQuizId(), null);

            notifyFavoritesUpdated(quizzes);

            return TikuApi.getInstance().setGlobalQuiz(preferred.getCourseSet().getPrefix(), preferred.getQuizId());
        }
    }

    /**
     * Both handlers ignore their second argument and only report the outcome through the optional
     * callback.
     */
    private static void onSaveSuccess(Consumer<Boolean> callback, Response ignored) throws Exception {
        if (callback != null) {
            callback.accept(true);
        }
    }

    private static void onSaveError(Consumer<Boolean> callback, Throwable ignored) throws Exception {
        if (callback != null) {
            callback.accept(false);
        }
    }

    /**
     * Called after the shared course set was switched, so the course set info attached to the
     * event is read after the switch.
     */
    private static void notifyFavoritesUpdated(List<FavoriteQuiz> quizzes) {
        EventPropertyBuilder.obtain()
                .putCourseSetInfo()
                .track("fb_update_quiz");
    }

    public boolean containsFavoriteQuiz(FavoriteQuiz quiz) {
        if (favoriteQuizLiveData.getValue() == null) {
            return false;
        }

        for (FavoriteQuiz favoriteQuiz : favoriteQuizLiveData.getValue()) {
            // Two favorites match when their course set ids are equal and either both have no quiz
            // or both quizzes share an id; a quiz on one side only is no match.
            if (quiz.getCourseSet().getId() == favoriteQuiz.getCourseSet().getId()) {
                if (quiz.getQuiz() == null && favoriteQuiz.getQuiz() == null) {
                    return true;
                }
                if (quiz.getQuiz() != null && favoriteQuiz.getQuiz() != null
                        && quiz.getQuiz().getId() == favoriteQuiz.getQuiz().getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    // 返回第一个新增的考试；没有新增时，当前考试仍在列表中则返回 null，否则返回第一个
    private FavoriteQuiz chooseCurrentQuiz(List<FavoriteQuiz> quizzes) {
        // With snapshot [A, B] and saved [A, B, C], C is the first item equal to no snapshot entry
        // and is returned. With saved [B, A] and A current, nothing is new and A is found, so
        // null. With saved [B] and A current, B is returned.
        if (CollectionUtils.isEmpty(quizzes)) {
            return null;
        }
        // Saving without a loaded snapshot but with edits treats everything as new and picks the
        // first item.
        if (CollectionUtils.isEmpty(favoriteQuizzes) && !CollectionUtils.isEmpty(favoriteQuizLiveData.getValue())) {
            return quizzes.get(0);
        }

        boolean findCurrent = false;
        int currentId = CourseSetManager.getInstance().getCurrentId();
        int currentQuizId = UserManager.getInstance().getCurrentQuizId();
        for (FavoriteQuiz quiz : quizzes) {
            // The current pair is matched by course set id and quiz id, while newness uses equals
            // against the snapshot; a new item returns at once even if the current one comes
            // later.
            if (!findCurrent && quiz.getCourseSet().getId() == currentId && quiz.getQuizId() == currentQuizId) {
                findCurrent = true;
            }

            boolean isAdd = true;
            for (FavoriteQuiz favorite : favoriteQuizzes) {
                if (favorite.equals(quiz)) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                return quiz;
            }
        }

        return findCurrent ? null : quizzes.get(0);
    }
}
