/*
 * Non-cancelable dialog that reports offline data progress in two phases. During download, sizes
 * in bytes are shown in MB and the button pauses OfflineManager. During processing, each step
 * callback sets the bar to the step's fraction and, when a gap is given, a Handler ticks every
 * second to creep the bar toward the next step's fraction, so it keeps moving between callbacks.
 * Pending ticks are removed on each new step and in onDestroyView.
 */
package com.vallenix.android.kyzz.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UnitUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.offline.OfflineManager;
import com.vallenix.android.kyzz.util.Statistics;

public class OfflineProgressDialogFragment extends FbDialogFragment {
    @ViewId(R.id.progress)
    private ProgressBar progressBar;
    @ViewId(R.id.text_progress)
    private TextView progressText;
    @ViewId(R.id.btn_positive)
    private View confirmBtn;

    private float currentProgress;//当前的显示进度，0-1之间。
    private float finishProgress;//完成后要显示的进度，0-1之间。
    private float increase;//进度变化的增量。

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_offline_progress, null);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        // Binds the @ViewId fields from the dialog's views; confirmBtn is null before this.
        Injector.inject(this, dialog);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d(this, "DownloadWorker click pauseDownload");
                Statistics.getInstance().logOfflineButtonClick("离线暂停");
                OfflineManager.getInstance().pause();
            }
        });
    }

    //数据下载。单位是字节。显示的单位是MB
    public void renderDownloadProgress(long current, long total) {
        double currentMB = UnitUtils.byteToMB(current);
        double totalMB = UnitUtils.byteToMB(total);
        // Max and progress are whole MB truncated to int, while the text keeps one decimal; 3.4 of
        // 12.7 MB gives bar 3/12 and text "3.4M/12.7M".
        progressBar.setMax((int) totalMB);
        progressBar.setProgress((int) currentMB);
        progressText.setText(String.format("正在下载 %.1fM/%.1fM", currentMB, totalMB));
    }

    //处理数据。每完成一步，progress+1.
    public void renderProcessProgress(int currentStep, int totalStep, long nextGap) {
        // Drops a tick still pending from the previous step so two creeps never run at once.
        hackProcessHandler.removeMessages(0);
        // Example: step 2 of 5 gives currentProgress 0.4 and finishProgress 0.6.
        currentProgress = currentStep / (float) totalStep;
        finishProgress = (currentStep + 1) / (float)totalStep;

        renderProcessProgress(currentProgress);

        // No creep on the last step (finishProgress reaches 1.0) or when nextGap is not positive.
        if (finishProgress < 1.0f && nextGap > 0) {//0-1的进度采用渐进算法.
            // Since later ticks shrink by 5%, the additions sum toward 20 times this value, which
            // is the whole gap times 5,000,000 / nextGap; a 0.2 gap with nextGap 5,000,000 gives
            // 0.01 per tick, approaching the full 0.2.
            increase = (finishProgress - currentProgress) * 250000.0f / nextGap;
            hackProcessHandler.sendEmptyMessage(0);
        }
        // The pause button is hidden once processing starts.
        confirmBtn.setVisibility(View.INVISIBLE);
    }

    private void renderProcessProgress(float progress) {
        // Rounded to a whole percent, so 0.456 shows as 46%.
        int percent = Math.round(100 * progress);
        progressBar.setMax(100);
        progressBar.setProgress(percent);
        progressText.setText(String.format("数据处理中 %d%%", percent));
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment.
     */
    private Handler hackProcessHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each one-second tick adds the increment, capped at finishProgress, and then shrinks
            // it by 5%. Starting from 0.05, the tick additions sum toward 1.0, so the cap decides
            // where progress stops. Ticks keep rescheduling until the next step or view teardown
            // removes them.
            currentProgress += increase;
            if (currentProgress > finishProgress) {
                currentProgress = finishProgress;
            }
            increase = (float)(increase * 0.95);
            renderProcessProgress(currentProgress);
            sendEmptyMessageDelayed(0, 1 * 1000);
        }
    };

    @Override
    public void onDestroyView() {
        // Stops the ticks so they do not keep updating views after they are torn down.
        hackProcessHandler.removeMessages(0);
        super.onDestroyView();
    }

    @Override
    protected boolean isCancelableByDefault() {
        return false;
    }
}
