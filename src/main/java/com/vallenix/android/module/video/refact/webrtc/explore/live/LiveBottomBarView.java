/*
 * Bottom bar of the live screen: it inflates its layout into the given container, shows the time
 * and page text pushed by LiveBarPresenter, and toggles orientation and full screen by writing the
 * activity's LiveViewModel. The activity observes that model and calls setFullScreen back, so this
 * bar never changes its own icon on click. Orientation changes show the full-screen switch only in
 * landscape and update the orientation icon.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.live;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.refact.webrtc.live.LiveBarPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.IndexCallback;
import unnamed.LiveViewModel;
import unnamed.PlayerControl;
import unnamed.VideoControlPanel;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;

public class LiveBottomBarView implements IndexCallback, LiveBarPresenter.BarView {

    /**
     * Has no methods; the constructor accepts an instance but does not keep it.
     */
    public interface Listener {

    }

    @BindView(R.id.bottom_bar_time)
    TextView timeView;

    @BindView(R.id.bottom_bar_page_num)
    TextView pageNumView;

    @BindView(R.id.bottom_bar_orientation_switch)
    ImageView orientationSwitchView;

    @BindView(R.id.bottom_bar_full_screen_switch)
    ImageView fullScreenSwitchView;

    private View rootView;

    private LiveViewModel viewModel;
    private Activity activity;
    private PlayerControl host;

    public LiveBottomBarView(Activity activity, PlayerControl playerControl,
                             ViewGroup fatherView, final Listener listener) {
        rootView = ViewUtils.inflateView(fatherView, R.layout.video_webrtc_explore_live_bottom_bar, false);
        ButterKnife.bind(this, rootView);
        ViewUtils.addViewMatchWidth(fatherView, rootView);
        this.activity = activity;
        this.host = playerControl;
        // The view's context is cast to FbActivity, so the bar must be inflated in one; the same
        // activity gives the same LiveViewModel the activity observes.
        this.viewModel = ViewModelProviders.of((FbActivity) fullScreenSwitchView.getContext())
                .get(LiveViewModel.class);
        fullScreenSwitchView.setOnClickListener(this::onFullScreenClick);
        orientationSwitchView.setOnClickListener(this::onOrientationClick);
    }

    private void onFullScreenClick(View v) {
        // Flips one flag of the current state, which must already hold a value; the icon updates
        // only when the activity's observer reacts.
        viewModel.setFullScreen(!viewModel.getState().getValue().isFullScreen());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onOrientationClick(View v) {
        viewModel.setLandscape(!viewModel.getState().getValue().isLandscape());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setTimeText(String timeText) {
        timeView.setText(timeText);
    }

    @Override
    public void setPageNumber(int pageNum, int totalPage) {
        // The page text is built by the BarView helper from the page number and total.
        pageNumView.setText(LiveBarPresenter.BarView.buildPageNumberText(pageNumView, pageNum, totalPage));
    }

    @Override
    public boolean isShown() {
        return ViewUtils.isVisible(rootView);
    }

    @Override
    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    @Override
    public void onPositionChange(int orientation) {
        if (ViewUtils.isLandscapeOrientation(orientation)) {
            fullScreenSwitchView.setVisibility(View.VISIBLE);
            VideoControlPanel.OrientationIcons.setOrientationIcon(orientationSwitchView, true);
        } else {
            fullScreenSwitchView.setVisibility(View.GONE);
            VideoControlPanel.OrientationIcons.setOrientationIcon(orientationSwitchView, false);
        }
    }

    public void setFullScreen(boolean isFullScreen) {
        fullScreenSwitchView.setImageResource(isFullScreen ?
                R.drawable.video_land_right_area_collapse : R.drawable.video_land_right_area_expand);
    }
}
