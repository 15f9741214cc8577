/*
 * Lets the user manage favorites in two lists driven by an activity-scoped FavoriteQuizViewModel.
 * One is a vertical favorites list that is reordered by long-press drag, and the other is a
 * three-column grid of all candidate subjects. Each list, with its title or save button, becomes
 * visible when its data arrives. Reordering changes the view model's order. Save hands the view
 * model a callback whose Boolean is forwarded to backListener as the loading state.
 */
package com.vallenix.android.module.course.subject.subject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.course.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.CandidateSubjectAdapter;
import unnamed.FavoriteQuizAdapter;
import unnamed.FavoriteQuizViewModel;
import androidx.recyclerview.widget.ItemTouchHelper;
import unnamed.SubjectPickerListener;
import androidx.lifecycle.ViewModelProviders;

public class SubjectSelectFragment extends FbFragment {
    @BindView(R.id.subscribe_list)
    RecyclerView subscribeList;

    @BindView(R.id.all_subject_list)
    RecyclerView allSubjectList;

    @BindView(R.id.back_icon)
    ImageView backIcon;

    @BindView(R.id.save_btn)
    TextView saveBtn;

    @BindView(R.id.title_all)
    View allSubjectTitle;

    private FavoriteQuizViewModel viewModel;
    private FavoriteQuizAdapter subscribeAdapter;
    private CandidateSubjectAdapter allSubjectAdapter;

    private SubjectPickerListener backListener;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.course_select_subject_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(FavoriteQuizViewModel.class);
        initViews();
    }

    private void initViews() {
        backIcon.setOnClickListener(this::onBackClick);

        saveBtn.setOnClickListener(this::onSaveClick);

        subscribeAdapter = new FavoriteQuizAdapter(this::isSubscribable);
        subscribeList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        subscribeList.setAdapter(subscribeAdapter);
        subscribeList.setNestedScrollingEnabled(false);

        // Only long-press vertical drag is allowed. Swipe is disabled both by
        // isItemViewSwipeEnabled and by the zero swipe flags, which is why onSwiped is left empty.
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // vertical drag only, no swipe
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Dragging row 0 over row 1 gives oldPos 0 and newPos 1. The view model swaps its
                // entries 0 and 1 and the adapter animates the same move, so the data and the rows
                // keep one order. Returning true tells the helper the move was applied.
                int oldPos = viewHolder.getAdapterPosition();
                int newPos = target.getAdapterPosition();
                viewModel.swapFavoriteQuizzes(oldPos, newPos);
                subscribeAdapter.notifyItemMoved(oldPos, newPos);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // viewHolder is null when a selection ends, so the background is set only when a
                // drag starts.
                if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.course_btn_round_white);
                }
            }
        });
        helper.attachToRecyclerView(subscribeList);

        // Both observers are registered before loadFavoritesAndSubjects, so any values it sets
        // reach showSubscribed and showAllSubjects.
        viewModel.getFavoriteQuizLiveData().observe(this, this::showSubscribed);

        // backListener is read once here, so a listener set later does not reach this adapter.
        allSubjectAdapter = new CandidateSubjectAdapter(backListener);
        allSubjectList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        allSubjectList.setAdapter(allSubjectAdapter);
        allSubjectList.setNestedScrollingEnabled(false);

        viewModel.getCandidateSubjectLiveData().observe(this, this::showAllSubjects);

        viewModel.loadFavoritesAndSubjects();
    }

    private void onBackClick(View v) {
        if (backListener != null) {
            backListener.onClose();
        }
        // The click is reported to the analytics helper whether or not a listener exists.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSaveClick(View v) {
        if (viewModel != null) {
            // onEditableChanged receives the Boolean the view model passes back and forwards it as
            // the loading state.
            viewModel.saveFavoriteQuizzes(this::onEditableChanged);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onEditableChanged(Boolean editable) {
        if (backListener != null) {
            backListener.onLoadingChanged(editable);
        }
    }

    /**
     * Returns false without a view model and otherwise returns the result of removeFavoriteQuiz
     * for that id. The favorites adapter calls this through the callback it was given at
     * construction.
     */
    private Boolean isSubscribable(Integer subjectId) {
        return viewModel != null && viewModel.removeFavoriteQuiz(subjectId);
    }

    private void showSubscribed(List subjects) {
        // Nothing shown here hides these again once the first favorites value has arrived.
        subscribeList.setVisibility(View.VISIBLE);
        saveBtn.setVisibility(View.VISIBLE);
        subscribeAdapter.setFavoriteQuizzes(subjects);
    }

    private void showAllSubjects(List subjects) {
        allSubjectTitle.setVisibility(View.VISIBLE);
        allSubjectList.setVisibility(View.VISIBLE);
        allSubjectAdapter.setSubjects(subjects);
    }

    public void setBackListener(SubjectPickerListener backListener) {
        this.backListener = backListener;
    }
}
