/*
 * Base dialog fragment that asks subclasses for a Dialog through createDialog, gives it a
 * transparent window, binds views and lets configureDialog adjust it. It forwards lifecycle and
 * menu events to a DialogDelegate built by createDelegate. Cancels from the dialog's cancel
 * listener, or from any caller of cancelDialog, are broadcast through that delegate as a
 * DialogCancelIntent identified by the component_hash argument and the class. Resume, hidden,
 * view-created and visibility-hint events go to SensorsDataAutoTrackHelper.
 */
package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ActivityContainer;
import unnamed.BaseDialog;
import unnamed.BroadcastRegistry;
import unnamed.DialogCancelIntent;
import unnamed.DialogDelegate;

@Deprecated
public abstract class FbDialogFragment extends DialogFragment implements BroadcastRegistry.BroadcastListener, ActivityContainer {

    /**
     * Set in onCreate and null until then; subclasses broadcast through it.
     */
    public DialogDelegate dialogDelegate;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // On re-creation, the activity gets the fragment and the restored bundle before the
        // delegate is built.
        if (state != null) {
            getFbActivity().onFragmentDestroyed(this, state);
        }
        dialogDelegate = createDelegate();
        dialogDelegate.onCreate(state);
        // The starting cancelability comes from isCancelableByDefault (true here); subclasses such
        // as the alert dialog may set it again later.
        setCancelable(isCancelableByDefault());
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        Dialog dialog = createDialog(state);
        // A transparent window background means only the layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Binding runs after createDialog has built the dialog, so configureDialog can use bound
        // fields.
        ButterKnife.bind(this, dialog);
        configureDialog(dialog);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialogDelegate.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        dialogDelegate.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        dialogDelegate.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is installed after onCreateDialog has built the dialog. A cancel first
        // broadcasts through cancelDialog, then tells a BaseDialog that it was cancelled.
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelDialog();
                if (dialog instanceof BaseDialog) {
                    ((BaseDialog) dialog).onCancelled();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // DialogFragment replaced a BaseDialog's own listeners, so it leaves its manager here.
        if (dialog instanceof BaseDialog) {
            ((BaseDialog) dialog).onDismissed();
        }
    }

    public void cancelDialog() {
        // Receivers tell dialogs apart by component hash and concrete class; e.g. two instances of
        // one class with different component_hash arguments send different intents.
        DialogCancelIntent intent = new DialogCancelIntent(this.getComponentHash(), this.getClass());
        dialogDelegate.sendBroadcast(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        dialogDelegate.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialogDelegate.onDestroy();
    }

    @Override
    public void onBroadcast(Intent intent) {

    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Empty registry: unlike FbFragment, dialogs are listed under no broadcast by default.
        return new BroadcastRegistry();
    }

    public FbActivity getFbActivity() {
        return ((FbActivity) getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The delegate gets the first chance; when it handles the item, super is skipped. Either
        // way the selection is tracked once.
        if (result = dialogDelegate.onOptionsItemSelected(item)) {
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return result;
        }
        result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;

    }

    public int getComponentHash() {
        // Requires arguments to be set; if component_hash is absent, Bundle.getInt yields 0.
        return getArguments().getInt("component_hash");
    }

    protected DialogDelegate createDelegate() {
        return new DialogDelegate(this);
    }

    protected abstract Dialog createDialog(Bundle state);

    /**
     * Hook called after binding, with the dialog already built; empty here.
     */
    protected void configureDialog(Dialog dialog) {

    }

    protected boolean isCancelableByDefault() {
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
