/*
 * Report of a recitation session: the total and recited word counts, the time spent, and a
 * per-word status map keyed by word id. WordReportActivity fills two more fields after loading:
 * wordIds, the map keys joined with commas, and wordStatusList, the statuses whose word details
 * were fetched, each with its Word attached through setWord.
 */
package com.vallenix.android.module.kaoyan.word.report;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WordReport extends BaseData implements Serializable {

    private int allWordCnt;
    private int recitedWordCnt;
    /**
     * Shown in seconds when under 60, otherwise divided by 60 and rounded to minutes.
     */
    private int recitedTime;
    private Map<Integer, WordStatus> wordStatus;
    /**
     * Built after loading; its order follows the fetched word list, not the map.
     */
    private List<WordStatus> wordStatusList;
    private String wordIds;

    public int getAllWordCnt() {
        return allWordCnt;
    }

    public int getRecitedWordCnt() {
        return recitedWordCnt;
    }

    public int getRecitedTime() {
        return recitedTime;
    }

    public Map<Integer, WordStatus> getWordStatus() {
        return wordStatus;
    }

    public List<WordStatus> getWordStatusList() {
        return wordStatusList;
    }

    public void setWordStatusList(List<WordStatus> wordStatusList) {
        this.wordStatusList = wordStatusList;
    }

    public String getWordIds() {
        return wordIds;
    }

    public void setWordIds(String wordIds) {
        this.wordIds = wordIds;
    }

    public static class WordStatus extends BaseData implements Serializable {
        private int correct;
        private int time;
        private Word word;

        /**
         * A value of 1 hides the report's not-learned marker for this word; any other value shows
         * it.
         */
        public int getCorrect() {
            return correct;
        }

        public int getTime() {
            return time;
        }

        public Word getWord() {
            return word;
        }

        public void setWord(Word word) {
            this.word = word;
        }
    }
}
