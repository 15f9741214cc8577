/*
 * Lets the user edit an ordered selection of subjects: selected ones can be dragged to reorder or
 * removed, candidates open a sub-screen whose returned subjects are merged into the selection, and
 * the save button submits it. EnrollQuizViewModel holds all list state and pushes the selected and
 * candidate lists to the two adapters through observed live data. Leaving with unsaved changes
 * first asks whether to save. Saving fetches the server's current favorites, saves the new
 * selection, and then hands both lists and gotoHome to FavoriteQuizSwitcher.
 */
package com.vallenix.android.module.kaoyan.account.subject;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.kaoyan.common.api.KYFavoriteQuizApi;
import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;
import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseManager;
import unnamed.DimenUtils;
import unnamed.EnrollDialogUtils;
import unnamed.EnrollQuizAdapter;
import unnamed.EnrollQuizViewModel;
import unnamed.EnrollRequests;
import unnamed.EventTracker;
import unnamed.FavoriteQuizSwitcher;
import unnamed.DragSwipeCallback;
import unnamed.IoScheduler;
import androidx.recyclerview.widget.ItemTouchHelper;
import unnamed.MainScheduler;
import unnamed.OffsetItemDecoration;
import unnamed.RouteRequest;
import unnamed.SelectedQuizAdapter;
import unnamed.SubjectSelectActivityBinding;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class KYSubjectSelectActivity extends BaseActivity {
    private SubjectSelectActivityBinding binding;
    @RequestParam
    boolean gotoHome;

    private EnrollQuizViewModel viewModel;
    private SelectedQuizAdapter selectedQuizAdapter;
    private EnrollQuizAdapter enrollQuizAdapter;

    /**
     * The content view is set from the view binding inside this layout hook, and 0 is returned
     * instead of a layout resource id.
     */
    @Override
    public int getLayoutResId() {
        binding = SubjectSelectActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model must exist before initViews, which observes its live data, and before
        // loadQuizzes runs.
        viewModel = ViewModelProviders.of(this).get(EnrollQuizViewModel.class);

        initViews();

        viewModel.loadQuizzes(this);
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setImmersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBarText(getWindow());
    }

    @Override
    public void onBackPressed() {
        // Back is logged in every case, but it leaves at once only when the selection was not
        // modified.
        EventTracker.logEvent(10010403);

        if (!viewModel.isModified()) {
            super.onBackPressed();
        } else {
            EnrollDialogUtils.showUnsavedSubjectsDialog(this, getDialogManager(), this::onExitConfirmed);
        }
    }

    /**
     * Confirming saves through submitSelection; declining calls the base back handling directly,
     * so the modified check is not repeated.
     */
    private void onExitConfirmed(boolean confirmed) {
        if (confirmed) {
            submitSelection();
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        viewModel.loadStatus.observe(this, EnrollDialogUtils.createStateCallback(this));
        binding.subscribeList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off for both lists so that the outer scroll view drives scrolling,
        // and its scroll listener fades the header.
        binding.subscribeList.setNestedScrollingEnabled(false);
        OffsetItemDecoration itemDecoration = new OffsetItemDecoration(this, R.drawable.kyaccount_subject_item_divider, true);
        binding.subscribeList.addItemDecoration(itemDecoration);
        DragSwipeCallback.DragSwipeListener dragListener = new DragSwipeCallback.DragSwipeListener() {
            @Override
            public void onSwiped(int position) {
                EventTracker.logEvent(10010409);
            }

            @Override
            public boolean onMove(int fromPosition, int toPosition) {
                // rv does not change items immediately, should notify explicitly
                selectedQuizAdapter.notifyItemMoved(fromPosition, toPosition);

                // The view model's swap result goes back to the touch helper, which treats true as
                // the move having taken place.
                return viewModel.swapQuiz(fromPosition, toPosition);
            }
        };
        // Only dragging is enabled and swipe is off, so rows are removed through the adapter's
        // remove callback rather than by swiping.
        DragSwipeCallback callback = new DragSwipeCallback(dragListener);
        callback.setDragEnabled(true);
        callback.setSwipeEnabled(false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(binding.subscribeList);
        selectedQuizAdapter = new SelectedQuizAdapter(this::onEnrollQuizRemoved);
        binding.subscribeList.setAdapter(selectedQuizAdapter);
        binding.candidateList.setLayoutManager(new LinearLayoutManager(this));
        binding.candidateList.setNestedScrollingEnabled(false);
        enrollQuizAdapter = new EnrollQuizAdapter(this::onEnrollQuizClick);
        binding.candidateList.setAdapter(enrollQuizAdapter);
        // From here on, every change to the view model's lists is pushed into the matching
        // adapter.
        viewModel.getSelectedQuizzes().observe(this, this::updateSelectedQuizzes);
        viewModel.getCandidateQuizzes().observe(this, this::updateEnrollQuizzes);
        binding.saveBtn.setOnClickListener(this::onConfirmClick);
        binding.scrollView.setOnScrollChangeListener(this::onScrollChanged);
    }

    private void onEnrollQuizRemoved(EnrollQuiz targetQuiz) {
        viewModel.removeQuiz(targetQuiz);
    }

    private void updateSelectedQuizzes(List<EnrollQuiz> quizzes) {
        selectedQuizAdapter.setQuizzes(quizzes);
    }

    private void updateEnrollQuizzes(List<EnrollQuiz> quizzes) {
        enrollQuizAdapter.setItems(quizzes);
    }

    private void onConfirmClick(View v) {
        submitSelection();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The header fades in linearly over the first 80 dp of scroll: at 40 dp the alpha is 0.5,
        // and at 80 dp or more it stays at 1. Past 40 dp the back icon and the status-bar text
        // switch to their dark variants.
        float scrollY = DimenUtils.dpToPx(80);
        int scaledY = binding.scrollView.getScrollY();
        float distRate = Math.min(1f, Math.abs(scaledY / scrollY));
        boolean reachHalf = Math.abs(scaledY) > (scrollY / 2f);
        binding.topView.setAlpha(distRate);
        binding.titleBarShade.setAlpha(distRate);
        binding.titleBar.setBackImageRes(reachHalf ? R.drawable.title_bar_back : R.drawable.title_bar_back_white);

        if (reachHalf) {
            WindowUtils.setDarkStatusBarText(getWindow());
        } else {
            WindowUtils.setLightStatusBarText(getWindow());
        }
    }

    private void onEnrollQuizClick(EnrollQuiz candidate) {
        EventTracker.logEvent(100150314, "type", candidate.getName());

        // The request is built from the current course prefix, the chosen candidate and the
        // subjects added so far. A null request means there is nothing to open, and the click is
        // ignored.
        RouteRequest request = EnrollRequests.buildSubjectRequest(
                CourseManager.getInstance().getCurrentPrefix(),
                candidate,
                viewModel.getAddedQuizzes().getValue());
        if (request == null) {
            return;
        }

        // The sub-screen's result is delivered to onSubjectsModified.
        getActivityHelper().startForResult(this, request, this::onSubjectsModified);
    }

    private void onSubjectsModified(ActivityResult result) {
        // Only an OK result carrying data is merged; cancelling leaves the selection unchanged.
        // The extra is read as a serialized list of subjects and unioned into the view model's
        // selection.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            ArrayList<EnrollQuiz> addedQuizzes =
                    (ArrayList<EnrollQuiz>) result.getData().getSerializableExtra("user.modify.subjects");
            viewModel.applyUnion(addedQuizzes);
        }
    }

    // save subscribe selection
    private void submitSelection() {
        // The current server favorites are fetched on the IO scheduler and kept as originFav.
        // After the new selection is saved, both the old and new lists reach FavoriteQuizSwitcher
        // on the main thread.
        KYFavoriteQuizApi.create(viewModel.token)
            .selectedQuizList()
            .subscribeOn(IoScheduler.io())
            .observeOn(MainScheduler.mainThread())
            .subscribe(new ApiObserverNew<List<KYFavoriteQuiz>>() {
                @Override
                public void onData(List<KYFavoriteQuiz> originFav) {
                    viewModel.saveSelectedQuizzes(getSelf(), data -> proceedToHome(originFav, data));
                }

                private void proceedToHome(List<KYFavoriteQuiz> originFav, List<KYFavoriteQuiz> data) {
                    FavoriteQuizSwitcher.updateFavorites(getSelf(), gotoHome, originFav, data);
                }
            });
    }
}
