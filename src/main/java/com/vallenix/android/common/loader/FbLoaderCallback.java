package com.vallenix.android.common.loader;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;

import com.vallenix.android.network.exception.HttpStatusException;

import unnamed.ApeLog;

/**
 * Loads a screen's data once through the loader manager. Data the screen already holds
 * ({@link #getData}) is shown at once; otherwise {@link #innerLoadData} runs in the background
 * under a progress dialog (or the screen's own progress view), its result is kept through
 * {@link #saveData}, and {@link #onLoaded} renders it.
 */
public abstract class FbLoaderCallback<T> implements LoaderManager.LoaderCallbacks<T> {

    protected abstract FbContextDelegate getContextDelegate();

    /** The dialog shown while loading; null shows none. */
    protected abstract Class<? extends FbDialogFragment> getDialogClass();

    protected abstract T innerLoadData() throws Exception;

    protected abstract void saveData(T data);

    protected abstract T getData();

    protected void onLoaded() {
    }

    /** The load failed with this HTTP status; true when the screen dealt with it. */
    protected boolean onHttpStatusException(HttpStatusException e) {
        return false;
    }

    private HttpStatusException statusException;

    /** The dialog shown, dismissed as it was chosen (the choice may change while loading). */
    private Class<? extends FbDialogFragment> shownDialogClass;

    protected void onShowProgress() {
        shownDialogClass = getDialogClass();
        if (shownDialogClass != null) {
            getContextDelegate().showDialog(shownDialogClass);
        }
    }

    protected void onDismissProgress(boolean success) {
        if (shownDialogClass != null) {
            getContextDelegate().dismissDialog(shownDialogClass);
        }
    }

    @NonNull
    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<T>(getContextDelegate().getActivity()) {
            private boolean started;

            @Override
            protected void onStartLoading() {
                T data = getData();
                if (data != null) {
                    deliverResult(data);
                } else if (!started) {
                    started = true;
                    onShowProgress();
                    forceLoad();
                }
            }

            @Override
            public T loadInBackground() {
                try {
                    return innerLoadData();
                } catch (Exception e) {
                    ApeLog.logError(FbLoaderCallback.this, e);
                    if (e instanceof HttpStatusException) {
                        statusException = (HttpStatusException) e;
                    }
                    return null;
                }
            }
        };
    }

    @Override
    public void onLoadFinished(@NonNull Loader<T> loader, T data) {
        boolean loaded = data != null;
        if (loaded && data != getData()) {
            saveData(data);
        }
        onDismissProgress(loaded);
        if (loaded) {
            onLoaded();
        } else if (statusException != null) {
            HttpStatusException e = statusException;
            statusException = null;
            onHttpStatusException(e);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<T> loader) {
    }
}
