/*
 * Holds one response of collected lectures as a SubjectLecture list plus a long nextId, and both
 * fields are read-only here.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class SubjectCollectData extends BaseData {

    private long nextId;

    private List<SubjectLecture> collects;

    public List<SubjectLecture> getCollects() {
        return collects;
    }

    public long getNextId() {
        return nextId;
    }
}
