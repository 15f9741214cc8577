/*
 * Represents one quiz question about a word by extending Word with wordId, questionId, a stem,
 * options, rightOptionId, a remark, highlight ranges, remaining seconds, a type and a source.
 * Every added field has only a getter, so its values come from parsed data.
 */
package com.vallenix.android.module.kaoyan.wordbase.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.List;

public class WordQuestion extends Word {
    /**
     * Equals 0, the default of type, so a question parsed without a type reads as this constant.
     */
    public static final int TYPE_SENTENCE_TRANSLATE = 0;

    private int wordId;
    private int questionId;
    private List<Option> questionOptions;
    private String questionStem;
    private String remark;
    private int rightOptionId;

    /**
     * Highlight resolves to Word.Highlight because the nested classes of a superclass are
     * inherited members.
     */
    private List<Highlight> highlightRanges;
    private int surplusSecond;
    private int type;

    private String source;

    public int getQuestionId() {
        return questionId;
    }

    public int getWordId() {
        return wordId;
    }

    public List<Option> getQuestionOptions() {
        return questionOptions;
    }

    public String getQuestionStem() {
        return questionStem;
    }

    public String getRemark() {
        return remark;
    }

    public int getRightOptionId() {
        return rightOptionId;
    }

    public List<Highlight> getHighlightRanges() {
        return highlightRanges;
    }

    public int getSurplusSecond() {
        return surplusSecond;
    }

    public int getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public static class Option extends BaseData implements Serializable {
        private int id;
        private String value;

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }
}
