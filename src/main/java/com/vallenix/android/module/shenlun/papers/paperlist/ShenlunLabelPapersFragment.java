/*
 * Lists the papers under one label and runs the start, resume and download flows for them.
 * onActivityCreated builds a ShenlunPapersViewModel for the label with the review filter, plus a
 * ShenlunPaperListAdapter that reports row actions back to this fragment. A click first checks the
 * user's membership and remaining correction count, then routes to the exercise screen with a
 * request code. When that screen returns, its result updates the matching row through the same
 * adapter. A download from the row's menu sends a guest to login instead.
 */
package com.vallenix.android.module.shenlun.papers.paperlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.business.tiku.common.paper.data.Paper;
import com.vallenix.android.business.vip.data.EssayMemberWithCount;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.papers.ShenlunPapersViewModel;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import unnamed.AccountHelper;
import unnamed.EventLogger;
import unnamed.OffsetItemDecoration;
import unnamed.LoadListController;
import unnamed.MemberRepository;
import unnamed.ShenlunPaperListAdapter;
import unnamed.PdfDownloader;
import unnamed.RouteRequest;
import unnamed.Router;

public class ShenlunLabelPapersFragment extends FbFragment implements PaperViewHolder.PaperActionListener {
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    /**
     * The same object is passed to bindData as the callback. It is kept here so onActivityResult
     * can push exercise changes into the list, and it is null until onActivityCreated has run.
     */
    private ShenlunPaperListAdapter presenter;
    private LoadListController<Paper, Integer, PaperViewHolder> adapter = new LoadListController<>();

    @Override
    public View createContentView(final LayoutInflater inflater,
                                  final ViewGroup container, final Bundle savedInstanceState) {
        return adapter.createView(inflater, container);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the label that the hosting activity stored under Label's class name.
        Label label = getArguments().getParcelable(Label.class.getName());
        ShenlunPapersViewModel viewModel = new ShenlunPapersViewModel(label, "review");
        ShenlunPaperListAdapter callback = new ShenlunPaperListAdapter(viewModel::setAutoRefresh, this);
        presenter = callback;
        adapter.bindData(this, viewModel, callback).refresh();
        recyclerView.addItemDecoration(new OffsetItemDecoration(getActivity()));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // Only results from the exercise screen are handled here: request code 18 as set in
        // startExercise, RESULT_OK, and non-null data. Everything else goes to the superclass.
        if (requestCode != 18 || resultCode != Activity.RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        long exerciseId = data.getLongExtra("exercise_id", 0);
        // An exercise id of 0, which is also the default when the extra is missing, means there is
        // nothing to update.
        if (exerciseId == 0) {
            return;
        }
        long paperId = data.getLongExtra("paper_id", 0);
        // A missing flag reads as false, so the exercise is treated as still in progress.
        boolean submitted = data.getBooleanExtra("exercise_submitted", false);
        if (presenter != null) {
            // If a result arrives before onActivityCreated, presenter is null and the update is
            // skipped.
            presenter.updateExercise(paperId, exerciseId, submitted);
        }
    }

    private Paper checkAndStartExercise(final Paper paper) {
        // The progress dialog stays up until the membership reply reaches onData.
        getDialogManager().showProgress(getFbActivity(), "");
        // Both ids are captured now, so the reply uses the values from the moment of the click.
        // For example, an in-progress exercise with id 42 resumes 42, while a submitted or absent
        // exercise gives 0.
        long paperId = paper.getId();
        // An unfinished exercise is resumed, otherwise a new one is started
        long exerciseId = paper.getExercise() != null && !paper.getExercise().isSubmitted()
                ? paper.getExercise().getId() : 0;
        MemberRepository.getInstance().getEssayMemberWithCount().subscribe(new ApiObserverNew<EssayMemberWithCount>(this) {
            @Override
            public void onData(final EssayMemberWithCount data) {
                getDialogManager().dismissProgress();
                boolean isMember = data.isMember;
                // A correction count above 0, or membership, starts the exercise directly, and the
                // logged status records which of the two applied.
                if (data.uniUser.getPaperCorrectCount() > 0 || isMember) {
                    startExercise(paperId, exerciseId);
                    EventLogger.log(10020500L, new Object[]{"类型", "套题", "状态", isMember ? "会员" : "有次数"});
                } else {
                    // With no count and no membership, the dialog offers two paths. The positive
                    // button starts the exercise anyway, and the negative button opens the member
                    // payment route; each path logs its own event.
                    new AlertDialog.Builder(getActivity())
                            .dialogManager(getDialogManager())
                            .message("你的套卷批改次数为0次，购买后可提交答案并批改")
                            .negativeText("去购买")
                            .positiveText("先练习")
                            .listener(new AlertDialog.ButtonListener() {
                                @Override
                                public void onPositive() {
                                    startExercise(paperId, exerciseId);
                                    EventLogger.log(10020500L, new Object[]{"类型", "套题", "状态", "无次数"});
                                }

                                @Override
                                public void onNegative() {
                                    openMemberPay(paperId);
                                    EventLogger.log(10020501L, new Object[]{"类型", "套题"});
                                }
                            }).build().show();
                }
            }
        });
        // Returns the paper unchanged, since the exercise only starts later from the reply.
        return paper;
    }


    @Override
    public void onPaperClick(final Paper paper) {
        // A detached fragment has no activity for the dialogs and routes, so the click is dropped.
        if (getActivity() == null) {
            return;
        }
        checkAndStartExercise(paper);
    }

    @Override
    public void onPaperDownload(final Paper paper) {
        // A guest is sent to login and gets no download.
        if (AccountHelper.getInstance().isTourist()) {
            AccountHelper.login(getFbActivity());
            return;
        }

        if (getActivity() != null) {
            // The download describes the paper by the shenlun course, the paper's id and its name.
            PdfDownloader.download(getFbActivity(),
                    PdfInfo.PaperPdfInfo.createPaperQuestionInfo("shenlun", paper.getId(), paper.getName()));
        }
    }

    private void startExercise(long paperId, long exerciseId) {
        // Request code 18 must match the check in onActivityResult, or the returning exercise
        // result will not update the row.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/shenlun/exercise")
                .putParam("paperId", paperId)
                .putParam("exerciseId", exerciseId)
                .putParam("sheetType", 1)
                .setRequestCode(18)
                .build();
        Router.getInstance().open(this, request);
    }

    private void openMemberPay(long paperId) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/member/pay")
                .putParam("tiCourse", "shenlun")
                .putParam("fb_source", String.format("tjpg_practice_%s_%s", "shenlun", paperId))
                .build();
        // The route is opened from the context with no request code, so no result comes back to
        // this fragment.
        Router.getInstance().open(getContext(), request);
    }
}
