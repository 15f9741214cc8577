/*
 * Shows the login-choice page from a bound layout: verification code, password, tourist entry,
 * agreement links and a privacy checkbox. onCreate starts the guide-strategy request and logs the
 * page view at once. Views that depend on the strategy are filled only in its completion or error
 * callback, after hitStrategy is final. The checkbox keeps its state in its own selected flag and
 * mirrors it into LoginFlow. Back closes the whole task for non-tourists.
 */
package com.vallenix.android.module.account.login;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.abtest.data.LoginGuideStrategy;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.account.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AccountManager;
import unnamed.ConstraintSetBuilder;
import io.reactivex.disposables.Disposable;
import unnamed.EventPropertyBuilder;
import unnamed.EventTracker;
import unnamed.LoginFlow;
import unnamed.LoginNavigator;
import unnamed.StrategyApi;
import unnamed.ViewTracker;
import unnamed.WindowUtils;

public class NormalSelectLoginActivity extends BaseActivity {

    @BindView(R.id.login_container)
    ConstraintLayout loginContainer;

    @BindView(R.id.privacy_checkbox)
    ImageView privacyCheckbox;

    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.intro_text)
    TextView introText;
    @BindView(R.id.close)
    View closeIcon;
    @BindView(R.id.tourist_area)
    View touristArea;

    @RequestParam
    protected String message = "";

    /**
     * Read once at construction; it decides close and tourist-area visibility and what back does.
     */
    private final boolean isTourist = AccountManager.getInstance().isTourist();
    private boolean hitStrategy = false;
    private Disposable disposable;

    @Override
    public int getLayoutId() {
        return R.layout.account_login_select_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views are filled in the completion or error callback, once hitStrategy has been set.
        disposable = StrategyApi.getInstance().getLoginGuideStrategy()
                .map(LoginGuideStrategy::hit)
                .subscribe(this::onGuideHit, this::onGuideError, this::refreshLoginViews);

        // These page-view events are logged before the strategy answers, so they do not wait on
        // the guide result.
        LoginFlow.trackLoginPageStarted();
        EventTracker.logEvent(50015001L, new Object[0]);
        EventPropertyBuilder.obtain()
                .putIntentExtras(getIntent())
                .track("fb_login_pageview");
    }

    private void onGuideHit(Boolean hit) throws Exception {
        hitStrategy = hit;
    }

    /**
     * RxJava skips onComplete after an error, so this path refreshes the views itself, with
     * hitStrategy false.
     */
    private void onGuideError(Throwable throwable) throws Exception {
        hitStrategy = false;
        refreshLoginViews();
    }

    @Override
    public void onBackPressed() {
        // Non-tourists close every activity in the task; tourists get normal back navigation.
        if (!isTourist) {
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs once per strategy result. For hitStrategy false and a non-tourist: old logo, intro
     * invisible, close GONE, tourist area VISIBLE. A guide hit or a tourist swaps the last two.
     */
    private void refreshLoginViews() {
        logo.setImageResource(hitStrategy ? R.drawable.account_login_logo_new : R.drawable.account_login_logo);
        introText.setVisibility(hitStrategy ? View.VISIBLE : View.INVISIBLE);
        introText.setText(new SpanUtils()
                .append("超 ")
                .append(getString(R.string.account_login_user_number))
                .setForegroundColor(0xff3c7cfc)
                .append(" 用 户 信 赖")
                .setForegroundColor(0xff3c464f)
                .create());

        // The checkbox, close and tourist-area handlers are attached only here, so they respond
        // once the strategy has answered.
        privacyCheckbox.setOnClickListener(this::onPrivacyCheckboxClicked);

        final boolean showClose = hitStrategy || isTourist;
        closeIcon.setVisibility(showClose ? View.VISIBLE : View.GONE);
        closeIcon.setOnClickListener(this::onCloseClicked);
        touristArea.setVisibility(showClose ? View.GONE : View.VISIBLE);
        touristArea.setOnClickListener(this::onTouristClicked);

        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenHeight = dm.heightPixels;

        // Same 37% bottom margin as the quick-login page, e.g. 0.37 × 2000 px = 740 px.
        final ConstraintSetBuilder builder = new ConstraintSetBuilder();
        builder.cloneFrom(loginContainer);
        // verify_login 底部对齐父布局底部
        builder.connect(R.id.verify_login, 4, 0, 4, (int) (0.37d * screenHeight));
        builder.applyTo(loginContainer);
    }

    /**
     * Starting unselected, a tap selects the box, shows the checked image and sets LoginFlow's
     * privacy flag true; a second tap reverses all three.
     */
    private void onPrivacyCheckboxClicked(View view){
        privacyCheckbox.setSelected(!privacyCheckbox.isSelected());
        privacyCheckbox.setImageResource(
                privacyCheckbox.isSelected() ? R.drawable.checkbox_checked_new : R.drawable.checkbox_normal_new);
        LoginFlow.setPrivacyChecked(privacyCheckbox.isSelected());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Tourists leave through onBackPressed, which for them is a plain back. Guide-hit non-tourists
     * start a tourist login; otherwise close is GONE and only tracking runs.
     */
    private void onCloseClicked(View view){
        if (hitStrategy && !isTourist) {
            startTouristLogin();
        } else if (isTourist) {
            onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTouristClicked(View view){
        startTouristLogin();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows progress, logs, starts the tourist login, and reports the view click against closeIcon
     * under the login.tourist tag.
     */
    private void startTouristLogin() {
        dialogManager.showProgress(this, "");
        EventTracker.logEvent(50015004L, new Object[0]);
        LoginFlow.touristLogin(getSelf());
        ViewTracker.getInstance().reportViewClick(closeIcon, "login.tourist");
    }

    /**
     * Draws behind a transparent status bar with light-status (dark icon) styling.
     */
    @Override
    public void initStatusBar() {
        WindowUtils.immerseStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    /**
     * Wired to these four views by the binding class. Each branch navigates without finishing this
     * page, and every click is tracked.
     */
    @OnClick({R.id.verify_login, R.id.password_login, R.id.user_agreement_link, R.id.privacy_link})
    public void onClick(View view){
        final int viewId = view.getId();
        if (viewId == R.id.verify_login) {
            EventTracker.logEvent(50015002L, new Object[0]);
            LoginNavigator.openVerificationDefault(getSelf());
        } else if (viewId == R.id.password_login) {
            EventTracker.logEvent(50015003L, new Object[0]);
            LoginNavigator.openPasswordLogin(getSelf(),
                    "登陆注册页");

        } else if (viewId == R.id.user_agreement_link) {
            LoginNavigator.openUserAgreement(getSelf());
        } else if (viewId == R.id.privacy_link) {
            LoginNavigator.openPrivacyPolicy(getSelf());

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    @Override
    public String getPageName() {
        return "login";
    }

    @Override
    public boolean needLogin() {
        return false;
    }
}
