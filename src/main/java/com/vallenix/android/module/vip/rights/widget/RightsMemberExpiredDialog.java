/*
 * Shows a reminder, which the back key cannot close, that one or more memberships expire in a
 * given number of days, with renewal and close actions. Callers pass the popup values through
 * setPopInfo before the dialog is shown. onCreate inflates and binds the layout, then looks up
 * member names for the expiring types in the background; the result builds the coloured message.
 * Renewal opens the pay page for the first expiring type and dismisses the dialog. It then logs an
 * event tagged with a member name fetched by sale-centre id.
 */
package com.vallenix.android.module.vip.rights.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.vip.data.MemberInfo;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.EventTracker;
import unnamed.MemberRightsCards;
import unnamed.CollectionUtils2;
import unnamed.MemberRepository;

public class RightsMemberExpiredDialog extends BaseDialog {

    @BindView(R.id.message)
    TextView message;

    private FbActivity activity;
    private String source;

    private int popType;
    private int expiringDay;
    private List<Integer> expiringMemberTypes;
    private int memberSaleCenterId;

    /**
     * The activity serves as the dialog context and as the owner of each ApiObserverNew; source is
     * forwarded to the pay page on renewal.
     */
    public RightsMemberExpiredDialog(FbActivity activity, DialogManager dialogManager, String source) {
        super(activity, dialogManager, null);
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.vip_rights_member_expired_dialog, null);
        setContentView(rootView);
        ButterKnife.bind(this, rootView);
        setOnKeyListener(RightsMemberExpiredDialog::isBackKeyEvent);

        // Runs after binding, so message is set when the names arrive; expiringMemberTypes must
        // already have been supplied through setPopInfo.
        loadMemberInfo();
    }

    private void loadMemberInfo() {
        MemberRepository.getInstance().getMemberInfos(expiringMemberTypes)
                .subscribe(new ApiObserverNew<List<MemberInfo>>(activity) {
                    @Override
                    public void onData(List<MemberInfo> data) {
                        StringBuilder text = new StringBuilder("你的");
                        SpannableStringBuilder messageText = new SpannableStringBuilder();
                        if (CollectionUtils2.isNotEmpty(data)) {
                            for (MemberInfo memberInfo : data) {
                                text.append(memberInfo.getMemberName()).append("、");
                            }
                            // Drops the trailing separator, so names A and B give 你的A、B. An empty
                            // or null list skips the loop, leaving just 你的 before 会员 is appended.
                            text.deleteCharAt(text.length() - 1);
                        }
                        MemberRightsCards.appendSpans(messageText, text.append("会员").toString());
                        // The day count gets its own colour span, separate from the trailing
                        // renewal prompt; with expiringDay 3 this segment reads 3天后.
                        MemberRightsCards.appendSpans(messageText, expiringDay + "天后",
                                new ForegroundColorSpan(0xff3c7cfc));
                        MemberRightsCards.appendSpans(messageText, "就要到期了，续费享受尊贵权益",
                                new ForegroundColorSpan(0xff3c464f));
                        message.setText(messageText);
                    }
                });
    }

    // Consumes the back key so the dialog is not dismissed by it
    private static boolean isBackKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public void setPopInfo(int popType,
                           int expiringDay, List<Integer> expiringMemberTypes, int memberSaleCenterId) {
        this.popType = popType;
        this.expiringDay = expiringDay;
        this.expiringMemberTypes = expiringMemberTypes;
        this.memberSaleCenterId = memberSaleCenterId;
    }

    @OnClick(R.id.cancel_view)
    void onClickCLose() {
        dismiss();
    }

    @OnClick(R.id.renewal)
    void onClickRenewal() {
        // Only the first expiring type is used, so the list needs at least one entry. The dialog
        // is dismissed at once, and the name lookup below finishes on its own.
        MemberRightsCards.openMemberPayWithType(getContext(), expiringMemberTypes.get(0), source);
        dismiss();
        MemberRepository.getInstance().getMemberName(memberSaleCenterId)
                .subscribe(new ApiObserverNew<String>(activity) {
                    @Override
                    public void onData(String data) {
                        EventTracker.logEvent(10012919L, "member_type", data);
                    }
                });
    }
}
