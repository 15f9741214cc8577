/*
 * Shows the solutions of the questions a user has written notes on, for one keypoint of the
 * current course, reusing the answer-and-solution browser it extends. The question list first
 * comes from the local note cache via prepareQuestionIdWithAnswers, and both loaders fetch it from
 * the server and write it back to that cache. A bottom bar drives back, display settings,
 * collecting and progress seeking, and each click is logged before it acts. Collect toggles and
 * "update.note" broadcasts both refresh the sliding view, but only when it exists and the current
 * question needs it.
 */
package com.vallenix.android.kyzz.activity;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.ListNoteQuestionIdWithAnswerApi;
import com.vallenix.android.kyzz.broadcast.intent.UpdateAnswerIntent;
import com.vallenix.android.kyzz.data.QuestionIdWithAnswer;
import com.vallenix.android.kyzz.ui.bar.CollectSolutionBar;
import com.vallenix.android.kyzz.ui.question.QuestionPanel;

import java.util.List;

public class NoteSolutionActivity extends BrowseAnswerSolutionActivity {

	@ViewId(R.id.solution_bar)
	private CollectSolutionBar solutionBar;

	/**
	 * Routes the solution bar's buttons to this activity, logging each click under its own label
	 * first.
	 */
	private CollectSolutionBar.CollectSolutionBarDelegate solutionBarDelegate = new CollectSolutionBar.CollectSolutionBarDelegate() {

		@Override
		public void onBackClick() {
			getStatistics().logNoteSolutionBarButtonClick("返回");
			onBackPressed();
		}

		@Override
		public void onDisplaySettingClick(int positionX) {
			getStatistics().logNoteSolutionBarButtonClick("浏览设置");
			showDisplaySettingDialog(positionX);
		}

		@Override
		public void onCollectClick(boolean isCollected) {
			getStatistics().logNoteSolutionBarButtonClick("收藏");

			// The bar passes the state before the click, so it is flipped here; the bar is redrawn
			// with the new state before the inherited collect or uncollect call runs, so the icon
			// changes without waiting for it.
			isCollected = !isCollected;
			solutionBar.render(isCollected);

			collectOrUnCollectQuestion(isCollected);

			renderSlidingViewIfNeeded();
		}

		@Override
		public void onBrowseProgressClick(int positionX) {
			getStatistics().logNoteSolutionBarButtonClick("浏览进度");
			showPageSeekDialog(positionX);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the bar's click callbacks to the delegate above; without this the bar's buttons
		// reach no handler.
		solutionBarDelegate.delegate(solutionBar);
	}

	@Override
	protected void onBrowseAgain(boolean refresh) {
		getStatistics().logNoteSolutionBrowseAgainClick();
		super.onBrowseAgain(refresh);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_collect_solution;
	}

	@Override
	protected QuestionPanel.Mode getQuestionPanelMode(int questionIndex) {
		return QuestionPanel.Mode.SOLUTION;
	}

	@Override
	protected String getQuestionTitle() {
		return getKeypoint().getName();
	}

	@Override
	protected List<QuestionIdWithAnswer> prepareQuestionIdWithAnswers() {
		return getKeypointLogic().getNoteQuestionIdsFromLocal(getCourseId(), getKeypoint().getId());
	}

	/**
	 * Fetches the list on the calling thread and stores it in the local cache before returning it,
	 * so a later prepareQuestionIdWithAnswers sees the same data; request and API exceptions
	 * propagate to the caller.
	 */
	@Override
	protected List<QuestionIdWithAnswer> loadQuestionIdWithAnswersSync() throws RequestAbortedException,
			ApiException {
		int kpId = getKeypoint().getId();

		ListNoteQuestionIdWithAnswerApi listNoteQuestionIdWithAnswerApi = new ListNoteQuestionIdWithAnswerApi(
				getCourseId(), kpId);
		List<QuestionIdWithAnswer> questionIdWithAnswers = listNoteQuestionIdWithAnswerApi.syncCall(this);

		getKeypointLogic().saveNoteQuestionIdWithAnswers(getCourseId(), kpId, questionIdWithAnswers);

		return questionIdWithAnswers;
	}

	@Override
	protected void loadQuestionIdWithAnswersAsync() {
		final int kpId = getKeypoint().getId();

		new ListNoteQuestionIdWithAnswerApi(getCourseId(), kpId) {

			@Override
			protected void afterDecode(List<QuestionIdWithAnswer> questionIdWithAnswers) {
				super.afterDecode(questionIdWithAnswers);
				NoteSolutionActivity.this.questionIdWithAnswers = questionIdWithAnswers;
				getKeypointLogic().saveNoteQuestionIdWithAnswers(getCourseId(), kpId, questionIdWithAnswers);
			}

			@Override
			protected void onSuccess(List<QuestionIdWithAnswer> questionIdWithAnswers) {
				// Tells listeners that answers have changed, once the list has been decoded and
				// stored.
				mContextDelegate.sendLocalBroadcast(new UpdateAnswerIntent());
			}
		}.call(this);
	}

	@Override
	protected String getBrowseType() {
		return "note";
	}

	@Override
	protected void renderSolutionBar() {
		solutionBar.render(isQuestionCollected(viewPager().getCurrentItem()));
	}

	@Override
	protected int getTotalQuestionIndexCount() {
		// The total comes from the prefetcher's size rather than from the question id array.
		return solutionPrefetcher.size();
	}

	@Override
	protected boolean showQuestionSource() {
		return true;
	}

	@Override
	protected boolean isSolutionInitCollapse() {
		return false;
	}

	@Override
	protected String getBrowseFromStartTip() {
		return getString(R.string.browse_note_again_tip);
	}

	@Override
	protected boolean needReloadWhenBrowseAgain() {
		return true;
	}

	/**
	 * Returns true as soon as any loaded question still has a local note for this course; with no
	 * question ids the loop never runs and the result is false.
	 */
	@Override
	protected boolean hasRemainedQuestions() {
		for (int i = 0; i < getQuestionIds().length; i++) {
			if (getQuestionLogic().getNoteFromLocal(getCourseId(), getQuestionId(i)) != null) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected String getStatPage() {
		return "我的笔记解析";
	}

	@Override
	protected String getQuestionEmptyTip() {
		return getString(R.string.tip_no_more_note_questions);
	}

	@Override
	public void onBroadcast(Intent intent) {
		if (intent.getAction().equals("update.note")) {
			renderSlidingViewIfNeeded();
		}
		// Every broadcast, including "update.note", is still passed to the base class after the
		// optional sliding view refresh.
		super.onBroadcast(intent);
	}

	/**
	 * Redraws the sliding view only when the current question needs the sliding menu and the view
	 * has been created; while slidingView is null nothing happens.
	 */
	private void renderSlidingViewIfNeeded() {
		if (needShowSlidingMenu(getCurrentArrayIndex())) {
			if (slidingView != null) {
				renderSlidingView();
			}
		}
	}

	@Override
	protected boolean showUserAnswer() {
		return true;
	}
}
