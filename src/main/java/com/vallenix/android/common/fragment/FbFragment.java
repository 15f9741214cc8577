/*
 * Base fragment that wraps each subclass's content view in a RelativeLayout it owns, so loading
 * and message overlays can be laid over the content. It forwards its lifecycle, back-press
 * listener and saved state to a per-fragment ExportItem delegate and to the hosting FbActivity.
 * onCreate must run before anything touches delegate or dialogManager. Resume, hidden,
 * view-created and visibility-hint events are also reported to SensorsDataAutoTrackHelper, with
 * the class name and page id as the page's screen URL and title.
 */
package com.vallenix.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.R;
import com.vallenix.android.common.activity.FbActivity;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityContainer;
import unnamed.ActivityLauncher;
import unnamed.BroadcastRegistry;
import unnamed.ExportItem;
import unnamed.PageUtils;
import unnamed.ReferrerHelper;
import unnamed.UiHelper;

public class FbFragment extends Fragment implements BroadcastRegistry.BroadcastListener, ActivityContainer, ScreenAutoTracker, PageUtils.TrackedPage {

    /**
     * Root view that onCreateView returns and that every overlay call targets; it stays null until
     * onCreateView runs, and only isProgressShowing guards against that.
     */
    private ViewGroup contentContainer;

    private ActivityLauncher themeHelper;

    /**
     * Created in onCreate; it receives each lifecycle callback this class forwards and holds the
     * back-press listener registration.
     */
    public ExportItem delegate;

    FbActivity.BackPressListener activityListener;

    /**
     * Built in onCreate from this fragment's Lifecycle and handed out by getDialogManager.
     */
    DialogManager dialogManager;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        delegate = new ExportItem(this);
        delegate.onCreate(state);
        dialogManager = new DialogManager(getLifecycle());
        themeHelper = new ActivityLauncher(this);
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // Only on re-creation from saved state: the activity gets this fragment together with the
        // bundle that onSaveInstanceState earlier passed to its onFragmentCreated.
        if (state != null) {
            getFbActivity().onFragmentDestroyed(this, state);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        contentContainer = new RelativeLayout(getFbActivity());
        View contentView = createContentView(inflater, contentContainer, state);
        ButterKnife.bind(this, contentView);
        contentContainer.addView(contentView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setUpList();
        onContentReady();
        return contentContainer;
    }

    /**
     * Sets up the fragment's list once its content view sits in the container (so the list has
     * its layout params); does nothing by default.
     */
    public void setUpList() {
    }

    /**
     * Subclasses override this to supply their layout; the default returns null, so the base class
     * shows no content of its own.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return null;
    }

    protected void onContentReady() {
    }

    /**
     * Replaces any listener set earlier, so at most one listener from this method is registered
     * with the delegate at a time; onDestroy removes it. Call only after onCreate, since delegate
     * is null before.
     */
    protected void setActivityListener(FbActivity.BackPressListener listener) {
        if (activityListener != null) {
            delegate.removeBackPressListener(this.activityListener);
        }
        activityListener = listener;
        delegate.addBackPressListener(activityListener);
    }

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    /**
     * True for a fragment shown as one page of a pager inside another page.
     */
    public boolean isPagerChild() {
        return false;
    }

    protected void showLoading() {
        UiHelper.showProgress(contentContainer);
    }

    protected void hideLoading() {
        UiHelper.hideProgress(contentContainer);
    }

    /** Whether the loading view of showLoading is up. */
    protected boolean isProgressShowing() {
        // Loading counts as shown when a view with id view_progress is found inside the container,
        // and as not shown before onCreateView.
        return contentContainer != null && contentContainer.findViewById(R.id.view_progress) != null;
    }

    public void showMessage(CharSequence message) {
        UiHelper.showEmptyView(contentContainer, message);
    }

    public void clearMessage() {
        UiHelper.hideEmptyView(contentContainer);
    }

    @Override
    public void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the back-press listener before the delegate's own onDestroy runs.
        if (activityListener != null) {
            delegate.removeBackPressListener(activityListener);
        }
        delegate.onDestroy();
    }

    @Override
    public void onBroadcast(Intent intent) {
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Every fragment is listed under "update.theme" by default; onBroadcast does nothing
        // unless a subclass overrides it.
        return new BroadcastRegistry()
                .addReceiver("update.theme", this);
    }

    public FbActivity getFbActivity() {
        // Casts without a check, so the host must be an FbActivity; when detached, getActivity
        // yields null and so does this.
        return ((FbActivity) getActivity());
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Marks this page's id on the outgoing intent as the previous page before the launch.
        ReferrerHelper.setPrevPage(intent, getPageId(), false);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves through the superclass first, then hands this fragment and outState to the
        // activity's onFragmentCreated; onActivityCreated passes the restored bundle to
        // onFragmentDestroyed.
        getFbActivity().onFragmentCreated(this, outState);
    }

    @Override
    public String getScreenUrl() {
        // Uses the runtime class, so each subclass reports its own name, e.g.
        // com.vallenix.android.common.fragment.FbFragment for this class itself.
        return getClass().getName();
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        // The "$title" property carries this page's id.
        properties.put("$title", getPageId());
        return properties;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
