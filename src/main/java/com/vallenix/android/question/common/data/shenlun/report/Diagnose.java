package com.vallenix.android.question.common.data.shenlun.report;

import com.vallenix.android.common.data.BaseData;

/**
 * The diagnosis of an essay answer: its strong points, its issues and its arguments.
 */
public class Diagnose extends BaseData {
    private String[] advantages;
    private String[] issues;
    private String[] arguments;

    public String[] getAdvantages() {
        return advantages;
    }

    public String[] getIssues() {
        return issues;
    }

    public String[] getArguments() {
        return arguments;
    }
}
