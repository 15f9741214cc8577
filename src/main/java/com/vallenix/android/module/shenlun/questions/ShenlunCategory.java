/*
 * Serializable category node that carries a display name, a type code, counts and nested child
 * categories, so a whole category tree can be placed in a Bundle and rebuilt on the other side.
 */
package com.vallenix.android.module.shenlun.questions;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.List;

public class ShenlunCategory extends BaseData implements Serializable {
    /**
     * The type codes: paper 2, article 1, question 0, and -1 for none.
     */
    public static final int TYPE_PAPER = 2;
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_QUESTION = 0;
    public static final int TYPE_NONE = -1;

    private String name;
    /**
     * Sent as the "questionType" request parameter when the question list for this category is
     * paged in.
     */
    private int type;
    private int count;
    private int answerCount;
    /**
     * Child categories of the same class, so nesting can go to any depth.
     */
    private List<ShenlunCategory> children; // 孩子节点

    private int ptype;

    public List<ShenlunCategory> getChildren() {
        return children;
    }

    public int getPtype() {
        return ptype;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getAnswerCount() {
        return answerCount;
    }
}
