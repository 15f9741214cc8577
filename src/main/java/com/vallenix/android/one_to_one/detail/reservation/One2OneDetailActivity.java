/*
 * Shows one reservation's details as a header plus one tab page per visible module. onCreate shows
 * a loading dialog, requests the detail by reservationId and observes detailLiveData. Each posted
 * response runs renderDetail, which binds the header and title. renderDetail then builds the pager
 * and tabs, moves to the flagged module, opens the requested module once, and adds a share button
 * when allowed. Returning from request codes 2102 or 2103 loads the detail again, and that new
 * post renders the whole screen again.
 */
package com.vallenix.android.one_to_one.detail.reservation;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.one_to_one.One2OneKeApis;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.home.Lesson;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import unnamed.BasePagerAdapter;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.ExerciseNavigator;
import unnamed.ReservationGuideHelper;
import unnamed.InsetsHeader;
import androidx.lifecycle.MutableLiveData;
import unnamed.ReservationModuleViews;
import unnamed.ReservationViews;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ShareUrls;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class One2OneDetailActivity extends BaseActivity {
	/**
	 * Filled by the router from the path. It is used for the first load and for every reload in
	 * onActivityResult.
	 */
	@PathVariable
	private long reservationId;
	/**
	 * Module type to open right after the first render. Zero or a negative value means none. It is
	 * cleared after one attempt.
	 */
	@RequestParam
	private int autoOpenModuleType;

	/**
	 * Filled from the network callback with postValue, which delivers the value on the main
	 * thread. Because it is observed with the activity as lifecycle owner, renderDetail runs only
	 * while the activity is active.
	 */
	private MutableLiveData<ReservationDetail> detailLiveData = new MutableLiveData<>();
	@BindView(R.id.view_pager)
	ViewPager viewPager;
	@BindView(R.id.tablayout)
	TabLayout tabLayout;
	@BindView(R.id.title_bar)
	TitleBar titleBar;

	@Override
	public int getLayoutResId() {
		return R.layout.o2o_detail_activity;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		WindowUtils.setTransparentStatusBar(getWindow());
		WindowUtils.setStatusBarMode(getWindow(), 0);

		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
		titleBar.setBackgroundResource(R.drawable.o2o_detail_title_bar_bg);
		InsetsHeader.applyTopInset(titleBar, getResources().getDimensionPixelOffset(R.dimen.title_bar_h));

		// Loading is shown before the request starts and is dismissed at the top of renderDetail.
		// The observer can be registered after loadDetail because postValue delivers the value
		// later, on the main thread.
		dialogManager.showLoading(this, null);
		loadDetail(reservationId);
		detailLiveData.observe(One2OneDetailActivity.this, detail -> renderDetail(appBarLayout, detail));
	}

	private void renderDetail(AppBarLayout appBarLayout, ReservationDetail detail) {
		dialogManager.dismissLoading();
		// The loading dialog is dismissed before this early return, so a null value does not leave
		// a spinner on screen.
		if (detail == null) return;

		ViewBinder viewBinder = new ViewBinder(appBarLayout);
		ReservationViews.bindDetail(this, detail, viewBinder);
		ReservationViews.bindSummaryReport(detail.getReservation(), viewBinder);
		// Uses an empty title when the reservation has no subject.
		titleBar.setTitle(detail.getReservation().getSubject() != null ? detail.getReservation().getSubject().getTitle() : "");

		tabLayout.setupWithViewPager(viewPager);
		// This one filtered list drives the page listener, the pager, the initial selection and
		// the auto-open step, so their positions line up.
		List<ModuleModel> visibleModules = ReservationModuleViews.filterVisibleModules(detail.getModules());
		// On a re-render the tag check skips adding a listener, so the listener keeps the module
		// list it captured on the first render.
		setupPageListener(viewPager, visibleModules);
		ReservationPagerAdapter pagerAdapter = new ReservationPagerAdapter(detail, visibleModules);
		viewPager.setAdapter(pagerAdapter);
		// With fewer than four pages the tab mode is 1, otherwise it is 0. For example, 3 modules
		// give 1 and 5 give 0.
		tabLayout.setTabMode(pagerAdapter.getCount() < 4 ? 1 : 0);
		// Moves to the first flagged module. If no module is flagged, the pager stays on its
		// default page.
		for(int i = 0; i < visibleModules.size(); i++) {
			if(visibleModules.get(i).isSelected()) {
				viewPager.setCurrentItem(i);
				break;
			}
		}

		autoOpenModule(visibleModules, detail.getLesson());

		setupShareButton(detail);
		handleDetail(detail);

		// no modules: hide the tabs and pages
		if (CollectionUtils2.isEmpty(visibleModules)) {
			tabLayout.setVisibility(View.INVISIBLE);
			viewPager.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * An overridable hook that runs after the share button is set up. By default it shows the
	 * reservation guide.
	 */
	protected void handleDetail(ReservationDetail detail) {
		ReservationGuideHelper.showReservationGuide(this, detail);
	}

	private void setupPageListener(ViewPager viewPager, List<ModuleModel> modules) {
		// The pager's tag marks that a listener is already attached, so renders after a reload do
		// not add duplicate listeners.
		if (!(viewPager.getTag() instanceof ViewPager.OnPageChangeListener)) {
			ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Ignores positions outside the captured list, which can happen if a later
					// render has more pages than the first.
					if (CollectionUtils2.isEmpty(modules) || position >= modules.size()) return;
					// Only the pre-exercise, post-exercise and exclusive-materials pages log an
					// event. Other module types log nothing.
					switch (modules.get(position).getModuleType()) {
						case ModuleModel.TYPE_PRE_EXERCISE:
							EventTracker.logEvent(20017044L);
							break;
						case ModuleModel.TYPE_POST_EXERCISE:
							EventTracker.logEvent(20017045L);
							break;
						case ModuleModel.TYPE_EXCLUSIVE_MATERIALS:
							EventTracker.logEvent(20017046L);
							break;
					}
					// Walks the tab view tree: the tab layout's first child, then that child's
					// first child, which holds one view per tab, then child 1 of each tab, which
					// is taken as its TextView. The selected tab is made bold and the rest normal.
					// If the tree does not match, a cast or null error is caught and the styling
					// is skipped.
					try {
						ViewGroup container = (ViewGroup) tabLayout.getChildAt(0);

						ViewGroup tabFirstContent = (ViewGroup)container.getChildAt(0);
						for (int k = 0; k < tabFirstContent.getChildCount(); k++) {
							ViewGroup tabTV = (ViewGroup)tabFirstContent.getChildAt(k);
							TextView text = (TextView)tabTV.getChildAt(1);
							if (k == position) {
								text.setTypeface(Typeface.DEFAULT_BOLD);
							} else {
								text.setTypeface(Typeface.DEFAULT);
							}
						}
					}
					catch (Exception e){

					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			};
			viewPager.setTag(pageChangeListener);
			viewPager.addOnPageChangeListener(pageChangeListener);
		}
	}

	private void autoOpenModule(List<ModuleModel> visibleModules, Lesson lesson) {
		if (autoOpenModuleType <= 0) return;
		for (ModuleModel module : visibleModules) {
			if (module.getModuleType() == autoOpenModuleType) {
				openModule(module, lesson);
				break;
			}
		}
		// Cleared even when no visible module matched, so later renders after a reload never open
		// a module automatically.
		autoOpenModuleType = 0;
	}

	private void openModule(ModuleModel module, Lesson lesson) {
		// Only exercise and lesson-episode modules open anything. Other types do nothing. A
		// finished exercise opens its report; any other status, including STATUS_CORRECTED (20),
		// opens the exercise itself.
		switch (module.getModuleType()) {
			case ModuleModel.TYPE_PRE_EXERCISE:
			case ModuleModel.TYPE_POST_EXERCISE:
				ModuleModel.Exercise data = module.getData(ModuleModel.Exercise.class);
				if(module.getStatus() == ModuleModel.STATUS_FINISHED) {
					ExerciseNavigator.openReport(this, data.getTikuExercise());
				}else {
					ExerciseNavigator.openExercise(this, data.getTikuExercise());
				}
				break;
			case ModuleModel.TYPE_LESSON_EPISODE:
				// Uses the lesson from the reservation summary, not data from the module.
				ExerciseNavigator.openEpisode(this, lesson.getEpisode());
				break;
		}
	}

	/**
	 * The share button appears only when sharing is supported and the first post-exercise module
	 * is finished. The loop stops at the first post-exercise module whatever its status.
	 */
	private void setupShareButton(ReservationDetail detail){
		if(!detail.isSupportShare()){
			return;
		}
		if (!CollectionUtils2.isEmpty(detail.getModules())) {
			for (ModuleModel module : detail.getModules()) {
				if (module.getModuleType() == ModuleModel.TYPE_POST_EXERCISE) {
					if(module.getStatus() == ModuleModel.STATUS_FINISHED) {
						titleBar.setRightImageRes(R.drawable.o2o_title_bar_share);
						titleBar.setClickListener(new TitleBar.EmptyClickListener() {
							@Override
							public void onRightClick() {
								super.onRightClick();
								share(detail);
							}
						});
					}
					break;
				}
			}
		}
	}

	private void loadDetail(long reservationId) {
		One2OneKeApis.getApi().getReservationDetail(reservationId).subscribe(new ApiObserver<BaseRsp<ReservationDetail>>(this){
			@Override
			public void onData(BaseRsp<ReservationDetail> rsp) {
				// A response with no data closes the screen instead of rendering it.
				if (rsp.getData() == null) {
					finish();
					return;
				}
				detailLiveData.postValue(rsp.getData());
			}
		});
	}

	private void share(ReservationDetail detail) {
		// Without a share id, no dialog is shown.
		if(detail == null || TextUtils.isEmpty(detail.getShareId())){
			return;
		}
		// The dialog calls createShareItem for each channel it needs. The int array is passed
		// unchanged as the dialog's channel list.
		ShareDialog dialog = new ShareDialog(this, dialogManager, (shareChannel) -> createShareItem(detail, shareChannel), new
				int[]{5, 0, 1, 2, 4});
		dialog.show2(false);

		// The event is logged when the dialog opens, whether or not anything is shared.
		logSubjectEvent(detail);
	}

	private static ShareChannel.ShareInfoSource createShareItem(ReservationDetail detail, Integer shareChannel) {
		ShareInfo shareInfo = new ShareInfo();
		// The shared image URL gets the QR flag set to true for every channel except 5.
		shareInfo.setImageUrl(ShareUtils.withShowQrFlag(ShareUrls.shareDetailUrl(ReservationViews.getExercisePrefix(detail), detail.getShareId()), shareChannel.intValue() != 5));
		return ShareChannels.createSource(shareInfo, shareChannel.intValue());
	}

	private static void logSubjectEvent(ReservationDetail detail) {
		// Logs one event id when the exercise prefix equals the literal "xingce", and the other id
		// otherwise, including when the prefix is null.
		EventTracker.logEvent(TextUtils.equals("xingce", ReservationViews.getExercisePrefix(detail)) ? 20017039L : 20017040L);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These two request codes reload the detail without showing the loading dialog. The new
		// value re-renders the screen. All other codes go to the superclass.
		if (requestCode == 2102 || requestCode == 2103) {
			loadDetail(reservationId);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds one page per visible module, each being a NestedScrollView that wraps the view
	 * created for that module. Page titles are the module names.
	 */
	static class ReservationPagerAdapter extends BasePagerAdapter {
		private final List<ModuleModel> modules;
		private final ReservationDetail detail;

		private ReservationPagerAdapter(ReservationDetail detail, List<ModuleModel> modules) {
			// Keeps its own filtered copy. getCount, instantiateItem and getPageTitle all index
			// into this list.
			this.modules = ReservationModuleViews.filterVisibleModules(modules);
			this.detail = detail;
		}

		@Override
		public int getCount() {
			return modules.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			NestedScrollView view = new NestedScrollView(container.getContext());
			// The scroll view is added to the container and returned as the page key.
			// isViewFromObject matches it by identity, and destroyItem removes that same view.
			container.addView(view);
			ModuleModel module = modules.get(position);
			view.addView(ReservationModuleViews.createModuleView(detail, module, view));
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return modules.get(position).getName();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}
	}
}
