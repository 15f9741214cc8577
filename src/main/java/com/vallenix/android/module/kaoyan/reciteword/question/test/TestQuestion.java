/*
 * Serializable word-test step: a BaseWordQuestion plus an int test type, handed from test API
 * responses into fragment arguments.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.test;

import com.vallenix.android.module.kaoyan.reciteword.question.base.BaseWordQuestion;

import java.io.Serializable;

public class TestQuestion extends BaseWordQuestion implements Serializable {
    private int testType;

    public int getTestType() {
        return testType;
    }
}
