/*
 * Runs the launch screen. After making the window immersive and cutout-aware, it shows the privacy
 * dialog until the user agrees. Once agreed, it shows the first cached launch ad with a
 * three-second skip countdown if its bitmap is cached, and otherwise waits one second. Every path
 * ends in launchNextPage, which cancels pending messages and then starts home sync for a logged-in
 * user or opens the login page. The single handler field is shared by both countdowns and cleared
 * in onDestroy.
 */
package com.vallenix.android.uni.activity.portal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.account.login.UserPrivacyDialog;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.UniApplication;
import com.vallenix.android.uni.api.AdLauncherApi;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.AdLauncherRepository;
import unnamed.BaseDialog;
import unnamed.DimenUtils;
import unnamed.HomeSyncHelper;
import unnamed.ImageFetcher;
import unnamed.LocalBroadcast;
import unnamed.LoginManager;
import unnamed.PreferenceUtils;
import unnamed.Router;
import unnamed.WindowUtils;

public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.ad_logo_bg_view)
    ImageView adLogoBgView;
    @BindView(R.id.ad_logo_view)
    ImageView adLogoView;
    @BindView(R.id.ad_view)
    ImageView adView;
    @BindView(R.id.launch_bg)
    View launchBg;
    @BindView(R.id.skip_btn)
    TextView skipBtn;

    /**
     * Created only by startCountdown or showAd; on the privacy-dialog path it stays null, hence
     * the null checks in launchNextPage and onDestroy.
     */
    private Handler handler;

    @Override
    public boolean isHomeRedirectEnabled() {
        return false;
    }

    @Override
    public int getBackgroundColorRes() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 28 on, the layout may extend into a display cutout on the short edges, so the
        // full-screen splash is not letterboxed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(lp);
        }

        WindowUtils.setImmersive(this.getWindow());

        // The flag is read from the "module.account" preferences with a default of false, so a
        // first launch always shows the dialog.
        if (!PreferenceUtils.getValue("module.account", "key_user_privacy_dialog_agreed", false)) {
            showPrivacyDialog();
        } else {
            Bitmap ad = null;
            // Only the first cached ad is used, and its bitmap is looked up with the screen height
            // in pixels. If no bitmap is cached, the plain background and one-second countdown are
            // used instead.
            List<AdLauncherApi.ApiResult.DatasEntity> cachedAd = AdLauncherRepository.getInstance().getLaunchAds(this);
            if (cachedAd != null && cachedAd.size() > 0) {
                String imgUrl = cachedAd.get(0).getImageUrl();
                Point point = new Point();
                getWindowManager().getDefaultDisplay().getSize(point);
                ad = ImageFetcher.getInstance().getCachedBitmap(imgUrl, point.y);
            }
            if (ad != null) {
                showAd(ad);
            } else {
                launchBg.setFitsSystemWindows(true);
                startCountdown();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dropping pending messages keeps a queued countdown from calling launchNextPage after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void startCountdown() {
        // Message 1 fires once after 1000 ms and moves on; onDelayedMessage returns true so the
        // message counts as handled.
        handler = new Handler(this::onDelayedMessage);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private boolean onDelayedMessage(Message msg) {
        if (msg.what == 1) {
            launchNextPage();
        }
        return true;
    }

    private void showAd(Bitmap ad) {
        launchBg.setVisibility(View.GONE);
        adView.setImageBitmap(ad);
        adView.setVisibility(View.VISIBLE);
        adLogoView.setVisibility(View.VISIBLE);
        adLogoBgView.setVisibility(View.VISIBLE);
        skipBtn.setVisibility(View.VISIBLE);
        skipBtn.setPadding(DimenUtils.dpToPx(8), 0, DimenUtils.dpToPx(8), 0);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // The ad image is capped at the screen height minus 80 dp.
        adView.setMaxHeight(point.y - DimenUtils.dpToPx(80));
        handler = new Handler(this::onAdCountdown);
        // Countdown trace: the label shows 3 now. Message 2 after 1 s shows 2 and schedules 1.
        // Message 1 shows 1 and schedules 0. Message 0 launches the next page, about 3 s in total.
        updateSkipText(3);
        handler.sendEmptyMessageDelayed(2, 1000);
        skipBtn.setOnClickListener(this::onSkipClicked);
    }

    /**
     * These what codes belong to this callback only, so 1 here means showing 1 rather than
     * launching as in onDelayedMessage.
     */
    private boolean onAdCountdown(Message msg) {
        if (msg.what == 2) {
            updateSkipText(2);
            handler.sendEmptyMessageDelayed(1, 1000);
        } else if (msg.what == 1) {
            updateSkipText(1);
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            launchNextPage();
        }
        return true;
    }

    private void onSkipClicked(View v) {
        launchNextPage();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateSkipText(int seconds) {
        // The "0%d" pattern pads the single-digit count, so 3 is shown as 03.
        skipBtn.setText(String.format("跳过 0%d", seconds));
    }

    private void launchNextPage() {
        // Clearing messages first means a skip tap followed by a queued countdown message cannot
        // launch the next page twice.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        LoginManager.getInstance().logEvent("page.welcome.load.end");
        if (LoginManager.getInstance().isLoggedIn()) {
            HomeSyncHelper.startSync(getSelf());
        } else {
            openLoginPage();
        }
    }

    private void openLoginPage() {
        // The welcome screen finishes only when the login page broadcasts that it has started, and
        // the receiver then unregisters itself.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("login.page.started".equals(intent.getAction())) {
                    getSelf().finish();
                    LocalBroadcast.getInstance(WelcomeActivity.this).unregisterReceiver(this);
                }
            }
        };
        IntentFilter filter = new IntentFilter("login.page.started");
        LocalBroadcast.getInstance(this).registerReceiver(receiver, filter);

        Router.getInstance().open(getSelf(), "/login/router?fromWelcomePage=true");
    }

    private void showPrivacyDialog() {
        UserPrivacyDialog dialog = new UserPrivacyDialog(this, getDialogManager(), new BaseDialog.DialogListener() {
            @Override
            public void onDismiss() {
                // The flag is read again on dismiss. If it is set, the activity shows progress,
                // calls initAfterPrivacy and continues; otherwise it finishes.
                if (PreferenceUtils.getValue("module.account", "key_user_privacy_dialog_agreed", false)) {
                    getDialogManager().showProgress(getSelf(), "");
                    UniApplication.initAfterPrivacy(getApplication());
                    launchNextPage();
                } else {
                    finish();
                }
            }
        });
        dialog.show();
    }
}
