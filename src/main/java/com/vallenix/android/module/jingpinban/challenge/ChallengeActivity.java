/*
 * Shows the detail screen for one challenge and starts it or opens its report. The ViewModel is
 * built from userChallengeId and publishes a detail or an error. showDetail and showError react to
 * these by filling in the title, the rule, the hint line, the entry label and a short rank list.
 * The entry button cannot be clicked until a detail arrives. Tapping it fetches a fresh detail and
 * routes to an exercise page or a report page, depending on exercise type and completion. Pages
 * opened with request code 301 that return RESULT_OK cause onActivityResult to reload the detail,
 * which refreshes the screen through the same observer.
 */
package com.vallenix.android.module.jingpinban.challenge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.ChallengeDetail;
import com.vallenix.android.module.jingpinban.common.ChallengeRank;
import com.vallenix.android.module.jingpinban.utils.BaseActivityResultActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.ui.expandabletextview.ExpandableTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChallengeDetailViewModel;
import unnamed.ChallengeRankAdapter;
import unnamed.ExpandHelper;
import unnamed.IoScheduler;
import unnamed.LectureDividerDecoration;
import unnamed.MainScheduler;
import unnamed.RouteRequest;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class ChallengeActivity extends BaseActivityResultActivity implements View.OnClickListener {

    /**
     * Challenge id marked as a route path variable. It keys the ViewModel factory, the reload in
     * onActivityResult, the detail fetch on start, and the userLectureId parameter of the
     * rank-list route.
     */
    @PathVariable
    private int userChallengeId;

    // views
    @BindView(R.id.jpb_challenge_name)
    TextView name;
    @BindView(R.id.jpb_challenge_rule)
    ExpandableTextView rule;
    @BindView(R.id.jpb_challenge_rule_expandable_icon)
    ImageView ruleExpandableIcon;
    @BindView(R.id.jpb_task_challenge_hint)
    TextView challengeHint;
    @BindView(R.id.jpb_challenge_start_entry)
    TextView challengeEntry;
    @BindView(R.id.jpb_challenge_rank_all_entry)
    View rankListEntry;
    @BindView(R.id.jpb_challenge_rank_list)
    RecyclerView rankRecyclerView;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.hint)
    TextView hint;

    @BindView(R.id.jpb_task_challenge_list_title)
    View rankListTitle;
    @BindView(R.id.jpb_task_challenge_no_list)
    TextView noRankHint;

    @BindView(R.id.jpb_task_challenge_rule_wrapper)
    View ruleWrapper;
    @BindView(R.id.jpb_challenge_rank_wrapper)
    View rankWrapper;

    private ExpandHelper ruleExpander;
    private ChallengeRankAdapter rankAdapter;

    private ChallengeDetailViewModel viewModel;
    /**
     * Copy of isComplete from the last detail shown; written only in showDetail.
     */
    private boolean complete;

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_challenge_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draws the content behind the status bar, makes the bar transparent and uses dark
        // status-bar icons so they stay readable on a light background.
        WindowUtils.applyImmersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.applyLightStatusBar(getWindow());

        rankAdapter = new ChallengeRankAdapter();
        rankRecyclerView.setAdapter(rankAdapter);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rankRecyclerView.addItemDecoration(new LectureDividerDecoration());

        // The factory passes userChallengeId into the ViewModel, so it has to be set before
        // onCreate runs; the two observers below are the only paths that update the screen from
        // loaded data.
        ChallengeDetailViewModel.ChallengeDetailViewModelFactory factory = new ChallengeDetailViewModel.ChallengeDetailViewModelFactory(userChallengeId);
        viewModel = ViewModelProviders.of(this, factory).get(ChallengeDetailViewModel.class);
        viewModel.getDetail().observe(this, this::showDetail);
        viewModel.getError().observe(this, this::showError);

        // setOnClickListener also makes the view clickable, so setClickable(false) has to come
        // after it; the button stays inert until showDetail enables it.
        challengeEntry.setOnClickListener(this);
        challengeEntry.setClickable(false);

        rankListEntry.setOnClickListener(this);

        // The rule text starts collapsed to three lines, and the icon toggles expansion;
        // setRuleExpandable reacts when the helper reports a change in expandability.
        ruleExpander = new ExpandHelper(rule, ruleExpandableIcon);
        ruleExpander.setCollapsedLines(3);
        ruleExpander.setOnExpandStateChangeListener((enable, clickable) -> setRuleExpandable(enable, clickable));
        ruleExpander.setExpanded(false);

    }

    /**
     * Hides the spinner and shows the hint view in place of the content; the content wrappers are
     * not made visible on this path.
     */
    private void showError(Throwable throwable) {
        loading.setVisibility(View.GONE);
        hint.setVisibility(View.VISIBLE);
        // With a null throwable or message the hint keeps whatever text it already had.
        if (throwable != null && throwable.getMessage() != null) {
            hint.setText(throwable.getMessage());
        }

        ApiObserverNew.handleErrorWithToast(throwable, false);
    }

    /**
     * The clickable flag is ignored. When expansion is possible, tapping the rule text is routed
     * to the icon so the whole text toggles the state.
     */
    private void setRuleExpandable(boolean enable, boolean clickable) {
        if (!enable) {
            ruleExpandableIcon.setVisibility(View.GONE);
        } else {
            ruleExpandableIcon.setVisibility(View.VISIBLE);
            rule.setOnClickListener(this::onRuleIconClick);
        }
    }

    /**
     * Reuses the icon's own click handling and records the tap on the text view for analytics.
     */
    private void onRuleIconClick(View view) {
        ruleExpandableIcon.performClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the detail, whatever the request code. The viewModel check covers
        // results that arrive before onCreate has set it.
        if (resultCode == Activity.RESULT_OK && viewModel != null) {
            viewModel.loadDetail(userChallengeId);
        }
    }

    protected void showDetail(ChallengeDetail detail) {
        loading.setVisibility(View.GONE);

        // A null detail shows the hint and leaves the rule, the entry and the rank sections
        // hidden.
        if (detail == null) {
            hint.setVisibility(View.VISIBLE);
            return;
        }

        if (detail.getPrimeChallenge() != null) {
            name.setText(detail.getPrimeChallenge().getTitle());
            rule.setText(detail.getPrimeChallenge().getRuleDesc());
        }

        // 刷新提示信息
        if (detail.getUserRank() != null && detail.getUserRank().getFinishType() == 2) {
            // 超时未完成，无法获得排名
            challengeHint.setText("未在规定时间内进行挑战，无法参加排名");
            challengeHint.setTextColor(0xffaeb6c2);
        } else if (detail.getFinishedCount() <= 0) {
            // Reached when the user rank is missing or its finishType is not 2; a count of zero or
            // less shows the plain no-finisher text.
            challengeHint.setText(getString(R.string.jpb_task_challenge_no_complete_user));
        } else {
            // The count is formatted into the string resource and the result is parsed as HTML, so
            // markup in the resource is styled.
            challengeHint.setText(Html.fromHtml(getString(R.string.jpb_task_challenge_complete_user, detail.getFinishedCount())));
        }
        this.complete = detail.isComplete();

        // This local holds a string resource id and hides the hint view field inside this method.
        int hint = detail.isComplete() ?
                R.string.jpb_task_challenge_view_report : R.string.jpb_task_challenge_start_now;
        challengeEntry.setText(getResources().getString(hint));
        // Only now can the entry be clicked, so onClick always finds a loaded detail after the
        // first successful load.
        challengeEntry.setClickable(true);

        List<ChallengeRank> list = buildRankList(detail);
        // 显示列表标题或无排名提示
        if (list == null || list.size() == 0) {
            rankListTitle.setVisibility(View.GONE);
            noRankHint.setVisibility(View.VISIBLE);
        } else {
            rankListTitle.setVisibility(View.VISIBLE);
            noRankHint.setVisibility(View.GONE);

        }
        // The adapter also receives null or empty lists; only the title and no-rank hint
        // visibility depend on the size.
        rankAdapter.setRanks(list);

        // The content sections are revealed only after a non-null detail has been bound, so the
        // user never sees empty sections.
        ruleWrapper.setVisibility(View.VISIBLE);
        challengeHint.setVisibility(View.VISIBLE);
        challengeEntry.setVisibility(View.VISIBLE);
        rankWrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jpb_challenge_start_entry) {

            ChallengeDetail detail = viewModel.getDetail().getValue();
            // The cached detail only decides whether an exercise exists. Without one, the tap is
            // recorded and nothing opens.
            if (detail == null || detail.exercise == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // A zero elapsed time sends a start call whose response is ignored. It is not awaited,
            // so it may complete before or after the detail fetch below.
            if (detail.getElapsedSeconds() == 0) {
                JPBKeApi.getApi().challengeStart(detail.getId())
                        .subscribeOn(IoScheduler.io())
                        .observeOn(IoScheduler.io())
                        .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                            @Override
                            public void onData(BaseRsp<Boolean> response) {
                                // 结果无需处理
                            }
                        });
            }

            // A fresh detail is fetched so that routing uses the current completion state and
            // elapsed seconds rather than the cached values.
            JPBKeApi.getApi().getChallengeDetail(userChallengeId)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserverNew<BaseRsp<ChallengeDetail>>(this) {
                        @Override
                        public void onData(BaseRsp<ChallengeDetail> response) {
                            ChallengeDetail detail = response.getData();

                            ChallengeDetail.Exercise exercise = detail.exercise;
                            // Type 1 routes to the math paths. For example, tikuExerciseId 42 with
                            // 30 elapsed seconds opens
                            // "/exercise/math/42?exerciseElapsedSeconds=30" when unfinished, or
                            // "/exercise/math/report/42" when complete.
                            if (1 == exercise.exerciseType) {
                                if (detail.isComplete()) {
                                    Router.getInstance().open(ChallengeActivity.this.getSelf(),
                                            String.format("/exercise/math/report/%s", detail.exercise.tikuExerciseId));
                                } else {
                                    String url = String.format("/exercise/math/%s?exerciseElapsedSeconds=%s",
                                            detail.exercise.tikuExerciseId,
                                            detail.getElapsedSeconds());
                                    // Opened with request code 301 so that a RESULT_OK on return
                                    // reloads this screen.
                                    Router.getInstance().open(ChallengeActivity.this.getSelf(), url, 301);
                                }
                            } else if (2 == exercise.exerciseType) {
                                if (detail.isComplete()) {
                                    Router.getInstance().open(ChallengeActivity.this.getSelf(),
                                            String.format("/%s/exercise/%s/report",
                                                    exercise.tikuPrefix, exercise.tikuExerciseId));
                                } else {
                                    // Type 2 builds the path from tikuPrefix. Pausing is disabled,
                                    // quitting is forbidden and the countdown resumes from the
                                    // elapsed seconds. Any other type opens nothing.
                                    String url = String.format("/%s/exercise/%s?enablePause=false&forbiddenQuit=true&forceCountDown=1&countDownElapsedSeconds=%s",
                                            exercise.tikuPrefix, exercise.tikuExerciseId, detail.getElapsedSeconds());
                                    Router.getInstance().open(ChallengeActivity.this.getSelf(), url, 301);
                                }

                            }

                        }
                    });

        } else if (v.getId() == R.id.jpb_challenge_rank_all_entry) {
            // The rank list gets the challenge id as userLectureId, ids taken from the ViewModel
            // and the title currently shown.
            Router.getInstance().open(this,
                    new RouteRequest.RouteRequestBuilder()
                            .setUrl("/jingpinban/ranklist")
                            .putParam("userLectureId", userChallengeId)
                            .putParam("lectureId", viewModel.getPrimeLectureId())
                            .putParam("rankId", viewModel.getPrimeChallengeId())
                            .putParam("isSingleDay", true)
                            .putParam("rankType", 1)
                            .putParam("name", name.getText())
                            .build());
        }
        // Every click reaches this tracking call except the early return above, which records the
        // tap itself.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns null for a null detail. Otherwise it returns up to three leading ranks, then the
     * user's own rank appended when it is not already among them.
     */
    protected List<ChallengeRank> buildRankList(ChallengeDetail detail) {
        if (detail == null) {
            return null;
        }

        List<ChallengeRank> list = new ArrayList<ChallengeRank>();
        // Caps the list at three and treats a null rank list as empty.
        int size = Math.min(detail.getRanks() == null ? 0 : detail.getRanks().size(), 3);
        // 存在排名，则展示前三
        boolean userRankFound = false;
        for (int i = 0; i < size; i++) {
            ChallengeRank rank = detail.getRanks().get(i);
            // Matching depends on ChallengeRank.equals against the user's rank; null entries are
            // still added but never match.
            if (rank != null && rank.equals(detail.getUserRank())) {
                userRankFound = true;
            }
            list.add(rank);
        }

        // 未在列表中找到用户排名，则在末尾添加用户
        if (!userRankFound && detail.getUserRank() != null && detail.getUserRank().getFinishType() != 2) {
            // Ranks for users A, B, C, D with the user at D give A, B, C, D; with the user at B
            // they give A, B, C. A user rank with finishType 2 is never appended.
            list.add(detail.getUserRank());
        }
        return list;
    }
}
