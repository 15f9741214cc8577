/*
 * Result of a remember or forget call: whether another recite subject follows and its id, the
 * subject's remembered progress, and whether a congratulations window should be shown.
 */
package com.vallenix.android.module.recite.exercise.keypoints.data;

import com.vallenix.android.common.data.BaseData;

public class ReciteRememberRet extends BaseData {
    private boolean hasNextReciteSubject;
    private long nextReciteSubjectId;
    /**
     * When this is null, the activity leaves the progress text unchanged and shows no dialog.
     */
    private RememberProcess subjectRememberProcess;
    private boolean popCongratulateWindow;

    public ReciteRememberRet() {
    }

    public boolean isHasNextReciteSubject() {
        return hasNextReciteSubject;
    }

    public long getNextReciteSubjectId() {
        return nextReciteSubjectId;
    }

    public RememberProcess getSubjectRememberProcess() {
        return subjectRememberProcess;
    }

    public void setSubjectRememberProcess(RememberProcess subjectRememberProcess) {
        this.subjectRememberProcess = subjectRememberProcess;
    }

    public boolean isPopCongratulateWindow() {
        return popCongratulateWindow;
    }

    /**
     * Holds the remembered key point count and the total key point count of the subject, shown by
     * the activity as remembered/total.
     */
    public static class RememberProcess extends BaseData {
        private int rememberCount;
        private int totalCount;

        public RememberProcess() {
        }

        public int getRememberCount() {
            return rememberCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
