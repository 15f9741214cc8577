package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A question: its type, content (ubb), accessories such as options, the correct answer, and the
 * material it belongs to, if any.
 */
public class Question extends BaseData {

    private int id;
    private int type;
    private String content;
    private Accessory[] accessories;
    protected Answer correctAnswer;
    private Material material;
    private String shortSource;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public Accessory[] getAccessories() {
        return accessories;
    }

    public Answer getCorrectAnswer() {
        return correctAnswer;
    }

    /**
     * Null for a question without material.
     */
    public Material getMaterial() {
        return material;
    }

    public String getShortSource() {
        return shortSource;
    }
}
