/*
 * Data model for a word-comparison book: a WordBook carries display texts, a share id and a list
 * of WordPairs, and each pair holds two Words. The word activities in this package fetch one book
 * per training and render its pairs, either as a saved image or as one swipeable page per pair.
 */
package com.vallenix.android.module.jingpinban.training.word;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class WordBook extends BaseData {
    private String title;
    private String subTitle;
    /**
     * Each element becomes one page in the preview screen, in list order.
     */
    private List<WordPair> wordGroups;
    private String hint;
    private String shareId;

    public String getHint() {
        return hint;
    }

    public String getShareId() {
        return shareId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<WordPair> getWordGroups() {
        return wordGroups;
    }

    public static class WordPair extends BaseData {
        /**
         * Pair kinds; the preview only checks for TYPE_EXPRESSION and renders every other value,
         * TYPE_WEIGHT included, as a weight comparison.
         */
        public static final int TYPE_EXPRESSION = 1;
        public static final int TYPE_WEIGHT = 2;

        private long id;
        private int type;
        /**
         * Compared against each word's id to label which word is heavier; a word whose id does not
         * match is labelled lighter.
         */
        private long heavierWordId;
        private Word word1;
        private Word word2;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public long getHeavierWordId() {
            return heavierWordId;
        }

        public Word getWord1() {
            return word1;
        }

        public Word getWord2() {
            return word2;
        }
    }

    public static class Word extends BaseData {
        /**
         * Values for expression: the preview maps POSITIVE and NEGATIVE to their labels and treats
         * any other value, NOP included, as neutral.
         */
        public static final int POSITIVE = 1;
        public static final int NOP = 2;
        public static final int NEGATIVE = 3;

        private long id;
        private String name;
        /**
         * Holds UBB markup that the preview renders in a UbbView; example is rendered the same
         * way.
         */
        private String explain;
        private String example;
        private int expression;
        /**
         * Optional extra text appended after the word's expression label.
         */
        private String expressionDesc;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExplain() {
            return explain;
        }

        public int getExpression() {
            return expression;
        }

        public String getExpressionDesc() {
            return expressionDesc;
        }

        public String getExample() {
            return example;
        }
    }
}
