/*
 * Shows the answer card while solutions are reviewed, always as a sliding overlay. The onlyError
 * flag from newInstance survives recreation through arguments and saved state and is passed to
 * AnswerCardBuilder when the grid items are built. onActivityCreated takes the ExerciseData from
 * the nearest ExerciseDataHost. It binds the grid at once if the exercise is loaded, or otherwise
 * waits on its index LiveData. Tapping an item forwards its value to the ExerciseHost and hides
 * the card; the back key, the backdrop and the close button also hide it.
 */
package com.vallenix.android.question.common.answercard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AnswerCardBuilder;
import unnamed.BaseAnswerCardAdapter;
import unnamed.EventTracker;
import unnamed.ExerciseData;
import unnamed.ExerciseDataHost;
import unnamed.ExerciseHost;
import unnamed.SolutionAnswerCardAdapter;
import unnamed.ValueMapper;
import unnamed.ViewBinder;

public class SolutionAnswerCardFragment extends FbFragment {

    /**
     * Key for onlyError in both the arguments and the saved state.
     */
    private static final String KEY_ONLY_ERROR = "only.error";

    @BindView(R.id.content_container)
    ViewGroup sceneRoot;
    @BindView(R.id.answer_card_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.content_group)
    View contentGroup;
    private FbActivity.BackPressListener backCallback;
    private ExerciseData solutionData;
    private boolean onlyError;

    public static SolutionAnswerCardFragment newInstance(boolean onlyError) {
        SolutionAnswerCardFragment fragment = new SolutionAnswerCardFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_ONLY_ERROR, onlyError);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Giving the parent a click listener makes it consume taps, so they do not reach views
        // beneath the card.
        parent.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        View rootView = inflater.inflate(R.layout.solution_answer_card_fragment, parent, false);
        // Unlike the answering card, both the backdrop and the close button always hide this card.
        new ViewBinder(rootView).onClick(R.id.content_container, view -> {
            hideCard();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }).onClick(R.id.close, view -> {
            hideCard();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments win over saved state; when neither exists, onlyError keeps its default of
        // false.
        Bundle restoreBundle = getArguments();
        if (restoreBundle == null) {
            restoreBundle = savedInstanceState;
        }
        if (restoreBundle != null) {
            onlyError = restoreBundle.getBoolean(KEY_ONLY_ERROR);
        }
        backCallback = this::handleBack;
        getFbActivity().addBackPressListener(backCallback);
        // When the exercise is not loaded yet, binding waits for the index LiveData instead of
        // using empty data.
        solutionData = ExerciseHost.findAncestor(this, ExerciseDataHost.class).getExerciseData();
        if (solutionData.getExercise() != null) {
            postBindItems(createItemFactory());
        } else {
            solutionData.getIndexLiveData().observe(this, this::onLoaded);
        }
        EventTracker.logEvent(10030024L, new Object[]{"source", "解析过程"});
    }

    private boolean handleBack() {
        hideCard();
        return true;
    }

    /**
     * Only an index value of 1 triggers binding; any other value is ignored.
     */
    private void onLoaded(Integer index) {
        if (1 == index.intValue()) {
            postBindItems(createItemFactory());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backCallback != null) {
            getFbActivity().removeBackPressListener(backCallback);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before calling super so the flag is part of the bundle that gets saved.
        outState.putBoolean(KEY_ONLY_ERROR, onlyError);
        super.onSaveInstanceState(outState);
    }


    /**
     * Protected hook that lets a subclass supply a different adapter for each accent color.
     */
    protected ValueMapper<Integer, BaseAnswerCardAdapter> createItemFactory() {
        return this::createItem;
    }

    private BaseAnswerCardAdapter createItem(Integer accentColor) {
        // onlyError goes straight to buildCardData, so which questions appear depends on the flag
        // restored in onActivityCreated.
        BaseAnswerCardAdapter.CardItemList questionList = AnswerCardBuilder.buildCardData(solutionData, accentColor.intValue(), onlyError);
        return new SolutionAnswerCardAdapter(questionList, this::onSubmitted);
    }

    /**
     * Passes the tapped value to the nearest ExerciseHost, then slides the card out and logs the
     * item-click event with the solution source tag.
     */
    private void onSubmitted(Integer submit) {
        ExerciseHost host = ExerciseHost.findAncestor(this, ExerciseHost.class);
        host.setCount(submit);
        hideCard();
        EventTracker.logEvent(10030025L, new Object[]{"source", "解析过程"});
    }

    public static boolean isAnswerEqual(UserAnswer userAnswer, Answer answer) {
        return AnswerCardBuilder.isAnswerWrong(userAnswer, answer);
    }

    /**
     * Posting defers grid setup until the recycler runs its queued callbacks; bindItems then
     * slides the card in.
     */
    private void postBindItems(ValueMapper<Integer, BaseAnswerCardAdapter> adapterFactory) {
        recyclerView.post(() -> bindItems(adapterFactory));
    }

    private void bindItems(ValueMapper adapterFactory) {
        AnswerCardBuilder.setupCardGrid(recyclerView, adapterFactory);
        AnswerCardBuilder.showWithSlide(sceneRoot, contentGroup, recyclerView);
    }

    private void hideCard() {
        AnswerCardBuilder.hideWithSlide(this, sceneRoot, contentGroup);
    }
}
