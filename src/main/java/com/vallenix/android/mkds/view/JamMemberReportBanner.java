/*
 * Banner whose entry button opens a report directly, spends a free trial first, or offers
 * membership, depending on the values given to bindEntry. init must run before bindEntry, since
 * bindEntry uses the two views that ButterKnife binds there. On the trial path, consumeTrial asks
 * the server to spend one trial and then, on the main thread, onTrialConsumed rebinds with one
 * fewer trial and opens the report. With no access, the click shows AdvertDialog, which routes to
 * the member pay page. The static loadMemberInfo works apart from any banner instance: it fetches
 * member state and trial info on io threads and posts a MemberInfo to LiveData.
 */
package com.vallenix.android.mkds.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.mkds.R;
import com.vallenix.android.business.vip.Api;
import com.vallenix.android.business.vip.data.FreeTrialInfo;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDialog;
import unnamed.ContextUtils2;
import unnamed.EventTracker;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.MutableLiveData;

public class JamMemberReportBanner extends FbLinearLayout {
    @BindView(R.id.entry_view)
    TextView entryView;
    @BindView(R.id.root_container)
    ViewGroup rootContainer;

    public JamMemberReportBanner(Context context) {
        super(context);
    }

    public JamMemberReportBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JamMemberReportBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.jam_member_report_banner, this);
        ButterKnife.bind(this);
    }

    public void bindEntry(String course, int courseId, boolean canOpenReport, int trialCount, Runnable inReportAct) {
        // Access wins over trials: with canOpenReport false and trialCount 2 the label is the
        // free-once text, and with trialCount 0 it is the membership text.
        String btnText = canOpenReport ? "立即查看" : (trialCount > 0 ? "免费1次查看" : "开通会员");
        entryView.setText(btnText);
        // The listener captures the arguments of this call, so binding again replaces both the
        // label and the captured values.
        rootContainer.setOnClickListener(v -> {
            if (canOpenReport) {
                inReportAct.run();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (trialCount > 0) {
                // The course id is passed to consumeTrial as its keypointId, and the report opens
                // only after the server confirms.
                consumeTrial(courseId, () -> onTrialConsumed(course, courseId, canOpenReport, trialCount, inReportAct));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // If the context does not resolve to an FbActivity, no dialog is shown, but the click
            // is still tracked.
            Context context = getContext();
            Activity activity = ContextUtils2.getActivity(context);
            if (activity instanceof FbActivity) {
                DialogManager dialogManager = ((FbActivity) activity).getDialogManager();
                new AdvertDialog(context, dialogManager, course, inReportAct).show();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void onTrialConsumed(String course, int courseId, boolean canOpenReport, int trialCount, Runnable inReportAct) {
        // canOpenReport is false here because only the trial branch reaches this method, so with
        // trialCount 1 the rebind gives 0 and the next click falls through to the membership
        // dialog.
        bindEntry(course, courseId, canOpenReport, trialCount - 1, inReportAct);
        inReportAct.run();
    }

    public static void loadMemberInfo(String course, MutableLiveData<MemberInfo> callback) {
        final Api api = Api.createService();
        final MemberInfo info = new MemberInfo();

        List<String> courseIds = new ArrayList<>();
        // For either of these two courses both ids are queried with the given course first; the
        // order sets which response the fallback below uses.
        if (course.equals("xingce") || course.equals("shenlun")) {
            //优先选择 course ticabbr
            if (course.equals("xingce")) {
                courseIds.add("xingce");
                courseIds.add("shenlun");
            } else {
                courseIds.add("shenlun");
                courseIds.add("xingce");
            }
        } else {
            courseIds.add(course);
        }
        // concatMap sends the requests one after another and keeps their order, so the collected
        // list lines up with courseIds.
        Observable.fromIterable(courseIds)
                .concatMap(courseId -> api.memberState(courseId))
                .toList()
                .toObservable()
                .flatMap(list -> {
                    // 取第一个会员状态，没有则取第一个
                    BaseRsp<UserMemberState> stateRsp = Observable.fromIterable(list)
                            .filter(rsp -> rsp.getData().isMember())
                            .blockingFirst(list.get(0));

                    UserMemberState state = stateRsp.getData();
                    info.memberType = state.getMemberType();
                    // Members skip the trial request and get an empty FreeTrialInfo, so their
                    // trialCount is whatever that empty object reports.
                    if (state.isMember()) {
                        info.isMember = true;
                        BaseRsp<FreeTrialInfo> rsp = new BaseRsp<>();
                        FreeTrialInfo trailInfo = new FreeTrialInfo();
                        rsp.setData(trailInfo);
                        return Observable.just(rsp);
                    } else {
                        return api.freeTrialInfo(state.getMemberType());
                    }
                })
                .flatMap(rsp -> {
                    FreeTrialInfo trailInfo = rsp.getData();
                    // The 2 passed here matches the 2 that consumeTrial sends when it spends a
                    // trial.
                    info.trialCount = trailInfo.getTrialCount(2);
                    return Observable.just(info);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(value -> callback.postValue(value));
    }

    /**
     * awardReceived runs only from onData on the main thread, so if the request does not deliver
     * data, the label and count stay as they were.
     */
    private void consumeTrial(int keypointId, Runnable awardReceived) {
        Api.createService()
                .consumeTrialNum(keypointId, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<String>>() {
                    @Override
                    public void onData(BaseRsp<String> data) {
                        awardReceived.run();
                    }
                });
    }

    /**
     * Result of loadMemberInfo; memberType comes from whichever state response was chosen.
     */
    public static class MemberInfo extends BaseData {
        public boolean isMember;
        public int memberType;
        public int trialCount;
    }

    /**
     * Inner dialog that shows a membership offer for the given course and dismisses itself on the
     * mask or buy clicks.
     */
    class AdvertDialog extends BaseDialog {
        Runnable callback;
        String course;

        public AdvertDialog(Context context, DialogManager dialogManager, String course, Runnable callback) {
            super(context, dialogManager, null);
            this.callback = callback;
            this.course = course;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View root = LayoutInflater.from(getContext()).inflate(R.layout.mkds_member_advert_dialog, null);
            setContentView(root);

            new ViewBinder(root)
                    .onClick(R.id.mask, v -> onCloseClick(v))
                    .onClick(R.id.content, (v) -> onContentClick(v))
                    .onClick(R.id.buy_member, (v) -> onBuyClick(v));
        }

        private void onCloseClick(View v) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * The content area gets its own handler that only tracks the click and does not dismiss,
         * unlike the mask.
         */
        private void onContentClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onBuyClick(View v) {
            // For course "xingce" the source parameter becomes "mkdsreport_popup_xingce"; request
            // code 201 lets the opening activity recognize the result of the pay page.
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/member/pay")
                    .putParam("tiCourse", course)
                    .putParam("fb_source", String.format("mkdsreport_popup_%s", course))
                    .setRequestCode(201)
                    .build();
            Router.getInstance().open(ContextUtils2.getActivity(getContext()), request);

            EventTracker.logEvent(10012927L, "course", course);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
