/*
 * Shows candidate subjects in a three-column grid for the paper guide. It reads them from the
 * FavoriteQuizViewModel owned by the host activity: it observes the candidate list, asks the view
 * model to load favorites and subjects, and feeds each result into CandidateSubjectAdapter. Taps
 * go to the SubjectPickerListener, which the host sets before adding the fragment and again in
 * onAttachFragment.
 */
package com.vallenix.android.module.gwy.guide.paper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.gwy.guide.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.CandidateSubjectAdapter;
import unnamed.FavoriteQuizViewModel;
import unnamed.SubjectPickerListener;
import androidx.lifecycle.ViewModelProviders;

public class PaperSubjectSelectFragment extends FbFragment {
    private SubjectPickerListener listener;
    @BindView(R.id.back)
    View backImg;
    @BindView(R.id.subject_list)
    RecyclerView subjectList;
    private CandidateSubjectAdapter adapter;
    private FavoriteQuizViewModel viewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.paper_course_select_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(getActivity()).get(FavoriteQuizViewModel.class);
        backImg.setOnClickListener(view -> onBackClick(view));
        // The adapter keeps the listener given here, so setListener must run before
        // onActivityCreated; a later setListener still reaches onBackClick but not the adapter.
        adapter = new CandidateSubjectAdapter(listener);
        subjectList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        subjectList.setAdapter(adapter);
        // Observation is tied to this fragment's lifecycle, so updates stop once it is destroyed.
        viewModel.getCandidateSubjectLiveData().observe(this, subjects -> onSubjectsLoaded(subjects));
        viewModel.loadFavoritesAndSubjects();
    }

    private void onBackClick(View view) {
        listener.onClose();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSubjectsLoaded(List subjects) {
        adapter.setSubjects(subjects);
    }

    public void setListener(SubjectPickerListener listener) {
        this.listener = listener;
    }
}
