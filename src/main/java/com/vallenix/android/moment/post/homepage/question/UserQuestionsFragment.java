/*
 * Shows a user's questions in three tabs, each backed by its own paging loader taken from the
 * activity's ViewModel store. onActivityCreated reads the user id and replier flag, obtains the
 * loaders, builds the tabs and then attaches the empty/loading state view. Checking a tab calls
 * switchTab, which binds that tab's loader and a new adapter to the shared LoadListController and
 * asks the loader to refresh. Likes from any row go through requestLike, which observes the like
 * result and updates the Question once the request succeeds.
 */
package com.vallenix.android.moment.post.homepage.question;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.data.Question;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AnswerListLoader;
import unnamed.DensityUtils;
import unnamed.EmptyStateController;
import unnamed.ExploreLikeViewModel;
import unnamed.FocusedQuestionListLoader;
import unnamed.LoadListController;
import unnamed.PagingViewModel;
import unnamed.PullRefreshable;
import unnamed.QuestionActions;
import unnamed.QuestionContentAdapter;
import unnamed.ApiResult;
import unnamed.UserQuestionListLoader;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;

public class UserQuestionsFragment extends FbFragment implements PullRefreshable {
    @BindView(R.id.root_container)
    ViewGroup rootContainer;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.switcher)
    RadioGroup switcher;

    /**
     * Read from the arguments; decides the tab order and which tab starts checked.
     */
    private boolean isReplier;
    private UserQuestionListLoader askViewModel;
    private AnswerListLoader answerViewModel;
    private FocusedQuestionListLoader watchViewModel;
    /**
     * This single controller is rebound to whichever loader the current tab uses.
     */
    private LoadListController stateHelper = new LoadListController();
    private RadioButton questionRadio;
    private RadioButton replyRadio;
    private RadioButton watchRadio;
    /**
     * Shared by all tabs; each like request registers its observer here again.
     */
    private ExploreLikeViewModel likeHandler = new ExploreLikeViewModel();
    /**
     * Always holds the adapter of the most recently selected tab.
     */
    private QuestionContentAdapter questionAdapter;
    /**
     * 0 means ask, 1 answer and 2 watch, as set by switchTab; the empty view reads it to pick its
     * text.
     */
    private int currentTab;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must be non-null and carry user.id; is.replier defaults to false.
        long userId = getArguments().getLong("user.id");
        isReplier = getArguments().getBoolean("is.replier", false);
        boolean isSelf = userId == UserSession.getInstance().getUserId();

        initViewModels(userId);

        // Checking the first tab inside setupTabs fires its listener, so the first switchTab runs
        // here, before the state listener below is attached.
        setupTabs(isSelf, isReplier);

        stateHelper.setStateListener(createStatusView(rootContainer));

    }

    /**
     * The empty view text follows currentTab; any value other than 0, 1 or 2 falls back to a
     * generic message.
     */
    private EmptyStateController createStatusView(View root) {
        return new EmptyStateController(root.findViewById(R.id.pull_refresh_container), root.findViewById(R.id.loading), root.findViewById(R.id.hint)) {
            @Override
            public void showEmptyView(View emptyView) {
                super.showEmptyView(emptyView);
                String text;
                switch (currentTab) {
                    case 0:
                        text = "还没有提出任何问题";
                        break;
                    case 1:
                        text = "还没有回答任何问题";
                        break;
                    case 2:
                        text = "还没有围观任何问题";
                        break;
                    default:
                        text = "没有内容";
                        break;
                }
                setTextWithIcon(emptyView, text, R.drawable.list_empty);
            }
        };
    }

    /**
     * The loaders are scoped to the activity, so they outlive this fragment and are shared with
     * anything else in the activity that requests the same classes. The factory and its userId are
     * used only when a loader is first created.
     */
    private void initViewModels(long userId) {
        askViewModel = ViewModelProviders.of(getActivity(), new UserQuestionListLoader.Factory(userId)).get(UserQuestionListLoader.class);
        answerViewModel = ViewModelProviders.of(getActivity(), new AnswerListLoader.Factory(userId)).get(AnswerListLoader.class);
        watchViewModel = ViewModelProviders.of(getActivity(), new FocusedQuestionListLoader.Factory(userId)).get(FocusedQuestionListLoader.class);
    }

    /**
     * Builds a fresh adapter on every switch while the loaders keep their data. currentTab is
     * updated after bindData, so anything bindData triggers synchronously still reads the previous
     * tab.
     */
    private void switchTab(int position) {
        switch (position) {
            case 0:
                stateHelper.bindData(this, askViewModel, createListAdapter(askViewModel, getAskType()), false);
                askViewModel.refreshIfEmpty();
                break;
            case 1:
                stateHelper.bindData(this, answerViewModel, createListAdapter(answerViewModel, getAnswerType()), false);
                answerViewModel.refreshIfEmpty();
                break;
            case 2:
                stateHelper.bindData(this, watchViewModel, createListAdapter(watchViewModel, getWatchType()), false);
                watchViewModel.refreshIfEmpty();
                break;
        }
        currentTab = position;
    }

    /**
     * The feed type string is captured in the like listener, so a like is reported with the feed
     * of the tab it came from.
     */
    private QuestionContentAdapter createListAdapter(PagingViewModel pagingViewModel, String source) {
        QuestionActions actions = new QuestionActions.Builder()
                .setActionListener(question -> handleLike(source, question))
                .build(this);

        // The loader's setAutoRefresh is passed to the adapter as a callback.
        questionAdapter = new QuestionContentAdapter(pagingViewModel::setAutoRefresh, actions);

        return questionAdapter;
    }

    /**
     * Always returns true after sending the request.
     */
    private Boolean handleLike(String source, Question question) {
        requestLike(question, source);
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return stateHelper.createView(inflater, container, R.layout.moment_user_question_fragment);
    }

    /**
     * Removes earlier observers before observing again, so only the latest question's callback
     * handles the next result. reqId falls back to -1 when the question has no extend info.
     */
    private void requestLike(Question question, String source) {
        likeHandler.getLikeState(false).removeObservers(this);
        likeHandler.getLikeState(true).observe(this, r -> onLikeResult(question, r));
        long reqId = question.getExtendInfo() == null ? -1 : question.getExtendInfo().getReqId();
        likeHandler.like(question.getIsLiked(), question.getId(), 5, reqId, source);
    }

    /**
     * State 1 flips isLiked and then adjusts the count by the new state: unliked with 10 becomes
     * liked with 11, and liked with 11 becomes unliked with 10. State 2 shows a toast chosen from
     * the unchanged state. Only these two states remove the observer; any other state leaves it
     * waiting.
     */
    private void onLikeResult(Question question, ApiResult r) {
        switch (r.getState()) {
            case 1:
                question.setIsLiked(!question.getIsLiked());
                question.setLikeNum(question.getLikeNum() + (!question.getIsLiked() ? -1 : 1));
                likeHandler.getLikeState(false).removeObservers(this);
                break;
            case 2:
                ToastUtils.showShort(question.getIsLiked() ? "取消点赞失败" : "点赞失败");
                likeHandler.getLikeState(false).removeObservers(this);
                break;
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        ptrFrameLayout.setEnabled(enabled);
    }

    /**
     * Zero width with weight 1 makes the three tabs share the row equally. Replier profiles start
     * on the reply tab and others on the watch tab, and the starting tab is placed first.
     */
    private void setupTabs(boolean isSelf, boolean isReplier) {
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0f;
        questionRadio = createTabButton();
        questionRadio.setText("我的疑问");
        questionRadio.setOnCheckedChangeListener(this::onQuestionTabChecked);
        replyRadio = createTabButton();
        replyRadio.setText("我的回复");
        replyRadio.setOnCheckedChangeListener(this::onReplyTabChecked);
        watchRadio = createTabButton();
        watchRadio.setText("我的围观");
        watchRadio.setOnCheckedChangeListener(this::onWatchTabChecked);

        if (isReplier) {
            switcher.addView(replyRadio, 0, lp);
            switcher.addView(watchRadio, 1, lp);
            switcher.addView(questionRadio, 2, lp);
            replyRadio.setChecked(true);
        } else {
            switcher.addView(watchRadio, 0, lp);
            switcher.addView(questionRadio, 1, lp);
            switcher.addView(replyRadio, 2, lp);
            watchRadio.setChecked(true);
        }
    }

    /**
     * Runs on both check and uncheck; only the checked call switches tab and recolours, while
     * tracking happens on every call.
     */
    private void onQuestionTabChecked(CompoundButton v, boolean checked) {
        if (checked) {
            switchTab(0);
            questionRadio.setTextColor(getResources().getColor(R.color.fb_black));
            replyRadio.setTextColor(getResources().getColor(R.color.new_text_gray));
            watchRadio.setTextColor(getResources().getColor(R.color.new_text_gray));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onReplyTabChecked(CompoundButton v, boolean checked) {
        if (checked) {
            switchTab(1);
            questionRadio.setTextColor(getResources().getColor(R.color.new_text_gray));
            replyRadio.setTextColor(getResources().getColor(R.color.fb_black));
            watchRadio.setTextColor(getResources().getColor(R.color.new_text_gray));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onWatchTabChecked(CompoundButton v, boolean checked) {
        if (checked) {
            switchTab(2);
            questionRadio.setTextColor(getResources().getColor(R.color.new_text_gray));
            replyRadio.setTextColor(getResources().getColor(R.color.new_text_gray));
            watchRadio.setTextColor(getResources().getColor(R.color.fb_black));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Clears the radio circle so only the label shows; the text size is in sp, and the padding is
     * 14 dp on every side.
     */
    private RadioButton createTabButton() {
        RadioButton btn = new RadioButton(getContext());
        btn.setButtonDrawable(null);
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(getResources().getColor(R.color.moment_switcher));
        btn.setTypeface(btn.getTypeface(), Typeface.BOLD);
        btn.setTextSize(15.0f);
        int padding = DensityUtils.dp2px(14.0F);
        btn.setPadding(padding, padding, padding, padding);
        return btn;
    }

    /**
     * These feed type strings are passed as the like source for each tab.
     */
    private String getAskType() {
        return "vallenix.feeds.personal.qa.ask";
    }

    private String getAnswerType() {
        return "vallenix.feeds.personal.qa.answer";
    }

    private String getWatchType() {
        return "vallenix.feeds.personal.qa.watch";
    }
}
