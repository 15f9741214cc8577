/*
 * Chat screen with a quick-ask panel added on top of the base chat. After the base chat setup,
 * setupQuickAsk logs an event, shows the panel, wires the cancel and send buttons, and keeps send
 * disabled until the text box holds at least one character. Sending logs a second event, shows a
 * loading dialog and posts a QuickAskModel built from the route parameters and the typed text. On
 * success a toast is shown, and the observer's disposeSubscription override dismisses the loading
 * dialog and hides the panel.
 */
package com.vallenix.android.im.quick_ask;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.im.chat.ChatActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.RoundCornerButton;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.vallenix.android.im.R;

import unnamed.EventTracker;

public class QuickAskChatActivity extends ChatActivity {

    @BindView(R.id.quick_ask_content)
    EditText quickAskContent;
    @BindView(R.id.quick_ask_content_length)
    TextView quickAskContentLength;
    @BindView(R.id.quick_ask_cancel)
    RoundCornerButton quickAskCancel;
    @BindView(R.id.quick_ask_send)
    TextView quickAskSend;
    @BindView(R.id.quick_ask_area)
    ConstraintLayout quickAskArea;


    /**
     * Filled from the request that opened this screen; all six values go unchanged into the
     * QuickAskModel, and tikuId is also attached to both logged events.
     */
    @RequestParam private long teacherId;
    @RequestParam private String tiCourse;
    @RequestParam private long tikuId;
    @RequestParam private int tikuIdType;
    @RequestParam private long userPrimeLectureId;
    @RequestParam private long questionId;

    @Override
    public void setupChat() {
        super.setupChat();
        // Runs after the base chat setup, so the panel is configured on top of an already prepared
        // chat screen.
        setupQuickAsk();
    }

    private void setupQuickAsk() {
        EventTracker.logEvent(10060016L, new Object[]{"quick_ask_tiku_id", tikuId});
        quickAskArea.setVisibility(View.VISIBLE);
        quickAskCancel.setOnClickListener(this::onCancelClick);
        quickAskSend.setOnClickListener(this::onSendClick);
        // Starts disabled because afterTextChanged fires only on edits, so an untouched box would
        // otherwise allow an empty send.
        quickAskSend.setEnabled(false);

        quickAskContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 200, e.g. 37 typed characters give "37/200"; this
                // code does not itself cap the length.
                quickAskContentLength.setText(String.format("%s/200", s.length()));
                quickAskSend.setEnabled(s.length() > 0);
            }
        });
    }

    /**
     * Only hides the panel; the typed text stays in the box.
     */
    private void onCancelClick(View view) {
        quickAskArea.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSendClick(View view) {
        sendQuestion(quickAskContent.getText().toString());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void sendQuestion(String content) {
        EventTracker.logEvent(10060017L, new Object[]{"quick_ask_tiku_id", tikuId});
        // Shown before the request starts; it is dismissed in the disposeSubscription override
        // below.
        dialogManager.showLoading(this, "");
        // The model arguments follow its constructor order: teacher, course, tiku id, tiku id
        // type, question id, typed content, lecture id.
        QuickAskApi.create()
                .sendQuestionToTeacher(new QuickAskModel(teacherId, tiCourse, tikuId, tikuIdType,
                        questionId, content, userPrimeLectureId))
                .subscribe(new ApiObserverNew<BaseRsp<JsonElement>>() {
                    @Override
                    public void onData(BaseRsp<JsonElement> rsp) {
                        // The success toast reads "question sent"; closing the panel is left to
                        // disposeSubscription.
                        ToastUtils.showShort("提问成功");
                    }

                    @Override
                    public void disposeSubscription() {
                        // The base cleanup runs first, then the loading dialog and the panel are
                        // reset.
                        super.disposeSubscription();
                        dialogManager.dismissLoading();
                        quickAskArea.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public int getLayoutResId() {
        return com.vallenix.android.im.R.layout.im_quick_ask_chat_activity;
    }

}
