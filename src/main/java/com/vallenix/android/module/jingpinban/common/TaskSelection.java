package com.vallenix.android.module.jingpinban.common;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The subjects a prime lecture's tasks can be filtered by.
 */
public class TaskSelection extends BaseData {
    public List<Subject> subjects;

    public static class Subject extends BaseData {
        public long id;
        public String name;
    }
}
