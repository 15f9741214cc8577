/*
 * Shows one PK question and submits the player's choice for scoring. The host sets a Callback2
 * before the activity is created. onActivityCreated then reads the question from the callback's
 * cache, or shows a loading state and waits on its live data. showQuestion builds the question
 * view, whose renderer adds the description and the option panel. Option states live in an
 * activity-scoped ExerciseViewModel, so they survive the re-render done after each scored answer.
 * Types 1 and 5 submit on every choice change, type 2 submits through the next button, and each
 * result goes back through the callback.
 */
package com.vallenix.android.module.pk.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.OptionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.OptionPanel;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.TimeUnit;

import unnamed.ApeLog;
import unnamed.BroadcastRegistry;
import unnamed.ChoiceAnswerUtils;
import unnamed.ExerciseViewModel;
import unnamed.OptionSolutionView;
import unnamed.QuestionListCache;
import unnamed.QuestionTypes;
import unnamed.QuestionViewBuilder;
import unnamed.QuestionViewFactory;
import unnamed.RemoteLogger;
import unnamed.ScoreInfoSocketRequest;
import unnamed.UbbMarkController;
import unnamed.ViewHelper;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;
import unnamed.ArrayUtils2;
import unnamed.JsonUtils3;
import unnamed.DensityUtils2;

public class PkQuestionFragment extends FbFragment implements BroadcastRegistry.BroadcastListener {
    private static final String TAG = PkQuestionFragment.class.getName();
    private static final String COURSE_PREFIX = "COURSE_PREFIX";
    private static final String EXERCISE_ID = "EXERCISE_ID";
    private static final String QUESTION_ID = "QUESTION_ID";
    private static final String ARRAY_INDEX = "ARRAY_INDEX";
    @BindView(R.id.pk_option_container)
    LinearLayout optionContainer;
    @BindView(R.id.pk_question_next)
    View nextQuestionView;
    protected String coursePrefix;                //课程前缀
    protected int exerciseId;                     //试卷id
    protected Question question;                  //题目
    protected long startTime;                     //记录开始时间
    protected int arrayIndex;                     //题目的index
    protected Callback2 callback;                  //回调处理
    protected ChoiceAnswer choiceAnswer;
    /**
     * Stored in the bundle as an int and widened to long when read back.
     */
    private long questionId;                      //题目id
    /**
     * Shared question cache obtained from the callback. It supplies both the question and its
     * position for this id.
     */
    private QuestionListCache repository;
    /**
     * Assigned only when addOptionPanel finds accessories. The next button reads its choices.
     */
    private OptionPanel optionPanel;

    /**
     * Packs the arguments that onActivityCreated reads back. The callback is not part of the
     * bundle and must still be set through setCallback before the activity is created.
     */
    public static PkQuestionFragment newInstance(String coursePrefix, int exerciseId, int questionId, int arrayIndex) {
        PkQuestionFragment fragment = new PkQuestionFragment();

        Bundle bundle = new Bundle();
        bundle.putString(COURSE_PREFIX, coursePrefix);
        bundle.putInt(EXERCISE_ID, exerciseId);
        bundle.putInt(QUESTION_ID, questionId);
        bundle.putInt(ARRAY_INDEX, arrayIndex);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            coursePrefix = bundle.getString(COURSE_PREFIX);
            exerciseId = bundle.getInt(EXERCISE_ID, 0);
            questionId = bundle.getInt(QUESTION_ID, 0);
            arrayIndex = bundle.getInt(ARRAY_INDEX, 0);
        }
        // Without a callback there is no repository to read from, and an id of zero is the getInt
        // default for a missing argument. In either case the fragment stays blank instead of
        // loading.
        if (callback == null || exerciseId <= 0 || questionId <= 0) {
            ApeLog.logWarn(TAG, "Illegal param");
            return;
        }

        repository = callback.getRepository();
        // The index passed in the arguments is replaced by the question's position in the shared
        // cache, and that position is what the submitted UserAnswer carries.
        arrayIndex = repository.indexOfKey(questionId);
        question = repository.getValue(questionId);

        if (question != null) {
            showQuestion(question);
        } else {
            showLoading();
            // The observer is bound to this fragment's lifecycle.
            repository.getLiveData(questionId).observe(this, this::onQuestionLoaded);
        }
    }

    private void onQuestionLoaded(Question question) {
        this.question = question;
        hideLoading();
        showQuestion(question);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first time the page becomes visible is recorded. Later visibility changes keep
        // the original start, so the answer time covers the whole stay on this question.
        if (isVisibleToUser && startTime <= 0) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pk_question_fragment, container, false);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();

        nextQuestionView.setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View view) {
        // Only type 2 submits here, since types 1 and 5 were already submitted by onChoiceChanged.
        // showQuestion shows this button only for type 2.
        if (question.getType() == 2) {
            submitAnswer(optionPanel.getChoices());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * 显示题目
     */
    protected void showQuestion(Question question) {
        // Rendering is skipped once detached, because the view model and builder below need the
        // hosting activity.
        if (isDetached()) {
            return;
        }

        nextQuestionView.setVisibility(question.getType() == 2 ? View.VISIBLE : View.GONE);

        // Built with the same factory and activity as in addOptionPanel, so flags, answers and
        // option states are shared with the other pages this activity hosts.
        ExerciseViewModel viewModel = ViewModelProviders.of(getActivity(),
                new ExerciseViewModel.ExerciseViewModelFactory(coursePrefix))
                .get(ExerciseViewModel.class);

        View questionView = new QuestionViewBuilder().setQuestion(question)
                .setCollapsed(viewModel.isFlagged(question.id))
                .setRenderer((container, solution) ->
                        bindOptions(question, viewModel, container, solution))
                .build(getActivity())
                .createView(getActivity());

        // Clearing first makes a repeated call, such as the one after a successful submit, replace
        // the old view rather than stack a second copy.
        optionContainer.removeAllViews();
        ViewUtils.addViewMatchParent(optionContainer, questionView);
    }

    private void bindOptions(Question question, ExerciseViewModel viewModel, LinearLayout container, View solution) {
        Answer answer = viewModel.getUserAnswers().getAnswer(question.id);
        addOptionPanel(container, question, answer);
    }

    private void addOptionPanel(ViewGroup container, Question question, Answer answer) {
        // Judge types get a generated accessory and always pass this check. For other types with
        // no accessories, no option panel is built, a toast is shown, and the question is logged
        // remotely as JSON.
        if (ArrayUtils2.isEmpty(buildAccessories(question))) {
            ToastUtils.showShort("选项为空");
            RemoteLogger.getInstance().log("pk", null, "Warning: pk question empty accessories, question:" + JsonUtils3.toJson(question));
            return;
        }

        ExerciseViewModel viewModel = ViewModelProviders.of(getActivity(), new ExerciseViewModel.ExerciseViewModelFactory(coursePrefix)).get(ExerciseViewModel.class);


        int spacing10 = DensityUtils2.dp(10.0F);
        int spacing15 = DensityUtils2.dp(15.0F);

        // Description marks are bound to a key built from the question id.
        String savedRemarkKey = QuestionDescPanel.getDescKey(question.id);
        UbbMarkController ubbMarkController = new UbbMarkController(getActivity(), new UbbMarkController.StoredMarkSource(savedRemarkKey));
        QuestionDescPanel descPanel = new QuestionDescPanel(getContext());
        descPanel.showQuestion(question, ubbMarkController, QuestionViewFactory.findScrollParent(container));
        ViewHelper.addView(container, descPanel);
        ViewUtils.setMargins(descPanel, DensityUtils2.dp(20.0F), spacing15, DensityUtils2.dp(20.0F), 0);
        optionPanel = OptionPanel.createPanel(getContext(), question.getType());

        if (answer != null && answer instanceof ChoiceAnswer) {
            ChoiceAnswerUtils.parseIndexes(((ChoiceAnswer) answer).getChoice());
        }
        // States are read from the view model, and every change is written back through
        // saveOptionStates. This lets the rebuilt view after a submit start from the same option
        // states.
        OptionButton.QuestionState[] optionStates = viewModel.getOptionStates(question.id);
        optionPanel.render(question.type, OptionSolutionView.getOptionsFromAccessories(question.accessories), optionStates);
        optionPanel.setStateChangeListener(states ->
                saveOptionStates(viewModel, question, states));
        ViewUtils.addViewMatchWidth(container, optionPanel);
        // Every choice change reaches onChoiceChanged, which submits immediately only for types 1
        // and 5.
        optionPanel.setChoiceChangedListener(this::onChoiceChanged);
        ViewUtils.setMargins(optionPanel, 0, spacing15, 0, 0);
    }

    private static void saveOptionStates(ExerciseViewModel viewModel, Question question, OptionButton.QuestionState[] states) {
        viewModel.setOptionStates(question.id, states);
    }

    private void onChoiceChanged(int[] choices) {
        if (isChoiceType()) {
            submitAnswer(choices);
        }
    }

    //提交答案，并刷新
    protected void submitAnswer(int[] choices) {
        // The loading dialog opened here is closed in the request's onFinish. The callback is told
        // about the start before the answer is built.
        delegate.showDialog(BaseActivity.LoadingDataDialog.class);
        if (callback != null) {
            callback.onSubmitStart();
        }
        choiceAnswer = new ChoiceAnswer(choices);
        final UserAnswer userAnswer = new UserAnswer(question.getType(), question.getId(), arrayIndex);
        userAnswer.setAnswer(new ChoiceAnswer(choices));
        userAnswer.setAnswer(choiceAnswer);
        // Elapsed whole seconds since the page first became visible, rounded down and never below
        // 1. For example, 4700 ms gives 4 and 300 ms gives 1.
        userAnswer.setTime((int) Math.max(1L, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime)));
        // Each request scores exactly one answer.
        UserAnswer[] answers = {userAnswer};
        new ScoreInfoSocketRequest(coursePrefix, exerciseId, answers) {

            @Override
            protected void onSuccess(PkScoreInfo scoreInfo) {
                // Rebuilds the question view after scoring, with option states restored from the
                // view model, and then hands the score to the host.
                showQuestion(question);

                if (callback != null) {
                    callback.onAnswered(userAnswer, scoreInfo);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                choiceAnswer.setChoice("");
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Closes the dialog opened at the start of submitAnswer.
                delegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
            }
        }.call(getFbActivity());
    }

    private boolean isChoiceType() {
        // Types that submit as soon as a choice changes and have no next button.
        return 5 == question.getType() || 1 == question.getType();
    }

    /**
     * For judge types, a single option accessory of type 101 with two empty option texts is built.
     * Other types return the question's accessories unchanged. The result is used only for the
     * emptiness check in addOptionPanel.
     */
    private static Accessory[] buildAccessories(Question question) {
        if (QuestionTypes.isJudgeType(question.getType())) {
            OptionAccessory optionAccessory = new OptionAccessory();
            optionAccessory.setType(101);
            optionAccessory.setOptions(new String[]{"", ""});
            return new Accessory[]{optionAccessory};
        } else {
            return question.getAccessories();
        }
    }

    /**
     * Hooks implemented by the host. It supplies the shared question cache, is told when a submit
     * starts, and receives each answered question with the score returned for it.
     */
    public interface Callback2 {
        QuestionListCache getRepository();

        void onSubmitStart();

        void onAnswered(UserAnswer userAnswer, PkScoreInfo scoreInfo);
    }
}
