/*
 * Runs one thread that takes processing tasks from the tasks holder until it returns null. For
 * each unfinished task whose data file exists, a zip password is made from the file's name. The
 * task then goes to the formula, image or question processor according to the item's type. On
 * success the data file is deleted and an empty done file is created before the callback. On the
 * first exception the data file is deleted, onFail is sent and the thread ends, leaving the
 * remaining tasks untaken.
 */
package com.vallenix.android.kyzz.offline.process;

import unnamed.FileUtils2;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UnitUtils;
import com.vallenix.android.kyzz.data.OfflineItem;
import com.vallenix.android.kyzz.data.QuizOfflineItem;
import com.vallenix.android.kyzz.offline.IOfflineTasksHolder;
import com.vallenix.android.kyzz.offline.OfflineTask;
import com.vallenix.android.kyzz.util.OfflineUtils;

import java.io.File;
import java.io.IOException;

/**
 * 离线数据缓存线程
 */
public class ProcessWorker extends Thread implements IProcessWorker{
    private IOfflineTasksHolder offer;
    private IProcessCallback callback;

    public ProcessWorker(IOfflineTasksHolder offlineOffer, IProcessCallback processCallback) {
        offer = offlineOffer;
        callback = processCallback;
    }

    @Override
    public void run() {
        super.run();
        // The first task is taken before the loop, and each later one only after a success.
        OfflineTask offlineTask = offer.getProcessTask();
        while (offlineTask != null){
            try {
                callback.onStart(offlineTask);
                executeOfflineTask(offlineTask);
                onProcessSuccess(offlineTask);
                offlineTask = offer.getProcessTask();
            } catch (Exception e) {
                L.e(this, e);
                onProcessFail(offlineTask, e);
                // One failure stops the whole thread; tasks not yet taken stay with the holder.
                break;
            }
        }
    }

    @Override
    public void processStart(){
        start();
    }

    @Override
    public boolean isAvailable() {
        // True only while the thread runs; it turns false once run returns, including after a
        // failure.
        return isAlive();
    }

    private void executeOfflineTask(OfflineTask offlineTask) throws Exception{
        File dataFile = offlineTask.getFile();
        // A task already done skips processing but still passes through onProcessSuccess, which
        // deletes its file and reports success again.
        if (!offlineTask.isDone()) {
            if(dataFile.exists()){
                innerProcessData(offlineTask);
            }else {
                throw new ProcessException.ProcessFileNotFoundErrorException();
            }
        }
    }

    private void onProcessFail(OfflineTask offlineTask, Exception e){
        // The downloaded data is deleted even on failure, so the task must be downloaded again.
        FileUtils2.delete(offlineTask.getFile());
        callback.onFail(offlineTask, e);
    }

    private void onProcessSuccess(OfflineTask offlineTask) throws IOException{
        FileUtils2.delete(offlineTask.getFile());
        // createNewFile returns false without error if the done file already exists.
        offlineTask.getDoneFile().createNewFile();
        callback.onSuccess(offlineTask);
    }

    private void innerProcessData(OfflineTask offlineTask) throws Exception{
        File dataFile = offlineTask.getFile();
        OfflineItem item = offlineTask.getItem();
        long realFormatTime = System.currentTimeMillis();
        //生成zip包解压密码
        byte[] password = OfflineUtils.genZipPassword(dataFile.getName());
        // An item of none of the three types unpacks nothing, yet still counts as a success.
        if(item.isFormulaType()){
            FormulaProcessor.process(dataFile, password);
        }else if(item.isImageType()){
            ImageProcessor.process(dataFile, password);
        }else if(item.isQuestionType()){
            if (item instanceof QuizOfflineItem) {
                QuizOfflineItem quizItem = (QuizOfflineItem) item;
                QuestionProcessor.process(quizItem, dataFile, password);
            }else {
                throw new ProcessException.ProcessOfflineTypeErrorException();
            }
        }
        L.d(this, "process " + OfflineUtils.offlineName(item.getUrl())
                + " used time " + (System.currentTimeMillis() - realFormatTime) + " size " + UnitUtils.byteToMB(item.getSize()));
    }
}
