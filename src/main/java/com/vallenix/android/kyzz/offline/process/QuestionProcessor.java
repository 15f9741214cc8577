/*
 * Decodes the XOR-masked zip at its head and opens it as a zip. Each line of every entry is read
 * as JSON for a QuestionWithSolution and stored under the item's quiz and course ids. Each entry
 * gets its own write transaction: it is committed after its last line, or closed with false and
 * rethrown on any error. Entries written before a failure stay committed. Closing the zip stream
 * in finally closes the file stream beneath it.
 */
package com.vallenix.android.kyzz.offline.process;

import com.vallenix.android.common.util.L;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.QuestionWithSolution;
import com.vallenix.android.kyzz.data.QuizOfflineItem;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.storage.OfflineSolutionTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipInputStream;

/**
 * 离线题目进行zip解码并将solution存入数据库
 */
public class QuestionProcessor {
    public static void process(QuizOfflineItem quizOfflineItem, File offlineFile, byte[] password) throws Exception{
        int quizId = quizOfflineItem.getQuizId(), courseId = quizOfflineItem.getCourseId();
        ZipInputStream zis = new ZipInputStream(new DecryptZipInputStream(new FileInputStream(offlineFile), password));
        try {
        OfflineSolutionTable offlineTable = DataSource.getInstance().getDbStore().getOfflineSolutionTable();
        while(zis.getNextEntry() != null){
            int lineCount = 0;
            try {
                offlineTable.beginWriteTransaction();
                // The reader is not closed, because closing it would close the shared zip stream
                // before the next entry. readLine returns null at the end of each entry.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(zis));
                String line = null;
                while((line = bufferedReader.readLine()) != null){
                    QuestionWithSolution questionWithSolution = JsonMapper.parseJsonObject(line, QuestionWithSolution.class);
                    offlineTable.set(quizId, courseId, questionWithSolution);
                    lineCount ++;
                }
                offlineTable.endWriteTransaction(true);
            } catch (Exception e) {
                offlineTable.endWriteTransaction(false);
                throw e;
            }
            L.d("QuestionProcessor", "process question total " + lineCount);
        }
        } finally {
            zis.close();
        }
    }
}
