/*
 * A node of the keypoint tree with its level, description, question and answer counts, parent id,
 * keypoint type and requestType. Children are held in a protected array that setChildren replaces
 * and getChildren hands out as is, so changes made through that array show in the tree.
 */
package com.vallenix.android.business.question.data;

/**
 * 考点。children、desc 在设置或解析前为 null
 */
public class Keypoint extends BaseKeypoint<Keypoint> {

    /**
     * Only stored here; nothing in this class derives it from the node's place in the tree.
     */
    private int level;
    private String desc;
    /**
     * count and answerCount are the only counts with setters; desc, parentId and keypointType have
     * getters only.
     */
    private int count;
    private int answerCount;
    private int requestType;
    private int parentId;
    private int keypointType;

    /**
     * Values for requestType. The field defaults to 0, which is REQUEST_TYPE_QUESTION.
     */
    public static final int REQUEST_TYPE_QUESTION = 0;
    public static final int REQUEST_TYPE_GIANT = 1;
    public static final int REQUEST_TYPE_MATERIAL = 2;

    /**
     * getChildren returns this same array, not a copy.
     */
    protected Keypoint[] children;

    public int getParentId() {
        return parentId;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    public String getDesc() {
        return desc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getKeypointType() {
        return keypointType;
    }

    @Override
    public Keypoint[] getChildren() {
        return children;
    }

    public void setChildren(Keypoint[] children) {
        this.children = children;
    }
}
