/*
 * Shows one category's questions as a pull-to-refresh, paged list and decides what happens when a
 * question is tapped. The category comes from the arguments and gives the title and a view model
 * that loads pages. The list controller binds that view model to a presenter, which calls back
 * into apply for a chosen question. apply asks the server for membership and single-correction
 * counts, then either opens the exercise screen or shows a buy-or-practise dialog. When the
 * exercise screen returns with request code 18, its result is passed to the presenter so that list
 * row can be updated.
 */
package com.vallenix.android.module.shenlun.questions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.vip.data.EssayMemberWithCount;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.Callback2;
import unnamed.EventTracker;
import unnamed.LoadListController;
import unnamed.MemberRepository;
import unnamed.ShenlunQuestionListAdapter;
import unnamed.RouteRequest;
import unnamed.Router;

public class ShenlunQuestionListFragment extends FbFragment
        implements Callback2<ShenlunQuestion, ShenlunQuestion> {
    /**
     * Builds the list view from the layout and later drives paging through bindData and refresh.
     */
    private LoadListController<ShenlunQuestion, Integer, ShenlunQuestionViewHolder> adapter = new LoadListController<>();


    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    //region presenter
    private ShenlunQuestionListAdapter presenter;
    //endregion

    //region lifeCycle

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be read with the same class-name key the host activity used; a missing argument
        // makes the setText below fail.
        ShenlunCategory shenlunCategory = (ShenlunCategory) getArguments().getSerializable(ShenlunCategory.class.getName());
        View view = adapter.createView(inflater, container, R.layout.shenlun_question_list_fragment);

        view.findViewById(R.id.back_arrow)
                .setOnClickListener(this::onBackClick);
        ((TextView) view.findViewById(R.id.title))
                .setText(shenlunCategory.getName());
        return view;
    }

    private void onBackClick(View v) {
        getActivity().finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The view model and presenter are created here, after createContentView has built the view
     * that bindData needs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ShenlunCategory shenlunCategory = (ShenlunCategory) getArguments().getSerializable(ShenlunCategory.class.getName());

        ShenlunQuestionListViewModel shenlunQuestionListViewModel = new ShenlunQuestionListViewModel(shenlunCategory);
        // The presenter gets the view model's setAutoRefresh and this fragment as its callback, so
        // taps on questions reach apply.
        presenter = new ShenlunQuestionListAdapter(shenlunQuestionListViewModel::setAutoRefresh, this);

        // bindData must come before refresh so the first page has a view and presenter to land in.
        adapter.bindData(this, shenlunQuestionListViewModel, presenter)
                .refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 18 is the request code openExercise sets, so only results from the exercise screen are
        // handled here. Everything else goes to the superclass.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK && data != null) {
            long exerciseId = data.getLongExtra("exercise_id", 0);
            // An exercise id of 0 means there is nothing to update in the list.
            if (exerciseId == 0) return;
            long questionId = data.getLongExtra("question_id", 0);

            boolean submitted = data.getBooleanExtra("exercise_submitted", false);
            if( presenter != null ){
                presenter.updateQuestion(questionId, exerciseId, submitted);
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //endregion

    @Override
    public ShenlunQuestion apply(ShenlunQuestion question) {
        return checkQuestion(question);
    }

    // 先查询会员和单题批改次数，再决定直接练习还是弹框提示购买
    public ShenlunQuestion checkQuestion(ShenlunQuestion question) {
        // The request returns its result asynchronously and then shows dialogs, which need an
        // attached activity. Without one the question is returned untouched.
        if (getActivity() == null) return question;

        getDialogManager().showProgress(getFbActivity(), "");

        MemberRepository repository = MemberRepository.getInstance();

        // Tied to this fragment through the constructor. Every path that ends the request
        // dismisses the progress dialog shown above.
        ApiObserverNew<EssayMemberWithCount> observer = new ApiObserverNew<EssayMemberWithCount>(this) {
            @Override
            public void onData(EssayMemberWithCount essayMemberWithCount) {
                getDialogManager().dismissProgress();

                boolean isMember = essayMemberWithCount.isMember;
                // Practice opens directly when the user is a member or has at least one
                // single-question correction left. For example, a count of 1 with no membership
                // still opens it.
                boolean singleTimes = essayMemberWithCount.uniUser.getSingleCorrectCount() > 0;

                if (singleTimes || isMember) {
                    openExercise(question);
                    EventTracker.logEvent(10020500L,
                            "类型", "单题",
                            "状态", isMember ? "会员" : "有次数");
                } else {
                    // In this dialog, the negative button goes to purchase and the positive one
                    // opens practice anyway.
                    new AlertDialog.Builder(getActivity())
                            .dialogManager(getDialogManager())
                            // 当前身份为非会员，批改次数为0，弹框
                            .message("你的单题批改次数为0次，购买后可提交答案并批改")
                            .negativeText("去购买") // 取消
                            .positiveText("先练习")     // 确定
                            .listener(new AlertDialog.ButtonListener() {
                                @Override
                                public void onPositive() {
                                    openExercise(question);
                                    EventTracker.logEvent(10020500L,
                                            "类型", "单题",
                                            "状态", "无次数");
                                }

                                @Override
                                public void onNegative() {
                                    openMemberPay(question);
                                    EventTracker.logEvent(10020501L,
                                            "类型", "单题");
                                }
                            })
                            .build()
                            .show();
                }
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                getDialogManager().dismissProgress();
            }
        };
        repository.getEssayMemberWithCount()
                .subscribe(observer);
        // Returned at once, before the server answers. The decision is made later in onData.
        return question;
    }

    private void openExercise(ShenlunQuestion question) {
        if (question == null) return;

        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/shenlun/exercise")
                .putParam("questionId", question.getQuestionId())
                .putParam("exerciseId", question.getStatus() == 0 ? question.getExerciseId() : 0L)
                .putParam("sheetId", question.getSheetId())
                .putParam("sheetType", 26)
                .setRequestCode(18)
                .build();

        Router.getInstance().open(this, request);
    }

    private void openMemberPay(ShenlunQuestion question) {
        if (question == null) return;

        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/member/pay")
                .putParam("tiCourse", "shenlun")
                .putParam("fb_source", String.format("dtpg_practice_%s_%s", "shenlun", question.getQuestionId()))
                .build();
        // Opened from the context with no request code, so no result comes back to this fragment.
        Router.getInstance()
                .open(getContext(), request);
    }
}
