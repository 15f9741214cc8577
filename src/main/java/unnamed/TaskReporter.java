/*
 * Reports task progress to ZJApi with a task code and a sub-status, which reportTask3 sets to 0.
 */
package unnamed;

import com.vallenix.android.zhaojiao.common.ZJApi;
import com.vallenix.android.zhaojiao.common.mission.bean.TaskProgressBean;

public class TaskReporter {

    /**
     * 没有子状态类型的上报
     *
     * @param taskCode 任务码
     */
    public static void reportTask3(int taskCode) {
        reportTask2(taskCode, 0);
    }

    /**
     * 有子状态的上报
     *
     * @param taskCode       任务码
     * @param taskUserStatus 任务子状态
     */
    public static void reportTask2(int taskCode, int taskUserStatus) {
        TaskProgressBean progressBean = new TaskProgressBean();
        progressBean.taskCode = taskCode;
        progressBean.taskUserStatus = taskUserStatus;
        ZJApi.getInstance()
                .reportTask(progressBean)
                .subscribeOn(IoScheduler.getIo())
                .subscribe();
    }
}
