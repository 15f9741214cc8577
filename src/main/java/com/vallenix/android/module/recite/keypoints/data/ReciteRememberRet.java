/*
 * Holds the server's reply after a subject is marked remembered: whether another subject follows
 * and its id, the subject's updated memory progress, and whether to show a congratulation popup.
 * Only the progress has a setter, so that one field can be swapped after parsing.
 */
package com.vallenix.android.module.recite.keypoints.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.recite.home.RememberProcess;

public class ReciteRememberRet extends BaseData {

    //是否还有下一个背诵主题
    private boolean hasNextReciteSubject;

    //下一个背诵主题id
    private long nextReciteSubjectId;

    //该课程的记忆进程
    private RememberProcess subjectRememberProcess;

    //是否弹出庆祝窗
    private boolean popCongratulateWindow;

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
}
