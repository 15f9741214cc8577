package com.vallenix.android.module.kaoyan.sentence.study.actbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.api.KaoyanSentenceApis;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStep;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ubb.UbbView;

import unnamed.DialogParams;
import unnamed.JsonUtils;
import unnamed.SentenceRouter;
import unnamed.ValueConsumer;

/**
 * One study step of a sentence: the sentence on top, the step's own views below it and one
 * button. The step comes in the arguments; its current action is handed to setupStep. Answers go
 * to the server, and the next action, or the summary after the last one, replaces this screen.
 */
public abstract class BaseActionFragment<A extends BaseAction> extends FbFragment {

    private static final String KEY_TI_COURSE = "ti_course";
    private static final String KEY_SENTENCE_ID = "sentence_id";
    private static final String KEY_ACTION_ID = "action_id";
    private static final String KEY_STEP = "step";
    private static final String KEY_BIZ_ID = "biz_id";
    private static final String KEY_BIZ_TYPE = "biz_type";

    protected String tiCourse;
    protected int sentenceId;
    protected int actionId;
    protected String bizId;
    protected int bizType;

    protected View rootView;
    protected ViewGroup studyLayout;
    protected TextView stepName;
    protected UbbView sentenceUbb;
    protected ViewGroup stepContentLayout;
    protected TextView stepBtn;

    /**
     * Shown when the sentence is being studied elsewhere.
     */
    private DialogParams occupier;

    public static Bundle createArguments(String tiCourse, int sentenceId, int actionId, LDStep step,
                                         String bizId, int bizType) {
        Bundle args = new Bundle();
        args.putString(KEY_TI_COURSE, tiCourse);
        args.putInt(KEY_SENTENCE_ID, sentenceId);
        args.putInt(KEY_ACTION_ID, actionId);
        args.putSerializable(KEY_STEP, step);
        args.putString(KEY_BIZ_ID, bizId);
        args.putInt(KEY_BIZ_TYPE, bizType);
        return args;
    }

    public void setOccupier(DialogParams occupier) {
        this.occupier = occupier;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.kaoyan_sentence_action_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        studyLayout = view.findViewById(R.id.study_layout);
        stepName = view.findViewById(R.id.step_name);
        sentenceUbb = view.findViewById(R.id.sentence_ubb);
        stepContentLayout = view.findViewById(R.id.step_content_layout);
        stepBtn = view.findViewById(R.id.step_btn);

        Bundle args = getArguments();
        tiCourse = args.getString(KEY_TI_COURSE);
        sentenceId = args.getInt(KEY_SENTENCE_ID);
        actionId = args.getInt(KEY_ACTION_ID);
        bizId = args.getString(KEY_BIZ_ID);
        bizType = args.getInt(KEY_BIZ_TYPE);
        LDStep step = (LDStep) args.getSerializable(KEY_STEP);
        A action = (A) step.getCurAction();
        stepName.setText(action.getActionTitle());
        setupStep(step, action);
    }

    protected abstract void setupStep(LDStep step, A action);

    /**
     * Sends the answer (none for a step without one) and passes on whether the server took it as
     * right. On a lock the occupied dialog shows and the callback is not called.
     */
    protected void submitAnswer(A action, LDActionAnswer answer, ValueConsumer<Boolean> callback) {
        getDialogManager().showProgress(getActivity(), null);
        KaoyanSentenceApis.create(tiCourse)
                .answer(sentenceId, action.getActionId(), answer == null ? "" : JsonUtils.toJson(answer), bizId, bizType)
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        getDialogManager().dismissProgress();
                        callback.accept(rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        getDialogManager().dismissProgress();
                        if (MultiOccupiedLogic.showOccupiedDialogIfLocked(e, occupier)) {
                            return;
                        }
                        super.handleError(e);
                    }
                });
    }

    /**
     * Opens the next action of the sentence, or its summary when this was the last, in place of
     * this screen.
     */
    protected void openNextAction(LDStep step) {
        if (getActivity() == null) {
            return;
        }
        if (step.getNextActionId() > 0) {
            SentenceRouter.openSentenceStudyWithBiz(getActivity(), tiCourse, sentenceId, step.getNextActionId(), bizId, bizType);
        } else {
            SentenceRouter.openSentenceSummary(getActivity(), tiCourse, sentenceId, bizId, bizType);
        }
        getActivity().finish();
    }
}
