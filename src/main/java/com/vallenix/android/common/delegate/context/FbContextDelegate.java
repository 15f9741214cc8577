package com.vallenix.android.common.delegate.context;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.broadcast.BroadcastIntent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityLifecycleBase;
import unnamed.ClassRegistry;
import unnamed.LocalBroadcast;

/**
 * What the older screens ask of their screen's delegate beyond showing and dismissing dialogs:
 * local broadcasts, the loader manager, a single background thread, cancelling the screen's
 * requests and hearing of the back key.
 */
public abstract class FbContextDelegate extends ActivityLifecycleBase {

    private static final ExecutorService SINGLE_THREAD_POOL = Executors.newSingleThreadExecutor();

    public boolean isDialogShowing(Class<? extends Fragment> klass) {
        return hasDialog(klass);
    }

    public <T extends Fragment> T showFragment(Class<T> klass) {
        return showFragment(klass, null);
    }

    /** Shows a new instance even when one of the class is already showing. */
    public <T extends Fragment> T innerShowFragmentDispiteExisting(Class<T> klass, Bundle arguments) {
        dismissFragment(klass);
        return showFragment(klass, arguments);
    }

    public void sendLocalBroadcast(String action) {
        sendLocalBroadcast(new Intent(action));
    }

    public void sendLocalBroadcast(BroadcastIntent intent) {
        sendLocalBroadcast(intent.getWrappedIntent());
    }

    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcast.getInstance(getActivity()).sendBroadcast(intent);
    }

    public void sendLocalBroadcastSync(String action) {
        sendLocalBroadcastSync(new BroadcastIntent(action));
    }

    /** Delivers the broadcast to its receivers before returning. */
    public void sendLocalBroadcastSync(BroadcastIntent intent) {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(intent.getWrappedIntent());
    }

    public LoaderManager getLoaderManager() {
        return LoaderManager.getInstance(getActivity());
    }

    /** Runs the task on one background thread shared by all screens, one task after another. */
    public void execTaskInSingleThreadPool(Runnable task) {
        SINGLE_THREAD_POOL.execute(task);
    }

    /** Cancels the requests the screen still has running. */
    public void cancelRequests() {
        if (getActivity() instanceof ClassRegistry) {
            ((ClassRegistry) getActivity()).getRequestManager().cancelAll();
        }
    }

    public void registerOnBackPressedCallback(FbActivity.BackPressListener callback) {
        ((FbActivity) getActivity()).addBackPressListener(callback);
    }
}
