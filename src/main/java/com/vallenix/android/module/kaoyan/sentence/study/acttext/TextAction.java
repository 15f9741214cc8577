package com.vallenix.android.module.kaoyan.sentence.study.acttext;

import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseAction;

import java.util.List;

/**
 * Translation step: the reference translation, one entry per input.
 */
public class TextAction extends BaseAction<LDActionTextAnswer> {
    // 参考答案
    private List<String> text;

    public List<String> getText() {
        return text;
    }
}
