/*
 * One-shot countdown for a jam that has not started yet. When it runs out, it loads the jam in a
 * background task and, if a jam comes back, shows the exam gate on the home screen. The task is
 * stored in the activity's countDownTask, so onPause and the next startCountDown can cancel it.
 */
package com.vallenix.android.uni.activity.portal;

import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.vallenix.android.gwy.mkds.data.JamStatusInfo;

import unnamed.JamLogic;

final class ExamGateCountDownTimer extends CountDownTimer {
    final JamStatusInfo jam;
    final long jamVersion;
    final UniHomeActivity activity;

    ExamGateCountDownTimer(UniHomeActivity activity, long millisInFuture, long interval, JamStatusInfo jam, long jamVersion) {
        super(millisInFuture, 1000);
        this.activity = activity;
        this.jam = jam;
        this.jamVersion = jamVersion;
    }

    /**
     * Ticks are ignored; only the end of the countdown matters.
     */
    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        activity.countDownTask = new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return loadJam();
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    activity.showExamGate(activity.mkdsJam);
                }
            }

            // Any exception, or a null jam, gives false, so no gate appears.
            private Boolean loadJam() {
                try {
                    JamLogic.getInstance();
                    activity.mkdsJam = JamLogic.loadJam(jam.getId(), jamVersion);
                    return activity.mkdsJam != null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }.execute();
    }
}
