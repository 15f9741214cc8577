/*
 * Data for one module in a lesson: index, name, brief, module type and status. Only index has a
 * setter, so it can be renumbered after the object is built, while the other fields keep their
 * built values.
 */
package com.vallenix.android.one_to_one.lecture.detail;

import com.vallenix.android.common.data.BaseData;

/**
 * 课时里的一个学习环节：序号、名称、简介、环节类型与完成状态
 */
public class LessonModule extends BaseData {

    private int index;
    private String name;
    private String brief;
    /**
     * moduleType and status are plain ints, and this class defines no constants for their values.
     */
    private int moduleType;
    private int status;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getBrief() {
        return brief;
    }

    public int getModuleType() {
        return moduleType;
    }

    public int getStatus() {
        return status;
    }
}
