/*
 * Holds three home-screen entries, test, pk and collect, each an EasyLearn record with title,
 * subtitle, background value and click callback.
 */
package com.vallenix.android.module.kaoyan.reciteword.home.easylearn;

import com.vallenix.android.common.data.BaseData;

import unnamed.ValueConsumer;

public class EasyLearnData extends BaseData {
    private EasyLearn test;
    private EasyLearn pk;
    private EasyLearn collect;

    public EasyLearn getTest() {
        return test;
    }

    public EasyLearn getPk() {
        return pk;
    }

    public EasyLearn getCollect() {
        return collect;
    }

    /**
     * One entry. Only the background and the click callback have setters in this class. Each
     * setter returns this, so calls can be chained, as in new
     * EasyLearn().setEntryBg(bg).setClickConsumer(c).
     */
    public static class EasyLearn extends BaseData {
        private String title;
        private String subTitle;
        private int entryBg;
        private ValueConsumer<Void> clickConsumer;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public EasyLearn setEntryBg(int entryBg) {
            this.entryBg = entryBg;
            return this;
        }

        public EasyLearn setClickConsumer(ValueConsumer<Void> clickConsumer) {
            this.clickConsumer = clickConsumer;
            return this;
        }

        public int getEntryBg() {
            return entryBg;
        }

        public ValueConsumer<Void> getClickConsumer() {
            return clickConsumer;
        }
    }
}
