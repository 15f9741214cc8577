/*
 * Drives a membership button that shows a free-trial label when a trial can be claimed and a buy
 * or renew label otherwise. On click it asks for login first, fetches the member name, and then
 * either claims the trial or opens the purchase page. Claiming creates a product order off the
 * main thread and shows a success dialog. Dismissing that dialog notifies the listener, which
 * fetches fresh member state and trial data and rebinds the same button. A failed order shows a
 * failure dialog whose action calls claimTrial again with the same arguments.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.vallenix.truman.data.PayOrder;
import com.vallenix.android.business.vip.data.TrailMember;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.membercenter.MemberGetFreeFailedDialog;
import com.vallenix.android.module.vip.rights.widget.RightsMemberGetFreeSuccessDialog;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import io.reactivex.Observable;

public class MemberTrialHelper {

    /**
     * Owns the observers' lifecycle and hosts the login screen, dialogs, broadcasts and tracking
     * extras for every call on this helper.
     */
    private FbActivity activity;

    public MemberTrialHelper(FbActivity activity) {
        this.activity = activity;
    }

    /**
     * 绑定按钮文案、以及按钮事件
     *
     * @param trialView          按钮View根据数据更新文案，设置事件
     * @param state              已支付或已免费试听过，则修改该按钮文案
     * @param trialMember        不为null时的数据用于立即领取的点击事件处理
     * @param onFreeClaimSuccess 成功领取会有回调，可以用于刷新数据更新当前会员状态
     */
    public void bindTrialButton(TextView trialView, UserMemberState state,
                               TrailMember trialMember, String source,
                               Callback<Void, Void> onFreeClaimSuccess,
                               Callback<String, Void> onMemberPayCallback) {
        // A trial is offered only when trialMember is non-null, its period is positive and canDraw
        // is true; the click listener captures this value, so it reflects the data at bind time
        // until the next bind.
        boolean enableTrial = trialMember != null
                && trialMember.getPeriod() > 0
                && trialMember.canDraw();
        if (enableTrial) {
            // With a period of 7 the label shows 7 as the day count.
            trialView.setText(String.format(Locale.getDefault(), "免费领取%d天会员", trialMember.getPeriod()));
        } else {//不可领取时，按钮文案为续费或开通
            // state must be non-null: the label uses it here and every click reads its member
            // type.
            trialView.setText(state.isHasBeenMember() ? "立即续费" : "立即开通");
        }
        // setOnClickListener replaces the previous listener, so rebinding after a claim leaves
        // exactly one handler on the view.
        trialView.setOnClickListener(v -> {
            // A click from a logged-out user only opens login; no member data is fetched.
            if (AccountHelper.getInstance().isLoginRequired()) {
                AccountHelper.startLogin(activity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The member name is fetched in both branches because the trial dialog title and the
            // pay callback both need it.
            MemberRepository.getInstance().getMemberName(state.getMemberType())
                    .subscribe(new ApiObserverNew<String>(activity) {
                        @Override
                        public void onData(String memberName) {
                            if (enableTrial) {
                                // The runnable passed here runs only after the success dialog is
                                // dismissed (see onDialogDismiss).
                                claimTrial(trialMember, memberName, () -> {
                                    // zip emits once, after both requests succeed, and rebinding
                                    // with their results switches the label, for example from the
                                    // trial text to renew once the trial has been used.
                                    Observable.zip(
                                            MemberRepository.getInstance().getMemberStateById(state.getMemberType()),
                                            MemberRepository.getInstance().getTrialMember(state.getMemberType()),
                                            (memberState, trailMember) -> combineStates(memberState, trailMember))
                                            .subscribe(new ApiObserverNew<Map<String, Object>>(MemberTrialHelper.this.activity) {
                                                @Override
                                                public void onData(Map<String, Object> hashMap) {
                                                    bindTrialButton(trialView,
                                                            (UserMemberState) hashMap.get(UserMemberState.class.getName()),
                                                            (TrailMember) hashMap.get(TrailMember.class.getName()),
                                                            source,
                                                            onFreeClaimSuccess, onMemberPayCallback);
                                                }
                                            });
                                    // Runs right after the re-fetch is started, so it fires before
                                    // the button has been rebound.
                                    if (onFreeClaimSuccess != null) {
                                        onFreeClaimSuccess.apply(null);
                                    }
                                });
                            } else {//此处为立即开通
                                // When no trial can be claimed, the click opens the pay page for
                                // this member type and hands the member name to the optional
                                // callback.
                                MemberRightsCards.openMemberPayWithType(activity, state.getMemberType(), source);
                                if (onMemberPayCallback != null) {
                                    onMemberPayCallback.apply(memberName);
                                }
                            }
                        }
                    });

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Keys are class names, so onData above reads each value back with the same key; the throws
     * clause fits the zip combiner's signature.
     */
    private static Map<String, Object> combineStates(UserMemberState state, TrailMember trailMember) throws Exception {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put(UserMemberState.class.getName(), state);
        hashMap.put(TrailMember.class.getName(), trailMember);
        return hashMap;
    }

    /**
     * 领取免费体验会员
     */
    public void claimTrial(TrailMember trailMember, String memberName, MemberStateNotifier.Listener onStateChanged) {
        // The id selects the product to order; the period goes into the dialog title, the expiry
        // text and the tracking event.
        int trialVipId = trailMember.getId();
        int trialVipCount = trailMember.getPeriod();
        //先下单，再显示弹窗
        MemberRightsCards.createProductOrder(trialVipId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2() {
                    // The emitted item is cast to PayOrder; any other type throws
                    // ClassCastException here.
                    @Override
                    public void onNext(Object o) {
                        handleOrder((PayOrder) o);
                    }

                    public void handleOrder(PayOrder payOrder) {
                        super.onNext(payOrder);
                        // The order can finish after the activity starts closing; in that case no
                        // broadcast or dialog is produced.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        //刷新会员中心数据
                        LocalBroadcast.getInstance(activity).sendBroadcast(new Intent("sync.member.status"));
                        RightsMemberGetFreeSuccessDialog memberGetFreeSuccessDialog = new RightsMemberGetFreeSuccessDialog(activity, activity.getDialogManager());
                        // The title joins the member name, a fixed member label and the period,
                        // for example the name followed by 7 days of trial.
                        memberGetFreeSuccessDialog.setContent(memberName.concat("会员").concat(String.valueOf(trialVipCount)).concat("日体验"),
                                MemberRightsCards.formatExpireDate(trialVipCount));
                        memberGetFreeSuccessDialog.show();
                        // The dismiss listener is attached after show(), so the state-change
                        // callback fires only when the user closes the dialog.
                        memberGetFreeSuccessDialog.setOnDismissListener(dialog -> {
                            onDialogDismiss(onStateChanged, dialog);
                        });
                        // Records the trial member type and period together with the activity's
                        // intent extras.
                        EventPropertyBuilder.obtain().putIntentExtras(activity.getIntent()).put("vip_type", trailMember.getMemberType()).put("free_day", trailMember.getPeriod()).track("fb_feervip_get");
                    }

                    private void onDialogDismiss(MemberStateNotifier.Listener onStateChanged, DialogInterface dialog) {
                        // isDestroyed is checked because the dialog can be dismissed while the
                        // activity is torn down; runOnUiThread runs at once on the UI thread and
                        // posts otherwise.
                        if (activity.isDestroyed()) {
                            return;
                        }
                        activity.runOnUiThread(onStateChanged::onMemberStateChange);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // Each retry from the failure dialog issues a new order request with the
                        // same callbacks; the number of retries is not limited.
                        MemberGetFreeFailedDialog memberGetFreeFailedDialog = new MemberGetFreeFailedDialog(activity, activity.getDialogManager(), () -> {
                            retryClaim(trailMember, memberName, onStateChanged);
                        });
                        memberGetFreeFailedDialog.show();
                    }

                    private void retryClaim(TrailMember trailMember, String memberName, MemberStateNotifier.Listener onStateChanged) {
                        claimTrial(trailMember, memberName, onStateChanged);
                    }
                });
    }
}
