/*
 * Connects the camp home screen to a CampHomeStatus each time bind is called with new data. The
 * first non-null bind creates a CampPathPresenter with a LevelPathDecoration and an adapter
 * supplied by the callback, and sets up the countdown toast. Later binds reuse the presenter and
 * only push the new status and click routing. Taps on list items, and the one-time automatic open
 * of the first stage, go through dispatchListItem. That method hands user, comment and
 * graduation-card items to the callback and opens the other stage types through CampRouter. The
 * bottom-bar buttons are rebound on every bind, and onActivityResult refreshes the view model
 * stored by the most recent bind.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampStage;
import com.vallenix.android.module.kaoyan.training.data.CampUser;
import com.vallenix.android.module.kaoyan.training.data.CommentData;
import com.vallenix.android.ui.pathlayout.PathLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class CampHomePresenter {

	/**
	 * createStageAdapter is called only once, on the first bind that has data. The boolean
	 * returned by onStageItem is ignored.
	 */
	public interface CampHomeCallback {

		BackgroundController createStageAdapter(ViewGroup container, LevelPathDecoration pathDecoration);

		void onUserItem(CampHomeStatus data);

		boolean onStageItem(CampHomeStatus data, CampStage stage);

		void onCommentItem(CampHomeStatus data);
	}

	protected final FbActivity activity;
	private final DialogManager dialogManager;
	private final PathLayout pathLayout;
	private String courseName;
	private int courseType;
	/**
	 * Once true, this presenter does not open the first stage automatically again. bind sets it
	 * the first time the stage list is non-empty.
	 */
	private boolean stageGuideShown;
	private CampHomeCallback callback;
	/**
	 * Created lazily by the first non-null bind. While it is null, bind has not yet received data.
	 */
	private CampPathPresenter stageList;
	/**
	 * The view model from the latest bind. onActivityResult does nothing while it is null.
	 */
	private CampHomeViewModel viewModel;

	public CampHomePresenter(FbActivity activity, DialogManager dialogManager, PathLayout pathLayout,
							 String courseName, int courseType, boolean stageGuideShown, CampHomeCallback callback) {
		this.activity = activity;
		this.dialogManager = dialogManager;
		this.pathLayout = pathLayout;
		this.courseName = courseName;
		this.courseType = courseType;
		this.stageGuideShown = stageGuideShown;
		this.callback = callback;
	}

	public void bind(CampHomeViewModel viewModel, CampHomeStatus status) {
		// A null status leaves the view model, the stage list and all views unchanged.
		if (null == status) return;
		ViewGroup container = activity.findViewById(R.id.container);
		this.viewModel = viewModel;
		((TextView) activity.findViewById(R.id.camp_switcher)).setText(status.getTitle());
		boolean firstInit = false;
		if (null == stageList) {
			firstInit = true;
			LevelPathDecoration decoration = new LevelPathDecoration(pathLayout);
			stageList = new CampPathPresenter(container, pathLayout, decoration, callback.createStageAdapter(container, decoration));
		}
		// The callback is replaced on every bind so that clicks use the newest status rather than
		// the one captured at first bind.
		stageList.setCallback(data -> onListItemClicked(status, data));
		stageList.updateStatus(status, false);
		
		// Acts only when firstInit is true, so the toast click handler and countdown are set up
		// once.
		showTargetToast(status, firstInit);
		//初始化底部切换按钮
		bindEntryButtons(activity, courseName, status);

		// The flag is set before dispatching, and the first stage is opened as if it had been
		// tapped.
		if (!stageGuideShown && CollectionUtils2.isNotEmpty(status.getCampStages())) {
			stageGuideShown = true;
			dispatchListItem(status, status.getCampStages().get(0));
		}
	}

	/**
	 * Returns dispatchListItem's result boxed, in the form the stage list callback expects.
	 */
	private Boolean onListItemClicked(CampHomeStatus data, BaseData item) {
		return dispatchListItem(data, item);
	}

	/**
	 * The listeners capture the current status, which is why they are reattached on every bind.
	 */
	private static void bindEntryButtons(Activity activity, String course, CampHomeStatus data) {
		ViewGroup container = activity.findViewById(R.id.container);
		ViewBinder bottomBar = new ViewBinder(container);
		bottomBar.setClickListener(R.id.camp_rank, v -> onRankClick(activity, data, v));
		bottomBar.setClickListener(R.id.group, v -> onCommunityClick(activity, data, bottomBar, v));
		bottomBar.setClickListener(R.id.check_in, v -> onCheckInClick(activity, course, data, bottomBar, v));

		// The stored flag means the community-entry guide shows only on the first bind that finds
		// it unset. That bind writes true, so later binds hide the guide.
		boolean showGuide = PreferenceUtils.getValue("com.vallenix.android.training_camp.pref", "KEY_SHOW_CAMP_COMMUNITY_ENTRY_GUIDE", false);
		if (showGuide) {
			bottomBar.setVisibility(R.id.group_guide, View.GONE);
		} else {
			bottomBar.setVisibility(R.id.group_guide, View.VISIBLE);
			PreferenceUtils.putValue("com.vallenix.android.training_camp.pref", "KEY_SHOW_CAMP_COMMUNITY_ENTRY_GUIDE", true);
		}
	}

	private static void onRankClick(Activity activity, CampHomeStatus data, View v) {
		CampRouter.openWebPage(activity, data.getRankH5Url(), "", 0);
		EventTracker.logEvent(50010300L, "from", "BottomTab");
		SensorsDataAutoTrackHelper.trackViewOnClick(v);

	}

	private static void onCommunityClick(Activity activity, CampHomeStatus data, ViewBinder bottomBar, View v) {
		Router.getInstance().open(activity, String.format(Locale.CHINESE, "/moment/community/%d", data.getCampCommunityId()));
		// Opening the community clears both the new-message badge and the entry guide.
		bottomBar.setVisibility(R.id.new_message_notification, View.GONE).setVisibility(R.id.group_guide, View.GONE);
		EventTracker.logEvent(50010400L, new Object[0]);
		EventTracker.logEvent(10013256L, "course", data.getTiCourse());
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private static void onCheckInClick(Activity activity, String course, CampHomeStatus data, ViewBinder bottomBar, View v) {
		// Needs a non-null getUserVO for the nickname and avatar passed to the check-in page.
		CampRouter.openCheckIn(activity, course, data.getProductId(), 0, data.getUserVO().getNickName(), data.getUserVO().getHeadUrl());
		bottomBar.setVisibility(R.id.check_in_notification, View.GONE);
		EventTracker.logEvent(50010202L, "course", course);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Shows or hides the check-in badge that onCheckInClick clears.
	 */
	public void setCheckInNotification(boolean show) {
		ViewBinder bottomBar = new ViewBinder(activity.findViewById(R.id.container));
		bottomBar.setVisible(R.id.check_in_notification, show);
	}

	/**
	 * Posts the countdown update 100 ms later on pathLayout, with first set to false, so
	 * showCountdown makes the toast visible without the slide animation.
	 */
	protected void showTargetToast(CampHomeStatus data, boolean first) {
		if (!first) return;
		TextView toastView = activity.findViewById(R.id.target_toast);
		toastView.setOnClickListener(v -> onTargetToastClick(data, v));
		pathLayout.postDelayed(() -> updateCountdown(data, toastView), 100);
	}

	private void onTargetToastClick(CampHomeStatus data, View v) {
		CampRouter.openTasks(activity, courseName, data.getCourseId(), data.getProductId(), courseType);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void updateCountdown(CampHomeStatus data, TextView textView) {
		CampHomeUtils.showCountdown(data, pathLayout, textView,false);
	}

	protected void openStage(FbActivity activity, CampHomeStatus data, CampStage stage) {
		CampRouter.openCampStage(activity, data, stage);
	}

	/**
	 * Returns true only for user and comment items. Stage items always return false, even when a
	 * stage is opened, and stage types not listed here do nothing.
	 */
	private boolean dispatchListItem(CampHomeStatus data, BaseData item) {
		if (item instanceof CampUser) {
			callback.onUserItem(data);
			return true;
		}
		if (item instanceof CommentData) {
			callback.onCommentItem(data);
			return true;
		}
		if (item instanceof CampStage) {
			CampStage stage = (CampStage) item;
			switch (stage.getType()) {
				case CampStage.TYPE_ENTRANCE_TEST:
					openStage(activity, data, stage);
					EventTracker.logEvent(50011106L);
					break;
				case CampStage.TYPE_COMMON_EXERCISE:
				case CampStage.TYPE_SUPPLEMENTARY:
					openStage(activity, data, stage);
					// Logs "已完成" for a passed stage and "新开启" for any other status.
					EventTracker.logEvent(50011107L, "type", stage.getStatus() == CampStage.STATUS_OPEN_PASSED ? "已完成" : "新开启");
					break;
				case CampStage.TYPE_FINAL_EXAM:
					openStage(activity, data, stage);
					break;
				case CampStage.TYPE_GRADUATION_CARD:
					callback.onStageItem(data, stage);
					EventTracker.logEvent(50011108L);
					break;
				case CampStage.TYPE_ENHANCE_EXAM:
				case CampStage.TYPE_STAGE_EXAM:
				case CampStage.TYPE_AWARD:
					openStage(activity, data, stage);
					break;
			}
		}
		return false;
	}

	/**
	 * Request 1999 refreshes on any result and passes the congratulation flag only for RESULT_OK.
	 * Request 1997 refreshes, without congratulation, only on RESULT_OK. Other request codes are
	 * ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1999:
				if (null != viewModel) viewModel.refresh(resultCode == Activity.RESULT_OK);
				break;
			case 1997:
				if (resultCode == Activity.RESULT_OK && null != viewModel) viewModel.refresh(false);
				break;
		}
	}

}
