/*
 * Camp detail that extends LeadStudyCamp with a participant count, participant head image URLs, a
 * commented flag, today, a share URL and a progress report. Every field is read only through its
 * getter. Unset ints read 0, the flag reads false, and the list, URL and report read null.
 */
package com.vallenix.android.module.kaoyan.leadstudy.detail;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.leadstudy.home.data.LeadStudyCamp;

import java.util.List;

public class LeadStudyDetail extends LeadStudyCamp {

    private int peopleCnt;
    private List<String> userHeadImgs;

    private boolean hasCommented;

    /**
     * today is a plain int, and no range is enforced on it here.
     */
    private int today;
    private String h5ShareUrl;

    private LeadStudyReport report;

    public int getPeopleCnt() {
        return peopleCnt;
    }

    public List<String> getUserHeadImgs() {
        return userHeadImgs;
    }

    public int getToday() {
        return today;
    }

    public String getH5ShareUrl() {
        return h5ShareUrl;
    }

    public LeadStudyReport getReport() {
        return report;
    }

    public boolean isHasCommented() {
        return hasCommented;
    }

    /**
     * Counters of finished tasks, questions, episodes, sentences, cards, PDFs and words, each of
     * which is 0 when never set.
     */
    public static class LeadStudyReport extends BaseData {
        private int finishedTaskCnt;
        private int finishedQuestionCnt;
        private int finishedEpisodeCnt;
        private int finishedSentenceCnt;
        private int finishedCardCnt;
        private int finishedPdfCnt;
        private int finishedWordCnt;

        public int getFinishedTaskCnt() {
            return finishedTaskCnt;
        }

        public int getFinishedQuestionCnt() {
            return finishedQuestionCnt;
        }

        public int getFinishedEpisodeCnt() {
            return finishedEpisodeCnt;
        }

        public int getFinishedSentenceCnt() {
            return finishedSentenceCnt;
        }

        public int getFinishedCardCnt() {
            return finishedCardCnt;
        }

        public int getFinishedPdfCnt() {
            return finishedPdfCnt;
        }

        public int getFinishedWordCnt() {
            return finishedWordCnt;
        }
    }
}
