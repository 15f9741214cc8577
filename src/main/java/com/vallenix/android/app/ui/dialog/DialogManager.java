/*
 * Coordinates the dialogs of one host lifecycle, plus a single loading dialog. In sequential mode,
 * the default, enqueueDialog shows a dialog only when none is active, and removeDialog promotes
 * the next queued dialog when the active one leaves, so dialogs appear one at a time in arrival
 * order. In non-sequential mode each dialog is shown at once and the queue only tracks it. The
 * loading dialog is held in its own field, reused across showLoading calls and released by
 * dismissLoading or one of its aliases.
 */
package com.vallenix.android.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDialog;
import unnamed.LoadingDialog;

public class DialogManager implements LifecycleObserver {
    /**
     * Set at construction; it picks which branch each queue method takes.
     */
    private final boolean sequential;
    private LoadingDialog loadingDialog;
    private BaseDialog activeDialog;
    private List<BaseDialog> dialogQueue = new ArrayList<BaseDialog>();

    public DialogManager(Lifecycle lifecycle, boolean sequential) {
        this.sequential = sequential;
        // Registering here means onHostDestroy runs when the lifecycle reaches ON_DESTROY, without
        // the owner forwarding it.
        lifecycle.addObserver(this);
    }

    public DialogManager(Lifecycle lifecycle) {
        this(lifecycle, true);
    }

    public void removeDialog(BaseDialog dialog) {
        if (!sequential) {
            dialogQueue.remove(dialog);
            return;
        }
        // After the active dialog is removed, index 0 is the earliest-queued dialog still waiting;
        // removing a dialog that is not active just drops it from the waiting list.
        dialogQueue.remove(dialog);
        if (activeDialog == dialog) {
            if (dialogQueue.size() > 0) {
                activeDialog = dialogQueue.get(0);
                activeDialog.showDialog();
            } else {
                activeDialog = null;
            }
        }
    }

    public void enqueueDialog(BaseDialog dialog) {
        if (!sequential) {
            dialogQueue.add(dialog);
            dialog.showDialog();
            return;
        }
        // Example: enqueue A, then B, and A is shown and active while B waits; removeDialog(A)
        // then shows B.
        if (activeDialog == null) {
            dialogQueue.add(dialog);
            activeDialog = dialog;
            activeDialog.showDialog();
        } else {
            dialogQueue.add(dialog);
        }
    }

    /**
     * Shows the waiting dialog that should be on screen: the first in the queue when none is
     * active (sequential), or every queued one that is not showing.
     */
    public void refresh() {
        if (sequential) {
            if (activeDialog == null && dialogQueue.size() > 0) {
                activeDialog = dialogQueue.get(0);
            }
            // The isShowing check keeps showDialog from being called again on a dialog that is
            // already visible.
            if (activeDialog != null && !activeDialog.isShowing()) {
                activeDialog.showDialog();
            }
            return;
        }
        for (BaseDialog dialog : dialogQueue) {
            if (!dialog.isShowing()) {
                dialog.showDialog();
            }
        }
    }

    /**
     * isInstance also matches subclasses; only dialogs in the queue are checked.
     */
    public boolean hasDialog(Class<? extends BaseDialog> dialogClass) {
        for (Dialog tmp : dialogQueue) {
            if (dialogClass.isInstance(tmp)) {
                return true;
            }
        }
        return false;
    }

    public LoadingDialog showLoading(Activity activity, String loadingMessage) {
        // Passes a no-op cancel listener instead of null.
        return showLoading(activity, loadingMessage, di -> noOpCancel(di));
    }

    private static void noOpCancel(DialogInterface di) {
    }

    public LoadingDialog showLoading(Activity activity, String loadingMessage,
            DialogInterface.OnCancelListener cancelListener) {
        // Wraps the platform cancel listener in a DialogListener whose onCancel reports the
        // current loadingDialog as the interface; a null listener is tolerated.
        return showLoading(activity, loadingMessage, new AlertDialog.ButtonListener() {
            @Override
            public void onCancel() {
                if (cancelListener != null) {
                    cancelListener.onCancel(loadingDialog);
                }
            }
        });
    }

    public LoadingDialog showLoading(Activity activity, String loadingMessage,
            BaseDialog.DialogListener listener) {
        // Only the first call creates and shows a dialog. Later calls reuse it and only change the
        // message, so a listener passed while one is up is ignored.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, this, listener);
            loadingDialog.show();
        }
        loadingDialog.setMessage(loadingMessage);
        return loadingDialog;
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            // The loading dialog is taken out of the queue if present, dismissed and forgotten, so
            // the next showLoading builds a fresh one.
            if (dialogQueue.contains(loadingDialog)) {
                dialogQueue.remove(loadingDialog);
            }
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Every showProgress and show variant below forwards to showLoading, and every dismiss and
     * hide variant forwards to dismissLoading.
     */
    public LoadingDialog showProgress(Activity activity, String message) {
        return showLoading(activity, message);
    }

    public LoadingDialog showProgress(Activity activity, String message,
            DialogInterface.OnCancelListener cancelListener) {
        return showLoading(activity, message, cancelListener);
    }

    public LoadingDialog showProgressDialog(Activity activity, String message) {
        return showLoading(activity, message);
    }

    public LoadingDialog show(Activity activity, String message) {
        return showLoading(activity, message);
    }

    public LoadingDialog show(Activity activity, String message, BaseDialog.DialogListener listener) {
        return showLoading(activity, message, listener);
    }

    public LoadingDialog showCancelableProgress(Activity activity, String message,
            BaseDialog.DialogListener listener) {
        return showLoading(activity, message, listener);
    }

    public void dismissProgress() {
        dismissLoading();
    }

    public void dismissProgressDialog() {
        dismissLoading();
    }

    public void hideProgressDialog() {
        dismissLoading();
    }

    public void hideProgress() {
        dismissLoading();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void dismiss() {
        dismissLoading();
    }

    public void dismissAll() {
        // The queue is copied and cleared before dismissing, so any callback that edits the queue
        // during dismiss cannot disturb the loop.
        List<BaseDialog> dialogs = new ArrayList<>();
        dialogs.addAll(dialogQueue);
        dialogQueue.clear();
        for (BaseDialog dialog : dialogs) {
            dialog.dismiss();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onHostDestroy() {
        // Dismiss listeners are detached before each dismiss, so no dismiss callbacks run during
        // teardown; the queue is cleared only after the loop.
        for (Dialog dialog : dialogQueue) {
            if (dialog.isShowing()) {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        }
        dialogQueue.clear();
        activeDialog = null;
    }
}
