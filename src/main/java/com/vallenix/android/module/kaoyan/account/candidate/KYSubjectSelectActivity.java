/*
 * Lets the user build, reorder and save a list of target exams, each a course with an optional
 * quiz. onCreate wires the views, then loadData fetches the saved list and the enroll candidates
 * off the main thread and hands them to onDataLoaded. Tapping a candidate opens a picker, and
 * onActivityResult appends its result after a duplicate check. Saving uploads the list, reads it
 * back from the server, publishes it, and applyDefaultQuiz switches the app's current course set
 * and quiz before leaving. originalQuizList keeps the loaded snapshot so back navigation can
 * detect unsaved edits, which the dialog broadcasts in onBroadcast then resolve.
 */
package com.vallenix.android.module.kaoyan.account.candidate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.kaoyan.common.api.KYFavoriteQuizApi;
import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;
import com.vallenix.android.business.kaoyan.common.model.KYUploadQuizItem;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.module.kaoyan.account.api.EnrollApi;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils;
import unnamed.CourseManager;
import unnamed.CourseSetManager;
import unnamed.DialogBroadcastIntent;
import unnamed.DragSortCallback;
import unnamed.EnrollQuizConverter;
import unnamed.EnrollRouter;
import unnamed.ErrorReporter;
import unnamed.FavoriteQuizStore;
import unnamed.GsonProvider;
import unnamed.HomeNavigator;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ItemDragHelper;
import unnamed.JsonUtils;
import unnamed.KeCourseSetManager;
import unnamed.ListDividerDecoration;
import unnamed.LocalBroadcaster;
import unnamed.QuizManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import unnamed.RxOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import unnamed.SelectedQuizAdapter;
import unnamed.StatLogger;
import unnamed.StatusBarUtils;
import unnamed.StringUtils;
import unnamed.UiUtils;
import unnamed.UserManager;
import unnamed.ViewHolderHelper;

public class KYSubjectSelectActivity extends BaseActivity {
    /**
     * Width-to-height ratio of the header image: a 1080 px wide screen gives a height of 1080 /
     * 2.665877 ≈ 405 px.
     */
    private static double headerAspectRatio = 2.665877;

    /**
     * When true, a finished save opens the home screen instead of just finishing this activity.
     */
    @RequestParam
    boolean gotoHome;
    /**
     * False hides the back buttons and makes isBackBlocked return true.
     */
    @RequestParam
    boolean canBack = true;

    @BindView(R.id.header_bg)
    ImageView headerBgView;
    @BindView(R.id.save_btn)
    TextView saveBtn;
    @BindView(R.id.white_back_btn)
    ViewGroup whiteBackBtn;
    @BindView(R.id.float_bar)
    ViewGroup floatBar;
    @BindView(R.id.black_back_btn)
    ImageView blackBackBtn;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.content_container)
    ViewGroup contentContainer;
    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.sort_tip)
    TextView sortTipView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.main_container)
    ViewGroup mainContainer;

    /**
     * Shows selectedQuizList; its delete callback is removeQuizAt.
     */
    private SelectedQuizAdapter adapter;
    private DragSortCallback itemTouchHelper;
    /**
     * Snapshot of the list as loaded, compared with selectedQuizList on back press and used by
     * findNewlyAddedQuiz to spot additions.
     */
    private List<KYFavoriteQuiz> originalQuizList = new ArrayList<>();
    /**
     * Edited list: reordered by drag, appended from the picker, and replaced with the server copy
     * after a save. loadData reassigns it, so it is handed to the adapter only in onDataLoaded.
     */
    private List<KYFavoriteQuiz> selectedQuizList = new ArrayList<>();
    /**
     * Entries shown in the second list; tapping one opens the matching picker.
     */
    private List<EnrollQuiz> candidateQuizList = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 is the request code openEnrollQuiz passes for every picker type, so any picker
        // result lands here.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            EnrollQuiz quiz = (EnrollQuiz) data.getSerializableExtra("quiz");
            KYFavoriteQuiz subscribedSubject = EnrollQuizConverter.toFavoriteQuiz(quiz);
            // Rejects a pick whose course and quiz already appear in the list, so the same pair is
            // never added twice.
            if (canAddQuiz(subscribedSubject)) {
                selectedQuizList.add(subscribedSubject);
                adapter.notifyDataSetChanged();
                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "目标考试已存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
    }

    private void initViews() {
        // With canBack false the white button is GONE but the black one is only INVISIBLE, so the
        // float bar keeps its layout.
        whiteBackBtn.setVisibility(canBack ? View.VISIBLE : View.GONE);
        blackBackBtn.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
        whiteBackBtn.setOnClickListener(this::onBackClick);
        blackBackBtn.setOnClickListener(this::onBlackBackClick);

        //设置headerbg宽高比
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Sizing the load to the screen width and the derived height lets centerCrop fill the
        // header at a fixed ratio on any screen width.
        double headerHeight = screenWidth / headerAspectRatio;
        ImageLoader.with(this)
                .load(getResources().getDrawable(R.drawable.bg_select_subject_header))
                .apply(new ImageOptions().override(screenWidth, (int) headerHeight).centerCrop())
                .into(headerBgView);

        saveBtn.setOnClickListener(this::onSaveClick);

        adapter = new SelectedQuizAdapter();
        adapter.setOnDeleteListener(this::removeQuizAt);
        listView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        listView.setAdapter(adapter);

        // Long press drags a row and swipe is off, so rows can be reordered only by dragging and
        // removed only through the adapter's delete callback.
        itemTouchHelper = new DragSortCallback(new DragSortCallback.Listener() {
            @Override
            public boolean onMove(int srcPosition, int targetPosition) {
                if (selectedQuizList != null) {
                    // Swaps the two entries in the backing list so the saved order follows the
                    // drag; returning true accepts the move.
                    Collections.swap(selectedQuizList,srcPosition, targetPosition);
                    adapter.notifyItemMoved(srcPosition, targetPosition);
                    return true;
                }
                return false;
            }

            @Override
            public void onDragStart(int position) {
                StatLogger.getInstance().logClick(getActivity(), "10010409");
            }
        });
        itemTouchHelper.setLongPressDragEnabled(true);
        itemTouchHelper.setSwipeEnabled(false);
        ItemDragHelper mItemTouchHelper = new ItemDragHelper(itemTouchHelper);
        mItemTouchHelper.attachToRecyclerView(listView);

        Drawable divider = ContextCompat.getDrawable(this, R.drawable.kyaccount_subject_item_divider);
        Drawable inset = new InsetDrawable(divider, UiUtils.dpToPx(20), 0, UiUtils.dpToPx(20), 0);
        // Drops the divider offset for the last row, so no divider is drawn below the final item.
        // The inset keeps 20 dp clear on each side of the line.
        ListDividerDecoration listDecor =  new ListDividerDecoration(this, 1) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.setEmpty();
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        };
        listDecor.setDrawable(inset);

        listView.addItemDecoration(listDecor);
        listView.setNestedScrollingEnabled(false);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // getGlobalVisibleRect is true while any part of the sort tip is on screen. Until
                // it scrolls away, the header stays in view with light status-bar icons and the
                // white back button; after that the float bar with dark icons takes over.
                boolean isSortTipVisibility = sortTipView.getGlobalVisibleRect(new Rect());
                floatBar.setVisibility(isSortTipVisibility ? View.GONE : View.VISIBLE);
                if (isSortTipVisibility) {
                    StatusBarUtils.setLightIcons(getWindow());
                } else {
                    StatusBarUtils.setDarkIcons(getWindow());
                }
                whiteBackBtn.setVisibility(canBack && isSortTipVisibility ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.kyaccount_subject_select_activity;
    }

    @Override
    public void setupStatusBar() {
        StatusBarUtils.setTransparent(getWindow());
        StatusBarUtils.setColor(getWindow(), 0);
        StatusBarUtils.setLightIcons(getWindow());
    }

    private void onBackClick(View view) {
        StatLogger.getInstance().logClick(getActivity(), "10010403");
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBlackBackClick(View view) {
        StatLogger.getInstance().logClick(getActivity(), "10010403");
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSaveClick(View view) {
        checkAndSave();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Refuses to remove the last remaining entry, showing NoSelectWarningDialog instead. The
     * return value tells the adapter whether the removal happened.
     */
    private boolean removeQuizAt(int pos) {
        StatLogger.getInstance().logClick(getActivity(), "10010408");
        if (selectedQuizList.size() == 1) {
            contextDelegate.showDialog(NoSelectWarningDialog.class);
            return false;
        }
        selectedQuizList.remove(pos);
        return true;
    }

    /**
     * Logs one event per entry whose course has a non-empty name, then uploads, or warns if
     * nothing is selected.
     */
    private void checkAndSave() {
        for (KYFavoriteQuiz quiz : selectedQuizList) {
            if (quiz.getCourse() != null) {
                if (!StringUtils.isEmpty(quiz.getCourse().getName())) {
                    StatLogger.logEvent("10010404", new Object[]{"目标考试类型", quiz.getCourse().getName()});
                }
            }
        }
        if (CollectionUtils.isEmpty(selectedQuizList)) {
            contextDelegate.showDialog(NoSelectWarningDialog.class);

        } else {
            uploadSelectedQuizList();
        }
    }

    /**
     * On failure the content and save button are hidden and the float bar is shown with dark
     * icons, so the back button stays reachable above the error hint.
     */
    private void onDataLoaded(boolean isLoadSuccess) {
        if (!isLoadSuccess) {
            scrollView.setVisibility(View.GONE);
            saveBtn.setVisibility(View.GONE);
            whiteBackBtn.setVisibility(View.GONE);
            floatBar.setVisibility(View.VISIBLE);
            StatusBarUtils.setDarkIcons(getWindow());
            UiUtils.showErrorHint(mainContainer, "数据请求失败");
            return;
        }
        contentContainer.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
        // selectedQuizList was reassigned in loadData, so the adapter must get the new instance
        // here, after loading.
        adapter.setQuizList(selectedQuizList);
        adapter.notifyDataSetChanged();
        // The candidate list is wired only when candidates exist; otherwise recyclerView gets no
        // adapter.
        if (!CollectionUtils.isEmpty(candidateQuizList)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kyaccount_enroll_one_column_item, parent, false);

                    return new RecyclerView.ViewHolder(itemView) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    new ViewHolderHelper(holder.itemView)
                            .setText(R.id.enroll_name, candidateQuizList.get(position).getName());
                    // The click listener captures the bind-time position and reads
                    // candidateQuizList at click time.
                    holder.itemView.setOnClickListener(view -> {
                        onItemClick(position, view);
                    });
                }

                private void onItemClick(int position, View view) {
                    openEnrollQuiz(candidateQuizList.get(position));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                @Override
                public int getItemCount() {
                    return candidateQuizList.size();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Any change since loading, including a pure reorder (List.equals compares order), shows
        // NoSaveWarningDialog instead of leaving.
        if (!isBackBlocked()) {
            if (originalQuizList.equals(selectedQuizList)) {
                super.onBackPressed();
            } else {
                contextDelegate.showDialog(NoSaveWarningDialog.class);
            }
        } else {
            // When isBackBlocked is true, the back press goes straight to the base handler without
            // the unsaved-changes check.
            super.onBackPressed();
        }
    }

    /**
     * Both requests run blocking, one after the other, on the io scheduler. The fields are
     * assigned there and read on the main thread after onData. Emits true if either list has
     * items.
     */
    private void loadData() {
        // Both requests run blocking, one after the other, inside a single io-scheduler task, and
        // both lists are assigned there. onData then runs on the main thread with true when either
        // list has items, and false sends onDataLoaded down its error path.
        getDialogManager().showProgress(this, null);
        Observable
                .create(new RxOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        String kyUserId = CourseManager.getInstance().getApiPrefix();
                        selectedQuizList = KYFavoriteQuizApi.create(kyUserId).selectedQuizList().blockingSingle();
                        originalQuizList = new ArrayList<>();
                        // Copied into a new list so later edits to selectedQuizList do not change
                        // the snapshot.
                        originalQuizList.addAll(selectedQuizList);
                        candidateQuizList = EnrollApi.create(kyUserId).candidate(0).blockingSingle();
                        emitter.onNext(!CollectionUtils.isEmpty(selectedQuizList) ||
                                !CollectionUtils.isEmpty(candidateQuizList));
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<Boolean>() {
                    @Override
                    public void onData(Boolean data) {
                        getDialogManager().dismissProgress();
                        onDataLoaded(data);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // On error onDataLoaded is never called, so the content stays in whatever
                        // state the layout set up.
                        getDialogManager().dismissProgress();
                    }
                });
    }

    private void openEnrollQuiz(EnrollQuiz quiz) {
        String userId = CourseManager.getInstance().getApiPrefix();
        // The quiz type picks the picker route (types 1 and 8, or the default); all use request
        // code 10001.
        if (quiz.getType() == 1) {
            EnrollRouter.openTypeOneSelect(this.getActivity(), userId, quiz, 10001);
        } else if (quiz.getType() == 8) {
            EnrollRouter.openTypeEightSelect(this.getActivity(), userId, quiz, 10001);
        } else {
            EnrollRouter.openDefaultSelect(this.getActivity(), userId, quiz, 10001);
        }
    }

    /**
     * Two entries match when their course ids are equal and either both have no quiz or both
     * quizzes share an id. For example, course 5 with no quiz matches course 5 with no quiz, but
     * not course 5 with quiz 12.
     */
    private boolean canAddQuiz(KYFavoriteQuiz quiz) {
        boolean exists = false;
        for (KYFavoriteQuiz selectedQuiz : selectedQuizList) {
            if (quiz.getCourse().getId() == selectedQuiz.getCourse().getId()) {
                if ((quiz.getQuiz() == null && selectedQuiz.getQuiz() == null)
                        || (quiz.getQuiz() != null && selectedQuiz.getQuiz() != null
                        && quiz.getQuiz().getId() == selectedQuiz.getQuiz().getId())) {
                    exists = true;
                    break;
                }
            }
        }
        return !exists;
    }

    /**
     * 保存科目后默认直接进入新的科目, 新添加的科目优先, 如果也没有新增科目, 科目有改变且当前科目不存在, 则替换为新设置的科目里的第一个
     */
    private void applyDefaultQuiz() {
        // Called after a save, so an empty list here means the call was not allowed; it only shows
        // a toast.
        if (CollectionUtils.isEmpty(selectedQuizList)) {
            UiUtils.toast(R.string.illegal_call);
            return;
        }

        KYFavoriteQuiz newQuiz = findNewlyAddedQuiz();
        if (newQuiz != null) {
            switchToQuiz(newQuiz);
            return;
        }

        // With no newly added entry, the app switches to the first entry only if there was no
        // earlier list, no current course set, or the current course set and quiz are no longer in
        // the list.
        if (CollectionUtils.isEmpty(originalQuizList)
                || CourseSetManager.getInstance().getCurrentCourseSet() == null
                || isCurrentQuizMissing()) {
            switchToQuiz(selectedQuizList.get(0));
        }
    }

    private boolean isCurrentQuizMissing() {
        boolean currentQuizChanged = true;
        int currentCourseSetId = CourseSetManager.getInstance().getCurrentCourseSetId();
        // No current quiz becomes id 0, which matchesQuiz treats as an entry with no quiz.
        int currentQuizId = UserManager.getInstance().getCurrentQuiz() != null ? UserManager.getInstance().getCurrentQuiz().getId() : 0;
        for (KYFavoriteQuiz quiz : selectedQuizList) {
            if (quiz.getCourseSet().getId() == currentCourseSetId
                    && matchesQuiz(quiz.getCourse().getId(), currentQuizId, quiz)) {
                currentQuizChanged = false;
                break;
            }
        }
        return currentQuizChanged;
    }

    /**
     * Returns the first entry in the new list with no course-and-quiz match in the snapshot. If
     * the snapshot is empty it returns the first selected entry, and it returns null when every
     * entry was already present.
     */
    private KYFavoriteQuiz findNewlyAddedQuiz() {
        if (CollectionUtils.isEmpty(originalQuizList)) {
            if (!CollectionUtils.isEmpty(selectedQuizList)) {
                return selectedQuizList.get(0);
            }
            return null;
        }

        // 以组合为单位遍历, 只要这个组合找不到, 就返回这个组合
        for (KYFavoriteQuiz newQuiz : selectedQuizList) {
            boolean contains = false;
            for (KYFavoriteQuiz originalQuiz : originalQuizList) {
                if (isSameQuiz(newQuiz, originalQuiz)) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                return newQuiz;
            }
        }
        return null;
    }

    /**
     * Maps a missing quiz on quizA to id 0 so it compares the same way matchesQuiz does.
     */
    private boolean isSameQuiz(KYFavoriteQuiz quizA, KYFavoriteQuiz quizB) {
        int quizAId = 0;
        if (quizA.getQuiz() != null) {
            quizAId = quizA.getQuiz().getId();
        }
        return matchesQuiz(quizA.getCourse().getId(), quizAId, quizB);
    }

    /**
     * Id 0 matches only an entry without a quiz. For example, course 3 and quizId 0 match course 3
     * with a null quiz, while course 3 and quizId 7 need quizB's quiz id to be 7.
     */
    private boolean matchesQuiz(int primaryCourseId, int quizId, KYFavoriteQuiz quizB) {
        return primaryCourseId == quizB.getCourse().getId()
                && ((quizId == 0 && quizB.getQuiz() == null)
                || (quizB.getQuiz() != null && quizId == quizB.getQuiz().getId()));
    }

    /**
     * Updates the course set, course and quiz held by the managers and the stored user before
     * asking CourseManager to switch. Its success navigates or finishes, and a non-null quiz is
     * also saved on the server.
     */
    private void switchToQuiz(KYFavoriteQuiz quiz) {
        CourseSetManager.getInstance().setCurrentCourseSet(quiz.getCourseSet());
        KeCourseSetManager.getInstance().setCurrentKeCourseSet(quiz.getKeCourseSet());
        CourseManager.getInstance().setCurrentCourses(quiz.getCourseSet().getId(), quiz.getQuizId(), Collections.singletonList(quiz.getCourse()));
        CourseManager.getInstance().setCurrentCourseId(quiz.getCourse().getId());

        Quiz newQuiz = quiz.getQuiz();
        User user = UserManager.getInstance().getUser();
        user.setQuiz(newQuiz);
        UserManager.getInstance().saveUser(user);
        QuizManager.getInstance().setCurrentQuiz(newQuiz);
        int quizId = newQuiz != null ? newQuiz.getId() : 0;
        CourseManager.getInstance().switchQuiz(quizId, new CourseManager.QuizSwitchListener() {
            @Override
            public void onSuccess() {
                if (gotoHome) {
                    HomeNavigator.getInstance().toHome(getActivity());
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {

            }
        });
        // With no quiz (id 0) nothing is sent to the server; only the local switch happens.
        if (newQuiz != null) {
            saveCurrentQuiz(newQuiz);
        }
    }

    private void saveCurrentQuiz(Quiz newQuiz) {
        getDialogManager().showProgress(this, getString(R.string.tip_user_info_saving));
        KYFavoriteQuizApi.create(CourseManager.getInstance().getApiPrefix())
                .setQuiz(newQuiz.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<Response<Void>>(this) {
                    @Override
                    public void onData(Response<Void> data) {
                        onQuizSaved(newQuiz);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ErrorReporter.report(this, e);
                        // An HTTP 400 gets the quiz-switching message; any other error gets the
                        // generic update failure toast.
                        if (e instanceof HttpStatusException && ((HttpStatusException) e).getStatusCode() == 400) {
                            UiUtils.toast(R.string.quiz_switching);
                        } else {
                            UiUtils.toast(R.string.update_quiz_failed);
                        }
                    }
                });
    }

    /**
     * Stores the user again with the saved quiz, sets RESULT_OK, then goes home or finishes,
     * depending on gotoHome.
     */
    private void onQuizSaved(Quiz newQuiz) {
        User user = UserManager.getInstance().getUser();
        user.setQuiz(newQuiz);
        UserManager.getInstance().saveUser(user);

        setResult(Activity.RESULT_OK);
        if (gotoHome) {
            HomeNavigator.getInstance().toHome(this.getActivity());
        } else {
            finish();
        }
    }

    private void uploadSelectedQuizList() {
        // Each entry is sent as its course id and quiz id, with 0 for no quiz, in list order, so
        // the server keeps the dragged order.
        KYUploadQuizItem[] items = new KYUploadQuizItem[selectedQuizList.size()];
        for (int i = 0; i < selectedQuizList.size(); i++) {
            KYFavoriteQuiz favoriteQuiz = selectedQuizList.get(i);
            items[i] = new KYUploadQuizItem(
                    favoriteQuiz.getCourse().getId(),
                    favoriteQuiz.getQuiz() == null ? 0 : favoriteQuiz.getQuiz().getId()
            );
        }
        getDialogManager().showProgress(this, null);
        String kyUserId = CourseManager.getInstance().getApiPrefix();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), JsonUtils.toJson(items));
        // The update response is ignored; flatMap then reads the list back, so onData gets the
        // server's copy.
        KYFavoriteQuizApi.create(kyUserId).updateSelectedQuizList(body)
                .flatMap(response -> KYFavoriteQuizApi.create(kyUserId).selectedQuizList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<List<KYFavoriteQuiz>>(this) {
                    @Override
                    public void onData(List<KYFavoriteQuiz> data) {
                        getDialogManager().dismissProgress();
                        // The new list goes to the shared store and to a local broadcast as JSON,
                        // so other screens can refresh.
                        FavoriteQuizStore.getInstance().setFavoriteQuizList(data);
                        Intent intent = new Intent("favorite.quiz.list.changed");
                        intent.putExtra("favorite.quiz.list", GsonProvider.getGson().toJson(data));
                        LocalBroadcaster.getInstance(getApplicationContext()).sendBroadcast(intent);
                        // Replaces the contents in place before applyDefaultQuiz, which compares
                        // the server's list with originalQuizList.
                        selectedQuizList.clear();
                        selectedQuizList.addAll(data);
                        applyDefaultQuiz();
                        if (gotoHome) {
                            HomeNavigator.getInstance().toHome(getActivity());
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                        UiUtils.toast("保存考试类型失败");
                    }
                });
    }

    /**
     * True when canBack is false. Protected, so subclasses can override it.
     */
    protected boolean isBackBlocked() {
        return !canBack;
    }

    /**
     * Shown when a save or delete would leave the list empty. It has no title, and the protected
     * getters let subclasses change the text.
     */
    public static class NoSelectWarningDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getTitle() {
            return getNoSelectTitle();
        }

        @Override
        public CharSequence getMessage() {
            return getNoSelectMessage();
        }

        protected String getNoSelectMessage() {
            return getString(R.string.course_set_no_select);
        }

        protected String getNoSelectTitle() {
            return null;
        }
    }

    /**
     * Offered on back press with unsaved edits. onBroadcast treats its positive button as save and
     * its cancel as leaving without saving.
     */
    public static class NoSaveWarningDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getTitle() {
            return getLeaveText();
        }

        @Override
        public CharSequence getMessage() {
            return getNotSaveMessage();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getSaveText();
        }

        protected String getNotSaveMessage() {
            return getResources().getString(R.string.subscribed_subjects_not_save_warning);
        }

        protected String getLeaveText() {
            return getResources().getString(R.string.subscribed_subjects_not_save_leave);
        }

        protected String getSaveText() {
            return getResources().getString(R.string.save);
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Without these receivers onBroadcast would never see the dialog results.
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_CANCELED", this)
                .addReceiver("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogBroadcastIntent broadcastExtras = new DialogBroadcastIntent(intent);
            if (broadcastExtras.isFrom(this, NoSaveWarningDialog.class)) {
                checkAndSave();
            }
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogBroadcastIntent broadcastExtras = new DialogBroadcastIntent(intent);
            if (broadcastExtras.isFrom(this, NoSaveWarningDialog.class)) {
                // Calls the base handler directly, skipping this class's unsaved-changes check,
                // which would otherwise show the dialog again.
                super.onBackPressed();
            }
        }
    }
}
