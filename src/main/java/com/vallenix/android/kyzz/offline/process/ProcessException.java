/*
 * Checked exceptions for failed processing of offline data, created only through the nested
 * subclasses because the base constructor is protected. ProcessWorker throws the first when a
 * task's data file is missing, and the second when a question item is not a QuizOfflineItem.
 */
package com.vallenix.android.kyzz.offline.process;

/**
 * 离线数据处理失败异常
 */
public class ProcessException extends Exception{

    private static final String EXCEPTION_FILE_NOT_FOUND_ERROR = "offline file not exist!";
    private static final String EXCEPTION_OFFLINE_TYPE_ERROR = "question offline data must be quiz related!";

    protected ProcessException(String e) {
        super(e);
    }

    public static class ProcessFileNotFoundErrorException extends ProcessException{
        public ProcessFileNotFoundErrorException() {
            super(EXCEPTION_FILE_NOT_FOUND_ERROR);
        }
    }

    public static class ProcessOfflineTypeErrorException extends ProcessException{
        public ProcessOfflineTypeErrorException() {
            super(EXCEPTION_OFFLINE_TYPE_ERROR);
        }
    }
}
