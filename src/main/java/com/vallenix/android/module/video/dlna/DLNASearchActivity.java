/*
 * Lists DLNA renderers found on the network, lets the user pick one to cast the injected media to,
 * and shows a web guide under the list. onCreate registers a DeviceListCallback with the
 * DlnaManager singleton, and each search event from it redraws the list through showDevices.
 * Picking a row runs connectDevice, which sets the media URI on the renderer, starts playback and
 * then opens the control screen for REQUEST_CODE_CONTROL. A RESULT_OK from that screen is passed
 * back to this screen's caller. The listener must be removed in onDestroy, because the manager
 * outlives the activity.
 */
package com.vallenix.android.module.video.dlna;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.dlna.DeviceInfo;
import com.vallenix.android.dlna.MediaInfo;
import com.vallenix.android.module.video.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.List;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpOperation;
import org.fourthline.cling.support.model.PositionInfo;

import unnamed.ApiHosts;
import unnamed.CollectionUtils2;
import unnamed.AppContext;
import unnamed.DensityUtils2;
import unnamed.DeviceListCallback;
import unnamed.DlnaManager;
import unnamed.DlnaUtils;
import unnamed.EventTracker;
import unnamed.PlaybackCallback;
import unnamed.PlayerController;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueMapper;
import unnamed.ViewBinder;

public class DLNASearchActivity extends BaseActivity {

    /**
     * Tags the control-screen launch so that onActivityResult can tell its result apart from
     * others.
     */
    public static final int REQUEST_CODE_CONTROL = 0x145;

    @RequestParam
    private MediaInfo mediaInfo;
    
    /**
     * Kept so onDestroy can unregister the exact instance that was added to the manager.
     */
    private DeviceListCallback deviceListener;
    /**
     * Set by the first showDevices call. The listener callbacks read it to reach the loading
     * animation view.
     */
    private DeviceAdapter adapter;
    
    private static final String GUIDE_URL = ApiHosts.getBaseUrl() + "/depot/vallenix-screen-guide/index.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the adapter at once in searching mode, so the list shows its placeholder and
        // animation before the first device event arrives.
        showDevices(Collections.emptyList(), true);
        DlnaManager dlnaManager = DlnaManager.getInstance();
        View refreshView = findViewById(R.id.refresh);
        dlnaManager.addListener(deviceListener = new DeviceListCallback() {
            private void updateDevices(List<DeviceInfo> devices) {
                showDevices(devices, true);
            }

            @Override
            public void onDevicesChanged(List<DeviceInfo> devices) {
                runOnUiThread(() -> updateDevices(devices));
            }

            @Override
            public void onSearchStarted() {
                refreshView.setVisibility(View.GONE);
                // Clears the list back to searching mode on the UI thread and restarts the
                // searching animation in the adapter's loading row.
                runOnUiThread(this::showSearching);
            }

            private void showSearching() {
                showDevices(Collections.emptyList(), true);
                if (adapter != null) {
                    DLNASearchActivity.playSvga(adapter.getLoadingView(), "livecast_searching.svga");
                }
            }

            @Override
            public void onSearchFinished(List<DeviceInfo> devices) {
                refreshView.setVisibility(View.VISIBLE);
                // searching=false makes an empty result show the no-device text instead of a blank
                // placeholder.
                runOnUiThread(() -> updateSearchFinished(devices));
                // Swaps the loading row to the no-devices animation only when the search found
                // nothing. If the loading view was never created, playSvga returns without doing
                // anything.
                if (CollectionUtils2.isEmpty(devices) && adapter != null) {
                    DLNASearchActivity.playSvga(adapter.getLoadingView(), "livecast_search_no_devices.svga");
                }
                EventTracker.logEvent(10013263L);
            }

            private void updateSearchFinished(List<DeviceInfo> devices) {
                showDevices(devices, false);
            }
        });
        dlnaManager.connect(AppContext.get());
        refreshView.setOnClickListener(v -> onSearchClick(dlnaManager, v));
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(GUIDE_URL);
        // Passes the same WebView and URL to the analytics helper after the page load has been
        // started.
        SensorsDataAutoTrackHelper.loadUrl2(webView, GUIDE_URL);
        EventTracker.logEvent(10013265L);
    }

    private static void onSearchClick(DlnaManager dlnaManager, View v) {
        dlnaManager.searchDevices();
        EventTracker.logEvent(10013264L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the active player's device on every resume, because the control screen can
        // change or drop the player. No player means null, which clears the highlight.
        DeviceInfo deviceInfo = null;
        if (DlnaManager.getInstance().getPlayer() != null) {
            deviceInfo = DlnaManager.getInstance().getPlayer().getDevice();
        }
        if (adapter != null) {
            adapter.setSelectedDevice(deviceInfo);
        }
    }

    @Override
    public void onDestroy() {
        DlnaManager.getInstance().removeListener(deviceListener);
        super.onDestroy();
    }

    /**
     * Marks the current player's device as selected and then swaps in the new list. It reuses the
     * RecyclerView's adapter if one is set. On the first call it creates the adapter with
     * connectDevice as the row callback and also stores it in the field.
     */
    private void showDevices(List<DeviceInfo> devices, boolean searching) {
        DeviceInfo deviceInfo = null;
        if (DlnaManager.getInstance().getPlayer() != null) {
            deviceInfo = DlnaManager.getInstance().getPlayer().getDevice();
        }
        RecyclerView recyclerView = findViewById(R.id.devices_container);
        DeviceAdapter adapter = (DeviceAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setSelectedDevice(deviceInfo);
            adapter.setDevices(devices, searching);
        } else {
            adapter = new DeviceAdapter(this::connectDevice);
            adapter.setSelectedDevice(deviceInfo);
            adapter.setDevices(devices, searching);
            recyclerView.setAdapter(adapter);
            this.adapter = adapter;
        }
    }

    /**
     * Returns the player used for the chosen device, or null for a null device. If the active
     * player already targets a device with the same identity, the control screen opens at once and
     * the existing player is returned. Otherwise a new player is created and returned right away,
     * while setUri, then play, then the navigation happen asynchronously.
     */
    private PlayerController connectDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/video/dlna/control")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setRequestCode(REQUEST_CODE_CONTROL)
                .putParam("mediaInfo", mediaInfo)
                .setAnim(R.anim.activity_in_bottom_up, R.anim.view_out_alpha)
                .build();
        // Compares UPnP device identities rather than DeviceInfo references, because the list
        // holds new DeviceInfo objects after each search.
        boolean sameDevice = DlnaManager.getInstance().getPlayer() != null
                && DlnaManager.getInstance().getPlayer().getDevice().getDevice().getIdentity().equals(deviceInfo.getDevice().getIdentity());
        if (sameDevice) {
            Router.getInstance().open(this, request);
            return DlnaManager.getInstance().getPlayer();
        }
        PlayerController player = DlnaManager.getInstance().createPlayer(deviceInfo);
        // Shown before the async setUri. Every success or failure branch below dismisses it.
        dialogManager.showLoading(this, "");
        player.setUri(mediaInfo, new PlaybackCallback() {
            @Override
            public void onSuccess(ActionInvocation actionInvocation) {
                player.play(new PlaybackCallback() {
                    @Override
                    public void onSuccess(ActionInvocation actionInvocation) {
                        dialogManager.dismissLoading();
                        // Resume from the saved progress if the device starts behind it
                        if (mediaInfo.getProgress() > 0 && mediaInfo.getProgress() < mediaInfo.getDuration()) {
                            player.queryPosition(new PlaybackCallback() {
                                @Override
                                public void onSuccess(ActionInvocation actionInvocation) {
                                }
                                
                                @Override
                                public void onReceived(ActionInvocation actionInvocation, Object info) {
                                    PositionInfo positionInfo = (PositionInfo) info;
                                    if (positionInfo.getTrackElapsedSeconds() < mediaInfo.getProgress()) {
                                        // The seek target is the progress divided by 1000 with
                                        // integer division, so 90500 becomes 90. The seek runs
                                        // only when the renderer reports an elapsed time below the
                                        // saved progress.
                                        player.seek(mediaInfo.getProgress() / 1000, new PlaybackCallback() {
                                        });
                                    }
                                }
                            });
                        }
                        // Navigation is posted to the UI thread, since UPnP callbacks can arrive
                        // on other threads. It does not wait for the position query or the seek.
                        runOnUiThread(() -> navigateToControl(request));
                    }

                    private void navigateToControl(RouteRequest request) {
                        Router.getInstance().open(DLNASearchActivity.this, request);
                    }

                    @Override
                    public void onFailure(ActionInvocation actionInvocation, UpnpOperation upnpOperation, String msg) {
                        // If play fails, the loading dialog is dismissed and the message is shown,
                        // but the player is kept and the selection is left as it is.
                        dialogManager.dismissLoading();
                        ToastUtils.showShort("" + msg);
                        DlnaUtils.log("" + (upnpOperation == null ? "null" : upnpOperation.toString()) + " " + msg);
                    }
                });
            }

            @Override
            public void onFailure(ActionInvocation actionInvocation, UpnpOperation upnpOperation, String msg) {
                // If setUri fails, the row highlight is cleared and the new player is destroyed,
                // so the manager does not keep a player that has no media.
                dialogManager.dismissLoading();
                ToastUtils.showShort("" + msg);
                if (adapter != null) {
                    adapter.setSelectedDevice(null);
                }
                DlnaManager.getInstance().destroyPlayer(player);
                DlnaUtils.log("" + (upnpOperation == null ? "null" : upnpOperation.toString()) + " " + msg);
            }
        });
        return player;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the control screen finishes this screen with RESULT_OK as well. Any
        // other result code keeps the list open. Other request codes go to the base class.
        if (requestCode == REQUEST_CODE_CONTROL) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.video_dlna_activity;
    }

    /**
     * Row layout is one row per device, or a single placeholder row when the list is empty. After
     * that come a loading-animation row (type 1) and a status-text footer (type 2). Device and
     * placeholder rows use type 3.
     */
    static class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<DeviceInfo> devices;
        private boolean searching = true;
        private DeviceInfo selectedDevice;
        private final ValueMapper<DeviceInfo, PlayerController> selectCallback;
        /**
         * Holds the most recently created type-1 view. It stays null until the RecyclerView builds
         * the loading row, which is why callers check for null.
         */
        private SVGAImageView loadingView;

        private DeviceAdapter(ValueMapper<DeviceInfo, PlayerController> selectCallback) {
            this.selectCallback = selectCallback;
        }

        public SVGAImageView getLoadingView() {
            return loadingView;
        }

        public void setDevices(List<DeviceInfo> devices, boolean searching) {
            this.devices = devices;
            this.searching = searching;
            // Redraws every row, because both the device rows and the text in the placeholder row
            // and footer depend on the list and the searching flag.
            notifyDataSetChanged();
        }

        public void setSelectedDevice(DeviceInfo deviceInfo) {
            this.selectedDevice = deviceInfo;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                SVGAImageView loadingView = new SVGAImageView(parent.getContext());
                loadingView.setLayoutParams(
                        new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils2.dp2px(84))
                );
                loadingView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Kept so the activity can switch which animation plays in this row after a search
                // finishes.
                this.loadingView = loadingView;
                return new RecyclerView.ViewHolder(loadingView) {
                };
            } else if (viewType == 2) {
                TextView footerView = new TextView(parent.getContext());
                footerView.setTextSize(13f);
                footerView.setTextColor(0xffafbee4);
                footerView.setGravity(Gravity.CENTER);
                footerView.setLayoutParams(
                        new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                );
                footerView.setPadding(0, DensityUtils2.dp2px(5), 0, DensityUtils2.dp2px(38));
                return new RecyclerView.ViewHolder(footerView) {
                };
            } else {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_device_item_view, parent, false)) {
                };
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == 1) {
                return;
            } else if (type == 2) {
                ((TextView) holder.itemView).setText(searching || !CollectionUtils2.isEmpty(devices) ? "正在搜索设备" : "");
                return;
            }
            ViewBinder binder = new ViewBinder(holder.itemView);
            if (CollectionUtils2.isEmpty(devices)) {
                // The empty-list placeholder stays blank while a search runs, and shows the
                // no-device text once the search has finished.
                binder.setText(R.id.item, searching ? "" : "未发现可用设备");
            } else {
                DeviceInfo deviceInfo = devices.get(position);
                binder.setText(R.id.item, deviceInfo.getName())
                        .setOnClick(R.id.item, v -> onItemClick(deviceInfo, v))
                        .setTextColor(R.id.item, selectedDevice != null && selectedDevice.getDevice().getIdentity().equals(deviceInfo.getDevice().getIdentity())
                                ? 0xff578aff : holder.itemView.getResources().getColor(R.color.fb_black));
            }
        }

        private void onItemClick(DeviceInfo deviceInfo, View v) {
            // Runs the connect flow before the row is marked as selected. A failed setUri later
            // clears the selection through setSelectedDevice(null).
            selectCallback.apply(deviceInfo);
            this.selectedDevice = deviceInfo;
            // Refreshes only the device rows. The list can't be empty here, because a click is
            // only wired up on real device rows.
            notifyItemRangeChanged(0, this.devices.size());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            // For example, 3 devices give 5 items, and an empty or null list gives 3 items
            // (placeholder, loading row, footer).
            return (CollectionUtils2.isEmpty(devices) ? 1 : devices.size()) + 2;
        }

        // Last row is the status text, the one before it the searching animation
        public int getItemViewType(int position) {
            // With 5 items, position 4 gets type 2, position 3 gets type 1, and positions 0 to 2
            // get type 3.
            return position == getItemCount() - 1
                    ? 2
                    : position == getItemCount() - 2
                            ? 1
                            : 3;
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder.getItemViewType() == 1) {
                SVGAImageView loadingView = (SVGAImageView) holder.itemView;
                // Starts the searching animation only if no SVGA drawable is set yet, so
                // reattaching the row does not replace the no-devices animation or restart a
                // running one.
                if (!(loadingView.getDrawable() instanceof SVGADrawable)) {
                    DLNASearchActivity.playSvga(loadingView, "livecast_searching.svga");
                }
            }
        }
    }

    /**
     * Parses the named SVGA file asynchronously and plays it in a near-endless loop. Parse errors
     * are ignored and leave the view unchanged.
     */
    private static void playSvga(SVGAImageView loadingView, String file) {
        if (loadingView == null) {
            return;
        }
        SVGAParser svgaLoader = new SVGAParser(loadingView.getContext());
        svgaLoader.parse(file, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoItem) {
                SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoItem);
                loadingView.setImageDrawable(svgaDrawable);
                loadingView.setLoops(9999);
                // Keeps the last frame on screen if the animation stops, instead of blanking the
                // row.
                loadingView.setClearsAfterStop(false);
                loadingView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }
}
