/*
 * Asks the user for a score and submits it with the current course set id. A score of -1 from the
 * score view counts as not scored and only shows a hint. On success a toast is shown and the
 * activity closes; the request shows the loading dialog class that FeedbackActivity declares.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.api.SubmitNpsApi;
import com.vallenix.android.kyzz.ui.bar.NpsBar;
import com.vallenix.android.kyzz.ui.profile.NpsView;

public class NpsActivity extends BaseActivity {

	@ViewId(R.id.nps_bar)
	private NpsBar npsBar;

	@ViewId(R.id.nps_view)
	private NpsView npsView;

	/**
	 * Submit handler wired to the bar in onCreate; the course set is read from the app config at
	 * click time, not when the activity starts.
	 */
	private NpsBar.NpsBarDelegate npsBarDelegate = new NpsBar.NpsBarDelegate() {
		@Override
		public void onSubmitClicked() {
			int score = npsView.getScore();
			// -1 is the score view's value when nothing is selected, so no request is made and the
			// user is told to pick a score.
			if (score == -1) {
				UIUtils.toast(R.string.tip_nps_not_scored);
			} else {
				int courseSetId = AppConfig.getInstance().getCourseSet().getId();
				new SubmitNpsApi(score, courseSetId) {
					@Override
					protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
						return FeedbackActivity.SubmitFeedbackDialog.class;
					}

					@Override
					public void onSuccess(Void aVoid) {
						UIUtils.toast(R.string.tip_nps_submit_done);
						// Closing happens only in onSuccess, so after a failed submit the user
						// stays on the screen and can try again.
						finish();
					}
				}.call(getActivity());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		npsBarDelegate.delegate(npsBar);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_nps;
	}
}
