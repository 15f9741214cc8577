/*
 * Loads the running mock-exam jams in the background, sorts them by status, then applies the
 * result on the main thread. Status 10 jams feed the enrollment reminder. Status 11 and 12 jams
 * start countdown timers and, late in the evening, can trigger a next-day reminder. The first
 * status 13 or 20 jam that loads is kept to show the exam gate.
 */
package com.vallenix.android.uni.activity.portal;

import android.os.AsyncTask;

import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.gwy.mkds.data.JamStatusInfo;
import com.vallenix.android.gwy.mkds.data.RunningStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.vallenix.android.network.exception.ApiException;
import unnamed.JamLogic;
import com.vallenix.android.network.exception.RequestAbortedException;
import unnamed.RunningJamLogic;

final class RunningJamsTask extends AsyncTask<Void, Integer, Boolean> {
    private UniHomeActivity activity;
    private List<JamStatusInfo> pendingJams = new ArrayList<JamStatusInfo>();
    private List<JamStatusInfo> runningJams = new ArrayList<JamStatusInfo>();
    private List<Jam> remindJams = new ArrayList<Jam>();
    private Jam jam;
    private long jamVersion;

    RunningJamsTask(UniHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        return loadJams();
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // The gate is hidden on every completion that is not cancelled, failed or not; only a
        // successful load with a gate jam shows it again.
        activity.setGateVisible(false, 0);
        if (success) {
            if (jam != null) {
                activity.showExamGate(jam);
            }

            if (pendingJams.size() > 0) {
                // Uses the highest pending id; ids 4 and 9 give 9, and ids of 0 or less leave
                // jamId at 0 and skip the tip.
                int jamId = 0;
                for (JamStatusInfo r : pendingJams) {
                    if (r.getId() > jamId) {
                        jamId = r.getId();
                    }
                }
                if (jamId > 0) {
                    activity.checkMkdsEnrollTip(jamId);
                }
            }
            for (Jam jam : remindJams) {
                activity.showExamRemind(jam);
            }
            for (JamStatusInfo r : runningJams) {
                activity.startCountDown(r, jamVersion);
            }
        }
    }

    private Boolean loadJams() {
        try {
            // A null status, a missing list or an empty list gives false, so only the hide step
            // runs.
            RunningStatus runningJams = RunningJamLogic.getInstance().getRunningJams(activity);
            if (runningJams == null || runningJams.getRunning() == null
                    || runningJams.getRunning().size() == 0) {
                return false;
            }
            jamVersion = runningJams.getJamVersion();
            Calendar calendar = Calendar.getInstance();
            int currHour = calendar.get(Calendar.HOUR_OF_DAY);
            long currTime = System.currentTimeMillis();
            // Hour, minute, second and millisecond are zeroed, so the next day starts at 00:00:00.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            // tomorrowStartTime and afterTomorrowStartTime bound the whole of the next calendar
            // day in local time.
            long tomorrowStartTime = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            long afterTomorrowStartTime = calendar.getTimeInMillis();
            for (JamStatusInfo r : runningJams.getRunning()) {
                switch (r.getStatus()) {
                    case 10:
                        pendingJams.add(r);
                        break;
                    case 11:
                    case 12:
                        // The field is named through this because the local variable of the same
                        // name hides it.
                        this.runningJams.add(r);
                        // late in the evening, remind of jams starting tomorrow
                        if (currHour > 20 && currHour < 24) {
                            // The start time is now plus the jam's delta. At 22:00, a delta of 12
                            // hours gives 10:00 the next day, inside the window, so that jam is
                            // reminded.
                            long startTime = currTime + r.getDeltaTime();
                            if (startTime > tomorrowStartTime && startTime < afterTomorrowStartTime) {
                                JamLogic.getInstance();
                                Jam jam = JamLogic.loadJam(r.getId(), jamVersion);
                                remindJams.add(jam);
                            }
                        }
                        break;
                    case 13:
                    case 20:
                        // Only the first such jam is kept for the gate.
                        if (jam == null) {
                            JamLogic.getInstance();
                            jam = JamLogic.loadJam(r.getId(), jamVersion);
                        }
                        break;
                    default:
                        break;
                }
            }
            return true;
        } catch (RequestAbortedException e1) {
            e1.printStackTrace();
            return false;
        } catch (ApiException e1) {
            e1.printStackTrace();
            return false;
        }
    }
}
