/*
 * Models one node in a tree of keypoints. Each node holds its own counting and display fields, a
 * level, a parent id, an optional array of child nodes of the same type and an array of progress
 * reports. Level and children are exposed through overrides of the generic base type, so code
 * written against that base can walk this tree directly. Capacity and the additional flag have
 * getters but no setters in this class.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.kyzz.data.sikao.ProgressReport;
import com.vallenix.android.business.question.data.BaseKeypoint;

public class Keypoint extends BaseKeypoint<Keypoint> {

    private int level;
    private String desc;
    private int count;
    private int answerCount;
    private double capacity;
    /**
     * Meant to hold one of the REQUEST_TYPE_ constants below, but nothing here checks the value,
     * so any int can be stored.
     */
    private int requestType;
    private int requestNum;
    private int parentId;
    private boolean isSmart;
    private boolean giantOnly;
    private boolean choiceOnly;
    private boolean additional;
    /** Marks a keypoint outside the required syllabus; its name is shown with an optional tag. */
    private boolean optional;

    public static final int REQUEST_TYPE_QUESTION = 0;
    public static final int REQUEST_TYPE_GIANT = 1;
    public static final int REQUEST_TYPE_MATERIAL = 2;

    /**
     * Protected rather than private, so subclasses can read and replace the child array directly;
     * it may be null.
     */
    protected Keypoint[] children;
    private ProgressReport[] progresses;

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getCapacity() {
        return capacity;
    }

    public int getAnswerCount() {
        return this.answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getRequestNum() {
        return this.requestNum;
    }

    public void setRequestNum(int requestNum) {
        this.requestNum = requestNum;
    }
    
    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public Keypoint[] getChildren() {
        return this.children;
    }

    public void setChildren(Keypoint[] children) {
        this.children = children;
    }
    
    public int getChildrenCount(){
        // Treats a null child array as empty, so callers can test or loop without a null check;
        // null gives 0, and an array of three gives 3.
        return this.children != null ? this.children.length : 0;
    }
    
    public Keypoint getFirstChild() {
        // Checks the count first, so a null or empty child array returns null instead of throwing
        // on index 0.
        return (getChildrenCount() > 0) ? children[0] : null;
    }

    public boolean isSmart() {
        return isSmart;
    }

    public void setSmart(boolean isSmart) {
        this.isSmart = isSmart;
    }

    public boolean isGiantOnly() {
        return giantOnly;
    }

    public void setGiantOnly(boolean giantOnly) {
        this.giantOnly = giantOnly;
    }

    public boolean isChoiceOnly() {
        return choiceOnly;
    }

    public void setChoiceOnly(boolean choiceOnly) {
        this.choiceOnly = choiceOnly;
    }

    public boolean isAdditional() {
        return additional;
    }

    public ProgressReport[] getProgresses() {
        return progresses;
    }

    public void setProgresses(ProgressReport[] progresses) {
        this.progresses = progresses;
    }
}
