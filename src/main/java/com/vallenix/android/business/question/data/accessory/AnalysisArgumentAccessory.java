/*
 * Holds the steps and the nested choice tree of an analysis-argument attachment; the constructor
 * sets its code to ANALYSIS_ARGUMENT_TYPE, and the lists come only from deserialization, as there
 * are no setters.
 */
package com.vallenix.android.business.question.data.accessory;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class AnalysisArgumentAccessory extends Accessory {


    public static final int MULTI_STAGE_OPTION =  1005;
    public static final int NO_CHOICE = 100;
    /**
     * 源头单选
     */
    public static final int SOURCE_SINGLE_CHOICE = 1006;

    public AnalysisArgumentAccessory() {
        this.type = Accessory.ANALYSIS_ARGUMENT_TYPE;
    }

    /**
     * Both lists are null when the JSON omits them; the getters return the stored lists without
     * copying.
     */
    private List<Step> stepStrengths;
    private List<Options> options;

    public List<Step> getStepStrengths() {
        return stepStrengths;
    }

    public List<Options> getOptions() {
        return options;
    }

    public static class Step extends BaseData {
        private int stepType;
        private String stepName;
        private String stepContent;
        private String depict;
        private int sourceHighMultiStage;

        public int getStepType() {
            return stepType;
        }

        public String getStepName() {
            return stepName;
        }

        public String getStepContent() {
            return stepContent;
        }

        public String getDepict() {
            return depict;
        }

        public int getSourceHighMultiStage() {
            return sourceHighMultiStage;
        }
    }

    /**
     * Recursive choice node: each Options may hold child Options, so the tree depth follows the
     * JSON, and a leaf has a null or empty options list.
     */
    public static class Options extends BaseData {
        private String name;
        private String desc;
        private List<Options> options;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public List<Options> getOptions() {
            return options;
        }
    }
}
