/*
 * Lets the user edit their nickname: the input is prefilled from the session, or from a routed-in
 * value, and the finish button submits a changed nickname to the server. Control runs from
 * initView, which fills the input, through onFinishClick and submitNick to saveNick. An unchanged
 * value just closes the screen; a changed one is checked, sent, and on success written back into
 * the session user before the screen returns RESULT_OK. A separate rule link opens the in-app
 * browser on a hosted rules page.
 */
package com.vallenix.android.module.account.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.account.HeraApi;
import com.vallenix.android.module.account.R;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.RichInputCell;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ApiHosts;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.InputChecker;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.UserSession;

public class NickEditActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.input_nick)
    RichInputCell nickInput;
    @BindView(R.id.text_finish)
    View finishView;
    @BindView(R.id.check_rule)
    View checkRule;

    /**
     * Optional title injected by the router; when it is empty the title bar keeps whatever title
     * the layout gives it.
     */
    @RequestParam
    private String title;
    /**
     * Routed-in nickname, used only as a fallback when the session holds no nickname.
     */
    @RequestParam
    private String nickName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!StringUtils2.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        initView();
        checkRule.setOnClickListener(v -> openRulePage(v));
    }

    private void openRulePage(View v) {
        // The page address is built from the current base host, so it follows whichever host
        // ApiHosts reports at click time.
        String url = ApiHosts.getBaseUrl() + "/depot/vallenix-nickname-role/index.html";
        // Opens the in-app browser route, handing it the page address as its "url" parameter.
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl("/browser")
                .putParam("url", url)
                .build());
        // The click is reported to the analytics helper after navigation has been requested.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initView() {
        // The session nickname wins over the routed-in one; e.g. session "" and nickName "Kai"
        // prefills "Kai", and when both are empty the input is left untouched.
        String nick = UserSession.getInstance().getNickname();
        if (StringUtils2.isEmpty(nick)) {
            nick = nickName;
        }
        if (!StringUtils2.isEmpty(nick)) {
            // The prefill is capped at 12 characters, so a 15-character nickname shows only its
            // first 12; the second argument's effect is defined by RichInputCell.
            if (nick.length() > 12) {
                nickInput.setInputText(nick.substring(0, 12), true);
            } else {
                nickInput.setInputText(nick, true);
            }
        }
        finishView.setOnClickListener(v -> onFinishClick(v));
    }

    private void onFinishClick(View v) {
        EventTracker.getInstance().setUserId(getBaseContext(),"fb_my_complete_add_username");
        submitNick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submitNick() {
        final String nick = nickInput.getInputText();
        // Submitting text identical to the session nickname closes the screen with no request and
        // no result set.
        if (nick.equals(UserSession.getInstance().getNickname())) {
            finish();
            return;
        }

        // checkNick is given the context, so any message about invalid input comes from it; this
        // method only stops.
        if (!InputChecker.checkNick(getSelf(), nick)) {
            return;
        }
        saveNick(nick);
    }

    private void saveNick(final String nick) {
        // The progress dialog is shown before subscribing and dismissed in disposeSubscription
        // below.
        dialogManager.show(getSelf(), getString(R.string.tip_user_info_saving));
        HeraApi.create()
                .updateNick(nick)
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        ToastUtils.showShort(R.string.tip_user_info_save_success);
                        // The cached user is updated and stored back so later session reads see
                        // the new nickname; RESULT_OK tells the caller the change went through.
                        User user = UserSession.getInstance().getUser();
                        user.setNickname(nick);
                        UserSession.getInstance().setUser(user);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Content errors show the server's own message, falling back to the
                        // generic save-failed text when that message is empty; any other error
                        // shows the generic text briefly.
                        if (e instanceof ApiRspContentException) {
                            String msg = ((ApiRspContentException) e).message;
                            ToastUtils.showLong(CollectionUtils2.isEmpty(msg) ? getString(R.string.save_fail) : msg);
                        } else {
                            ToastUtils.showShort(R.string.save_fail);
                        }
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        dialogManager.dismiss();
                    }
                });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.account_user_edit_nick_activity;
    }
}
