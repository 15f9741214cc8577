/*
 * Shows whether a WeChat account is bound to the user and lets the user bind or unbind one. A
 * WxLoginViewModel supplies three observable states: user info, unbind and bind. Each follows the
 * same pattern: Start shows a progress dialog, Error dismisses it, and Success updates the avatar,
 * nickname and action label. Binding goes out through LoginHelper, returns as a WxAuthResult on
 * RxBus, and its auth code is passed to bindWx. Unbinding first asks for confirmation in a popup.
 * The action label's text also serves as the bind state that onClick reads.
 */
package com.vallenix.android.module.kaoyan.login.wxmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.login.R;
import com.vallenix.android.module.kaoyan.login.data.WXUsrInfoBean;
import com.vallenix.android.zhaojiao.common.utils.Status;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import androidx.lifecycle.Observer;
import unnamed.LoginHelper;
import unnamed.Resource2;
import unnamed.RxBus;
import io.reactivex.disposables.Disposable;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WxAuthResult;
import unnamed.WxLoginViewModel;

public class WxManagerActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.close)
    View vieClose;

    @BindView(R.id.viewAvator)
    ImageView viewAvator;

    @BindView(R.id.viewNickName)
    TextView viewNickName;

    @BindView(R.id.viewBind)
    TextView viewBind;

    @BindView(R.id.viewRoot)
    ViewGroup viewRoot;

    /**
     * Obtained through ViewModelProviders for this activity, so its states survive configuration
     * changes and are shared by all three observers.
     */
    private WxLoginViewModel viewModel;

    /**
     * Circle-crop options built once in initViews and reused for every avatar load.
     */
    private ImageOptions requestOptions;

    /**
     * RxBus subscription for auth results, kept so onDestroy can dispose it.
     */
    private Disposable subscription;

    /**
     * Confirmation popup, null until the first unbind tap, then built once and reused.
     */
    private PopupWindow unbindPopup;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_login_wxmanager_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.logEvent(60050350L);
        // initViews must run before bindObservers, because the observers dereference viewModel,
        // which only initViews assigns.
        initViews();
        bindObservers();
    }

    private void initViews() {
        viewModel = ViewModelProviders.of(this).get(WxLoginViewModel.class);
        // The load starts before any observer is attached. The observers registered in
        // bindObservers use observe(this, ...), which delivers the current value once the activity
        // is active.
        viewModel.loadWxUserInfo();
        viewAvator.setVisibility(View.GONE);
        viewNickName.setVisibility(View.GONE);
        // All three views stay hidden until user info succeeds, so the bind label cannot be tapped
        // before it holds text that onClick can act on.
        viewBind.setVisibility(View.GONE);
        requestOptions = ImageOptions.withTransform(new CircleCrop());
    }

    private void bindObservers() {
        vieClose.setOnClickListener(this);
        viewBind.setOnClickListener(this);

        viewModel.userInfoState.observe(this, new Observer<Resource2<WXUsrInfoBean>>() {
            @Override
            public void onChanged(Resource2<WXUsrInfoBean> r) {
                // Error only dismisses the dialog and leaves the views untouched, so on a failed
                // first load they stay hidden.
                if (r.status == Status.Start) {
                    getDialogManager().showProgress(WxManagerActivity.this, "");
                } else if (r.status == Status.Error) {
                    getDialogManager().dismissProgress();
                } else if (r.status == Status.Success) {
                    getDialogManager().dismissProgress();
                    // Null data on success means no account is bound: the default WeChat icon, a
                    // bold placeholder nickname and the bind label are shown. Otherwise the remote
                    // avatar is loaded circle-cropped, the real nickname is shown in normal weight
                    // and the label switches to unbind.
                    if (r.data == null) {
                        viewAvator.setVisibility(View.VISIBLE);
                        viewNickName.setVisibility(View.VISIBLE);
                        viewBind.setVisibility(View.VISIBLE);
                        viewBind.setText("去绑定");
                        viewNickName.setText("暂未绑定");
                        viewNickName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        viewAvator.setImageResource(R.drawable.kaoyan_login_icon_wx);
                    } else {
                        ImageLoader.with(getSelf())
                                .load(r.data.headImgUrl)
                                .apply(requestOptions)
                                .into(viewAvator);
                        viewAvator.setVisibility(View.VISIBLE);
                        viewNickName.setVisibility(View.VISIBLE);
                        viewBind.setVisibility(View.VISIBLE);
                        viewBind.setText("解除绑定");
                        viewNickName.setText(r.data.nickName);
                        viewNickName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }
        });

        // A successful unbind puts the screen into the same unbound state as null user info
        // without refetching, then confirms with a toast.
        viewModel.unbindState.observe(this, new Observer<Resource2<JsonElement>>() {
            @Override
            public void onChanged(Resource2<JsonElement> r) {
                if (r.status == Status.Start) {
                    getDialogManager().showProgress(WxManagerActivity.this, "");
                } else if (r.status == Status.Error) {
                    getDialogManager().dismissProgress();
                } else if (r.status == Status.Success) {
                    getDialogManager().dismissProgress();
                    viewAvator.setVisibility(View.VISIBLE);
                    viewNickName.setVisibility(View.VISIBLE);
                    viewBind.setVisibility(View.VISIBLE);
                    viewBind.setText("去绑定");
                    viewNickName.setText("暂未绑定");
                    viewNickName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    viewAvator.setImageResource(R.drawable.kaoyan_login_icon_wx);
                    ToastUtils.showShort("解绑成功");
                }
            }
        });

        viewModel.bindState.observe(this, new Observer<Resource2<JsonElement>>() {
            @Override
            public void onChanged(Resource2<JsonElement> r) {
                if (r.status == Status.Start) {
                    getDialogManager().showProgress(WxManagerActivity.this, "");
                } else if (r.status == Status.Error) {
                    getDialogManager().dismissProgress();
                } else if (r.status == Status.Success) {
                    // Success does not dismiss the dialog here; it reloads user info, and that
                    // observer dismisses the dialog on Success or Error and redraws the views from
                    // the new data.
                    viewModel.loadWxUserInfo();
                    ToastUtils.showShort("绑定成功");
                }
            }
        });

        // Passes each WxAuthResult posted on RxBus to handleAuthResp until onDestroy disposes the
        // subscription.
        subscription = RxBus.getInstance()
                .toFlowable(WxAuthResult.class)
                .subscribe(wxAuthResult -> handleAuthResp(wxAuthResult));
    }

    /**
     * Only a successful response continues binding, by passing the authorization code to bindWx.
     * User cancel and auth denied only dismiss the progress dialog, and any other error code leads
     * to no action.
     */
    private void handleAuthResp(WxAuthResult wxAuthResult) throws Exception {
        SendAuth.Resp resp = wxAuthResult.wxAuthResp;
        if(resp.errCode == BaseResp.ErrCode.ERR_OK) {
            viewModel.bindWx(resp.code);
        } else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            getDialogManager().dismissProgress();
        } else if(resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            getDialogManager().dismissProgress();
        }
    }

    @Override
    public void onClick(View v) {
        // The close button finishes the activity. Otherwise the label's current text decides
        // whether a tap starts WeChat auth or asks to confirm an unbind.
        if (v.getId() == R.id.close) {
            finish();
        } else if (viewBind.getId() == R.id.viewBind) {
            // The label holds this text only in the unbound state set by the user-info or unbind
            // observers; any other text leads to the unbind popup.
            if (viewBind.getText().equals("去绑定")) {
                LoginHelper.sendWxAuthRequest(this);
                EventTracker.logEvent(60050351L);
            } else {
                showUnbindPopup();
                EventTracker.logEvent(60050353L);
            }
        }
        // Click tracking runs for every tap, including close.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showUnbindPopup() {
        // Built on first use: full screen, focusable, with a background drawable and outside-touch
        // dismissal so that tapping outside closes it.
        if (unbindPopup == null) {
            // Inflated against viewRoot without attaching, so the popup content's layout params
            // are resolved for viewRoot's type.
            View view = LayoutInflater.from(this).inflate(R.layout.kaoyan_login_wx_unbind_pop, viewRoot, false);
            unbindPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            unbindPopup.setBackgroundDrawable(new BitmapDrawable());
            unbindPopup.setOutsideTouchable(true);
            view.findViewById(R.id.viewCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindPopup.dismiss();
                    EventTracker.logEvent(60050354L);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            view.findViewById(R.id.viewConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm starts the unbind and dismisses the popup at once; the progress
                    // dialog and the final screen state come from the unbindState observer.
                    viewModel.unbindWx();
                    unbindPopup.dismiss();
                    EventTracker.logEvent(60050355L);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Skips showing again while the popup is already on screen.
        if (!unbindPopup.isShowing()) {
            unbindPopup.showAtLocation(viewRoot, Gravity.TOP, 0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing stops RxBus deliveries that would otherwise call into the view model and
        // dialogs after destruction.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }

        // A popup still showing is dismissed so that its window does not outlive the activity.
        if (unbindPopup != null && unbindPopup.isShowing()) {
            unbindPopup.dismiss();
        }
    }

    /**
     * Starts the screen with a plain intent and no extras; all data is loaded in onCreate.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, WxManagerActivity.class);
        context.startActivity(intent);
    }
}
