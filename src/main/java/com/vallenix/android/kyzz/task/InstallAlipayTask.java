package com.vallenix.android.kyzz.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Readies the Alipay client's installer that the app carries in its assets ({@link #ASSET_NAME}):
 * copies it to the cache so the package installer can read it. The caller installs it from
 * {@link #onInstallSuccess}; a missing asset or a failed copy ends in {@link #onInstallFailed}.
 * {@link #onFinish} runs after either, not after a cancel.
 */
public abstract class InstallAlipayTask extends AsyncTask<Void, Void, Object> {

    public static final String ASSET_NAME = "alipay.apk";

    private Context context;

    public void exec(Context context) {
        this.context = context.getApplicationContext();
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Object doInBackground(Void... voids) {
        File out = new File(context.getCacheDir(), ASSET_NAME);
        try (InputStream in = context.getAssets().open(ASSET_NAME);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (isCancelled()) {
                    return null;
                }
                os.write(buffer, 0, n);
            }
            out.setReadable(true, false);
            return out.getAbsolutePath();
        } catch (Throwable t) {
            return t;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            if (result instanceof String) {
                onInstallSuccess((String) result);
            } else {
                onInstallFailed(result instanceof Throwable ? (Throwable) result
                        : new IllegalStateException("no installer"));
            }
        } finally {
            onFinish();
        }
    }

    protected abstract void onInstallSuccess(String apkPath);

    protected abstract void onInstallFailed(Throwable t);

    protected void onFinish() {
    }
}
