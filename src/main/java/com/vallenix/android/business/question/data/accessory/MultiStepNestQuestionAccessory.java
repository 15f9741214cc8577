/*
 * Models a question split into steps, each with its own content, hidden sentence indexes and tree
 * of options. The constructor sets the code to MULTI_STEP_NEST_QUESTION, and all step data arrives
 * through deserialization, since there are no setters. Option.getOptionType derives single or
 * multiple selection from the child options, while Step.getOptionType returns the raw value.
 */
package com.vallenix.android.business.question.data.accessory;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class MultiStepNestQuestionAccessory extends Accessory {
    public static final int STEP_SINGLE_CHOICE_SHORT = 1007;
    public static final int STEP_SINGLE_CHOICE_LONG = 1008;
    public static final int STEP_BLANK_WITH_INDEX = 1009;
    public static final int STEP_LIGHT_CHOICE_SHORT_INDEX = 1010;
    public static final int STEP_LIGHT_CHOICE_LONG_INDEX = 1011;

    /**
     * Values for optionType: 0 single, 1 multi; an absent JSON field also reads as 0, that is,
     * single.
     */
    public static final int STEP_OPTION_TYPE_SINGLE = 0;
    public static final int STEP_OPTION_TYPE_MULTI = 1;

    private List<Step> stepReadings;

    public MultiStepNestQuestionAccessory() {
        this.type = Accessory.MULTI_STEP_NEST_QUESTION;
    }

    public List<Step> getStepReadings() {
        return stepReadings;
    }

    public static class Step extends BaseData {
        private int stepType;
        private String stepName;
        private String stepContent;
        /**
         * Null when the JSON omits it; returned as stored, without copying.
         */
        private List<Integer> hiddenSentenceIndexes;
        private List<Option> options;
        private int optionType;

        public int getStepType() {
            return stepType;
        }

        public String getStepName() {
            return stepName;
        }

        public String getStepContent() {
            return stepContent;
        }

        public List<Integer> getHiddenSentenceIndexes() {
            return hiddenSentenceIndexes;
        }

        public List<Option> getOptions() {
            return options;
        }

        public int getOptionType() {
            return optionType;
        }
    }

    public static class Option extends BaseData {
        public static final int TYPE_NO_CHILD = 0;
        /**
         * A field of the option itself, separate from Accessory.type; only when every child keeps
         * TYPE_NO_CHILD (0) does getOptionType use the stored optionType.
         */
        private int type;
        private String name;
        private String desc;
        private List<Option> options;
        private int optionType;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public List<Option> getOptions() {
            return options;
        }

        // 任一子选项的类型不是 TYPE_NO_CHILD 时按单选处理，否则用自身的选项类型
        public int getOptionType() {
            // Children with types 0 and 3 give STEP_OPTION_TYPE_SINGLE even if optionType is 1;
            // null or empty options, or all children at 0, return optionType as stored.
            if (options != null) {
                for (Option option : options) {
                    if (option.type != TYPE_NO_CHILD) {
                        return STEP_OPTION_TYPE_SINGLE;
                    }
                }
            }
            return optionType;
        }
    }
}
