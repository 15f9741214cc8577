/*
 * Shows one top-level quiz of the host's candidate list: a vertical list of its sub-quizzes, and
 * an expandable list with the children of whichever sub-quiz is chosen. The page waits for the
 * quiz list held by the activity-scoped CandidateQuizViewModel, takes the entry at its own
 * position and binds it once. Choosing a sub-quiz clears the expandable list and refills it after
 * a short delay. Picks from that list go to viewModel.toggleQuiz, and the quiz callback handed to
 * the adapter comes from newInstance or, failing that, from the host activity.
 */
package com.vallenix.android.module.kaoyan.account.subject.uncertain.both;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;

import java.util.List;

import unnamed.CourseSelectFragmentBinding;
import unnamed.CandidateQuizViewModel;
import unnamed.EnrollQuizAdapter2;
import unnamed.EventTracker;
import unnamed.QuizTabAdapter;
import unnamed.ValueConsumer;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

/** 课程选择 */
public class KYCourseFragment extends FbFragment {

    private CandidateQuizViewModel viewModel;
    private CourseSelectFragmentBinding binding;
    private EnrollQuizAdapter2 quizAdapter;
    private QuizTabAdapter groupAdapter;
    /**
     * Only the position goes into the arguments Bundle. The callback is held only in this field;
     * after re-creation it is taken from the host if the host implements {@link ValueConsumer}.
     */
    private final ValueConsumer<EnrollQuiz> quizCallback;

    /**
     * Builds a page for the given index into the quiz list; the index survives re-creation through
     * the arguments, but the callback does not.
     */
    public static KYCourseFragment newInstance(
            int position, ValueConsumer<EnrollQuiz> quizCallback) {
        KYCourseFragment fragment = new KYCourseFragment(quizCallback);
        Bundle bundle = new Bundle();
        bundle.putInt("key.position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public KYCourseFragment() {
        this(null);
    }

    private KYCourseFragment(ValueConsumer<EnrollQuiz> quizCallback) {
        this.quizCallback = quizCallback;
    }

    @SuppressWarnings("unchecked")
    private ValueConsumer<EnrollQuiz> hostQuizCallback() {
        if (getActivity() instanceof ValueConsumer) {
            return (ValueConsumer<EnrollQuiz>) getActivity();
        }
        return null;
    }

    @Override
    public View createContentView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CourseSelectFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments fall back to page 0, the first top-level quiz.
        int position = getArguments() == null ? 0 : getArguments().getInt("key.position", 0);

        // No factory is passed, so this returns the instance the host activity already created
        // with its own factory, and picks made here land in that shared model.
        viewModel =
                ViewModelProviders.of(requireActivity()).get(CandidateQuizViewModel.class);
        // A page re-created after process death comes before the activity's quizzes, so it binds
        // the first quizzes that arrive, once.
        viewModel.getQuizzes().observe(getViewLifecycleOwner(), new Observer<List<EnrollQuiz>>() {
            @Override
            public void onChanged(List<EnrollQuiz> quizzes) {
                // Removing the observer first means this page ignores later emissions of the list,
                // so a reload does not rebuild its adapters.
                viewModel.getQuizzes().removeObserver(this);
                bindQuizzes(quizzes.get(position).getChildren());
            }
        });
    }

    private void bindQuizzes(List<EnrollQuiz> subQuizzes) {
        ValueConsumer<EnrollQuiz> quizChooser = this::onQuizChosen;
        // quizAdapter must exist before quizChooser runs below, because onQuizChosen clears it;
        // the callback given to newInstance is preferred, and otherwise the host is asked.
        quizAdapter =
                new EnrollQuizAdapter2(
                        viewModel.getEnrollType(),
                        viewModel.getToken(),
                        getLayoutInflater(),
                        quizCallback != null ? quizCallback : hostQuizCallback(),
                        this::selectQuiz);

        binding.courseList.setAdapter(quizAdapter);
        // Clears the expandable list's default group indicator.
        binding.courseList.setGroupIndicator(null);
        groupAdapter = new QuizTabAdapter(quizChooser);
        binding.courseSetList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.courseSetList.setAdapter(groupAdapter);
        groupAdapter.setQuizzes(subQuizzes);

        // With sub-quizzes present, the first one is chosen right away so the expandable list
        // starts filled; with none, both lists stay empty.
        if (subQuizzes.size() > 0) {
            quizChooser.accept(subQuizzes.get(0));
        }
    }

    private void onQuizChosen(EnrollQuiz quiz) {
        quizAdapter.clear();
        EventTracker.logEvent(100150316L, "type", quiz.getName());
        // The list stays cleared for 200 ms and then shows the new children; if another sub-quiz
        // is picked within that time, both posted refills run in order and the later one wins.
        binding.courseList.postDelayed(() -> showQuizChildren(quiz), 200);
    }

    private void showQuizChildren(EnrollQuiz quiz) {
        quizAdapter.setQuizzes(quiz.getChildren());
        // Opens the first group of the new children each time.
        binding.courseList.expand(0);
    }

    private void selectQuiz(EnrollQuiz quiz) {
        viewModel.toggleQuiz(quiz);
    }
}
