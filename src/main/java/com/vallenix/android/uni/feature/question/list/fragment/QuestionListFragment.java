/*
 * Lists the questions for one course and key point taken from the fragment arguments. loadList
 * creates a QuestionListPager and a QuestionListAdapter3 and binds them into the
 * LoadListController view made in createContentView. A tap resumes or creates an exercise through
 * the Router, after a membership check for course "zhyynl". Results carrying REQ_CODE reach
 * onActivityResult, which hands the exercise id, sheet id and finished flag to the presenter. Row
 * selection is mirrored into the adapter's checked ids.
 */
package com.vallenix.android.uni.feature.question.list.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.feature.question.list.data.Question;
import com.vallenix.android.uni.fragment.base.BaseFragment;

import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.LoadListController;
import unnamed.MemberRepository;
import unnamed.ParamForm;
import unnamed.QuestionListAdapter3;
import unnamed.QuestionListPager;
import unnamed.RouteRequest;
import unnamed.Router;

public class QuestionListFragment extends BaseFragment {
    /**
     * Request code set on every route from openQuestion; onActivityResult ignores results that
     * carry any other value.
     */
    private static final int REQ_CODE = 18;

    private QuestionListPager presenter;

    private QuestionListAdapter3 selection;

    /**
     * Owns the list view: createContentView inflates through it and loadList later binds presenter
     * and adapter to it, an order the fragment lifecycle keeps because onActivityCreated runs
     * after the view exists.
     */
    private LoadListController<Question, Integer, QuestionViewHolder> listBinder = new LoadListController<>();

    private String course;
    private String pageTitle;
    private int keypointId;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return listBinder.createView(inflater, container, R.layout.question_list_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are optional; without them course and pageTitle stay null and keypointId stays
        // 0, and loadList still runs with those values.
        if (getArguments() != null) {
            course = getArguments().getString("ti_course");
            pageTitle = getArguments().getString("title");
            keypointId = getArguments().getInt("keypoint_id");
        }

        // loadList sets the title first, so titleBar must already be bound when onActivityCreated
        // runs.
        loadList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE) {
            boolean isFinish = false;
            // RESULT_OK marks the exercise finished and result code 202 marks it not finished; any
            // other code, such as a cancel, leaves the list untouched.
            if (Activity.RESULT_OK == resultCode) {
                isFinish = true;
            } else if (202 == resultCode) {
                isFinish = false;
            } else {
                return;
            }

            // parse create exercise id/sheet info
            long sheetId = 0;
            final long exerciseId = data.getLongExtra("key.exercise.id", 0);

            final String createForm = data.getStringExtra("key.exercise.create.form");
            // The sheet id is read only from the returned JSON create form; a form whose sheetId
            // param is "305" gives sheetId 305, while a missing form or param leaves it 0, as a
            // missing exercise id extra also gives 0.
            if (CollectionUtils.isNotEmpty(createForm)) {
                final ParamForm paramForm = JsonUtils.fromJson(createForm, ParamForm.class);
                if (paramForm != null && CollectionUtils.isNotEmpty(paramForm.getParam("sheetId"))) {
                    // Long.valueOf throws NumberFormatException if the param is not a decimal
                    // number.
                    sheetId = Long.valueOf(paramForm.getParam("sheetId"));
                }
            }

            presenter.updateQuestionStatus(sheetId, exerciseId, isFinish);
        }

    }

    private void loadList() {
        titleBar.setTitle(pageTitle);
        presenter = new QuestionListPager(course, keypointId);
        QuestionViewHolder.ItemListener itemListener = new QuestionViewHolder.ItemListener() {
            @Override
            public void onItemClick(Question question) {
                // Only course "zhyynl" gates opening on membership; every other course opens the
                // question directly.
                if (TextUtils.equals(course, "zhyynl")) {
                    // A progress dialog covers the asynchronous membership lookup; onData and
                    // handleError both dismiss it.
                    getDialogManager().showProgress(getActivity(), "");
                    MemberRepository.getInstance().isMemberOf(course).subscribe(new ApiObserverNew<Boolean>(QuestionListFragment.this) {
                        @Override
                        public void onData(Boolean vipMember) {
                            getDialogManager().dismissProgress();
                            // Members open the question at once; non-members get a dialog whose
                            // positive button still opens the question for practice and whose
                            // negative button goes to payment.
                            if (vipMember) {
                                openQuestion(question);
                            } else {
                                new AlertDialog.Builder(getActivity())
                                        .dialogManager(getDialogManager())
                                        .message("你需要购买会员，方可提交答案并批改")
                                        .negativeText("去购买")
                                        .positiveText("先练习")
                                        .listener(new AlertDialog.ButtonListener() {
                                            @Override
                                            public void onPositive() {
                                                openQuestion(question);
                                            }

                                            @Override
                                            public void onNegative() {
                                                openPayment(question);
                                            }
                                        })
                                        .build()
                                        .show();
                            }
                        }

                        @Override
                        public void handleError(Throwable e) {
                            // The base observer's error handling runs first, then the progress
                            // dialog is closed.
                            super.handleError(e);
                            getDialogManager().dismissProgress();
                        }
                    });
                } else {
                    openQuestion(question);
                }
            }

            @Override
            public void onSelectChanged(Question question, boolean selected) {
                if (selected) {
                    // Selection reported by each row, through its expand state, is mirrored into
                    // the adapter's checked-id collection by question id.
                    selection.getCheckedIds().add(question.getQuestionId());
                } else {
                    selection.getCheckedIds().remove(question.getQuestionId());
                }
            }
        };

        selection = new QuestionListAdapter3(presenter::setAutoRefresh, itemListener);
        listBinder.bindData(this, presenter, selection, true);
    }

    private void openQuestion(Question question) {
        // Unfinished means an exercise exists and has status 0: exerciseId 42 with status 0
        // resumes at "/<course>/exercise/42", while exerciseId 0 or status 1 creates a new
        // exercise for the question's sheet.
        final boolean unfinished = question.getExerciseId() > 0 && question.getStatus() == 0;
        RouteRequest request;
        if (unfinished) {
            request = new RouteRequest.Builder()
                    .setUrl(String.format("/%s/exercise/%s", course, question.getExerciseId()))
                    .setRequestCode(REQ_CODE)
                    .build();
        } else {
            final CreateExerciseApi.CreateExerciseForm createForm = CreateExerciseApi.CreateExerciseForm.genCommonForm(
                    question.getSheetId(), 29);
            request = new RouteRequest.Builder()
                    .setUrl(String.format("/%s/exercise/create", course))
                    .putParam("createForm", createForm)
                    .setRequestCode(REQ_CODE)
                    .build();
        }
        Router.getInstance().open(this, request);
    }

    private void openPayment(Question question) {
        // Builds the payment route for this course; fb_source carries course and question id, so
        // course "abc" and question 7 give "dtpg_practice_abc_7". Unlike openQuestion it sets no
        // request code and opens from getContext().
        final RouteRequest request = new RouteRequest.Builder()
                .setUrl("/member/pay")
                .putParam("tiCourse", course)
                .putParam("fb_source", String.format("dtpg_practice_%s_%s", course, question.getQuestionId()))
                .build();

        Router.getInstance().open(getContext(), request);
    }
}
