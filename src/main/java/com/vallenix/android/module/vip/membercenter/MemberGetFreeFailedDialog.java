/*
 * Dialog with a cancel and a retry button. onCreate inflates its layout, binds three views and
 * wires their clicks. Tapping the outer container or cancel only dismisses. Retry first calls the
 * optional RetryListener, then dismisses. Every click is reported to the analytics SDK.
 */
package com.vallenix.android.module.vip.membercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;

public class MemberGetFreeFailedDialog extends BaseDialog {

    @BindView(R.id.main_container)
    ViewGroup mainContainer;
    @BindView(R.id.cancel_view)
    TextView cancelView;
    @BindView(R.id.retry_view)
    TextView retryView;

    /**
     * May be null, in which case retry only dismisses.
     */
    private RetryListener listener;


    public MemberGetFreeFailedDialog(Context context, DialogManager manager, RetryListener retryListener) {
        super(context, manager, null, R.style.Fb_Dialog);
        this.listener = retryListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext())
                .inflate(com.vallenix.android.module.vip.R.layout.vip_member_get_free_failed_dialog, null);
        setContentView(view);
        // Binding must follow inflation, and listener setup must follow binding, since the fields
        // are null until then.
        ButterKnife.bind(this, view);

        mainContainer.setOnClickListener(this::onBackgroundClick);
        cancelView.setOnClickListener(this::onCancelClick);
        retryView.setOnClickListener(this::onRetryClick);
    }

    private void onBackgroundClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCancelClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRetryClick(View view) {
        if (listener != null) {
            // The listener runs before dismiss, so it acts while the dialog is still showing.
            listener.onRetry();
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Callback for the retry button; the other taps only dismiss without notifying anyone.
     */
    public interface RetryListener {
        void onRetry();
    }
}
