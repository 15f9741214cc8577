/*
 * Holds the steps of a pick-argument attachment, each with a name, content and string options; the
 * constructor sets its code to PICK_ARGUMENT_TYPE.
 */
package com.vallenix.android.business.question.data.accessory;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class PickArgumentAccessory extends Accessory {

    /**
     * 论点
     */
    public static final int LUN_DIAN = 1001;
    /**
     * 论据
     */
    public static final int LUN_JU = 1002;
    public static final int UNCERTAIN_CHOICE_JIAQIAN = 1003;
    public static final int UNCERTAIN_CHOICE_JIANRUO = 1004;

    public PickArgumentAccessory() {
        this.type = Accessory.PICK_ARGUMENT_TYPE;
    }

    /**
     * Null when the JSON omits it; returned without copying.
     */
    private List<Step> stepArguments;

    public List<Step> getStepArguments() {
        return stepArguments;
    }

    /**
     * Unlike the step classes of the other attachments here, options are plain strings rather than
     * a tree of nodes.
     */
    public static class Step extends BaseData {
        private int stepType;
        private String stepName;
        private String stepContent;
        private List<String> options;

        public int getStepType() {
            return stepType;
        }

        public String getStepName() {
            return stepName;
        }

        public String getStepContent() {
            return stepContent;
        }

        public List<String> getOptions() {
            return options;
        }
    }
}
