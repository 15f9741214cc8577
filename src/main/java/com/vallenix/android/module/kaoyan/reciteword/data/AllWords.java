/*
 * Holds one batch of words for a stage, as returned by todayWords and stageWords, together with a
 * count and a flag for whether another group follows. Unlike most types here, it has setters and
 * is Serializable.
 */
package com.vallenix.android.module.kaoyan.reciteword.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.module.kaoyan.wordbase.data.WordWrapper;

import java.io.Serializable;
import java.util.List;

public class AllWords extends BaseData implements Serializable {
    /**
     * Java serialization of an AllWords succeeds only if this list's implementation and every
     * WordWrapper in it are serializable too. Otherwise writeObject throws
     * NotSerializableException.
     */
    private List<WordWrapper> allWords;
    private int curWordCnt;
    private boolean hasNextGroup;

    public List<WordWrapper> getAllWords() {
        return allWords;
    }

    public int getCurWordCnt() {
        return curWordCnt;
    }

    public void setAllWords(List<WordWrapper> allWords) {
        this.allWords = allWords;
    }

    public void setCurWordCnt(int curWordCnt) {
        this.curWordCnt = curWordCnt;
    }

    public boolean isHasNextGroup() {
        return hasNextGroup;
    }

    public void setHasNextGroup(boolean hasNextGroup) {
        this.hasNextGroup = hasNextGroup;
    }

    /**
     * Being static nested, it keeps no reference to an enclosing AllWords. The WordSentence it
     * wraps must be serializable for this wrapper to serialize.
     */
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
