/*
 * Pairs a Word held in wordMetaVO with a study panel that wraps one Word.WordSentence, and tags
 * the pair with a wordType int.
 */
package com.vallenix.android.module.kaoyan.wordbase.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class WordWrapper extends BaseData implements Serializable {
    private WordSentenceWrapper studyPanel;
    private Word wordMetaVO;

    public static final int WORD_TYPE_NONE = 0;
    public static final int WORD_TYPE_NEW = 1;
    public static final int WORD_TYPE_LEARNED = 2;

    /**
     * wordType has no setter, so it comes only from parsing and stays 0, WORD_TYPE_NONE, when the
     * data leaves it out.
     */
    private int wordType;

    public WordSentenceWrapper getStudyPanel() {
        return studyPanel;
    }

    public int getWordType() {
        return wordType;
    }

    public void setStudyPanel(WordSentenceWrapper studyPanel) {
        this.studyPanel = studyPanel;
    }

    public Word getWordMetaVO() {
        return wordMetaVO;
    }

    public void setWordMetaVO(Word wordMetaVO) {
        this.wordMetaVO = wordMetaVO;
    }

    public static class WordSentenceWrapper extends BaseData implements Serializable {
        private Word.WordSentence sentenceVO;

        public Word.WordSentence getSentenceVO() {
            return sentenceVO;
        }

        public void setSentenceVO(Word.WordSentence sentenceVO) {
            this.sentenceVO = sentenceVO;
        }
    }
}
