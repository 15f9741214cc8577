/*
 * Starts a processing worker and asks whether it still runs.
 */
package com.vallenix.android.kyzz.offline.process;

public interface IProcessWorker {
    public void processStart();
    public boolean isAvailable();
}
