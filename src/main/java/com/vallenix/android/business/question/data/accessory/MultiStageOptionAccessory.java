/*
 * Holds one root option tree plus a word list and a description for a multi-stage option
 * attachment; the constructor sets its code to MULTI_STAGE_OPTION_TYPE.
 */
package com.vallenix.android.business.question.data.accessory;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class MultiStageOptionAccessory extends Accessory {

    public MultiStageOptionAccessory() {
        this.type = Accessory.MULTI_STAGE_OPTION_TYPE;
    }

    private Option option;
    private List<String> words;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public List<String> getWords() {
        return words;
    }

    public Option getOption() {
        return option;
    }

    /**
     * Recursive node: each Option may list child Options, so the JSON decides the depth, and
     * leaves have null or empty options.
     */
    public static class Option extends BaseData {
        private String name;
        private String desc;
        private List<Option> options;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public List<Option> getOptions() {
            return options;
        }
    }
}
