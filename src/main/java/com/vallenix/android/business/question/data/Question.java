/*
 * Describes one question: its short source, its accessory array, the correct answer, a single
 * material and a list of materials, on top of what BaseQuestion holds. It also defines the integer
 * codes that name each kind of question.
 */
package com.vallenix.android.business.question.data;

import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Question extends BaseQuestion {

    public String shortSource;
    /**
     * Starts as an empty array, so getAccessories returns a non-null array unless null is set
     * explicitly.
     */
    public Accessory[] accessories = new Accessory[0];
    public Answer correctAnswer;
    public Material material;

    /**
     * Gson fills this list from the JSON key materialVOs, apart from the single material field
     * above.
     */
    @SerializedName(value = "materialVOs")
    public List<Material> materials;

    public Question() {

    }

    /**
     * Copies references only: the accessories array, answer, material and materials list are
     * shared with the source question, so changing one of them affects both.
     */
    public Question(Question question) {
        super(question);
        this.shortSource = question.shortSource;
        this.material = question.material;
        this.correctAnswer = question.correctAnswer;
        this.accessories = question.accessories;
        this.materials = question.materials;
    }

    public String getShortSource() {
        return shortSource;
    }

    public void setShortSource(String shortSource) {
        this.shortSource = shortSource;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public Answer getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(Answer correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public Accessory[] getAccessories() {
        return this.accessories;
    }

    public void setAccessories(Accessory[] accessories) {
        this.accessories = accessories;
    }


    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }

    public List<Material> getMaterials() {
        return materials;
    }

    /**
     * Question type codes. The values are sparse and not grouped by number (1042, for instance,
     * sits far from the rest), so checks on them must name each code rather than test ranges.
     */
    public static final int SINGLE_CHOICE = 1;
    public static final int MULTI_CHOICE = 2;
    public static final int UNCERTAIN_CHOICE = 3;

    /**
     * The codes in this block fall at 4, 11 to 13, 15 and 16, 21 to 25 and 101 to 104; 14 is
     * READING_COMPREHENSION, further down.
     */
    public static final int CLOZE = 4;
    public static final int ANALYSIS = 15;
    public static final int CORRECTION = 16;
    public static final int PROOF = 11;
    public static final int ESSAY = 12;
    public static final int CALCULATION = 13;
    public static final int ESSAY_SUMMARIZE = 21;
    public static final int ESSAY_ANALYSIS = 22;
    public static final int ESSAY_STRATEGY = 23;
    public static final int ESSAY_OFFICIAL = 24;
    public static final int ESSAY_WRITING = 25;
    public static final int TRANSLATION = 101;
    public static final int WRITING_LONG = 102;
    public static final int WRITING_SHORT = 103;
    public static final int WRITING_PDPG = 104;

    /**
     * BLANK_FILLING and BLANK_FILLING_SHENLUN are distinct codes, and 1042 lies outside every
     * numeric band the other codes use.
     */
    public static final int BLANK_FILLING = 61;
    public static final int BLANK_FILLING_SHENLUN = 1042;

    public static final int KEY_WORD_WRITING = 90;

    /**
     * Counting the constants below, every code from 71 through 90 is used exactly once, so a new
     * code must not reuse a value from this run.
     */
    public static final int LINK_UP = 84;
    public static final int STEP_FILLING_COMMUTATIVE = 81;
    public static final int STEP_WORD_BLANK_FILLING = 80;

    // 选择分支系列
    public static final int STEP_CHOICE = 71;
    public static final int STEP_MULTIPLE_CHOICE = 73;
    public static final int STEP_SVG_MULTIPLE_CHOICE = 76;
    public static final int STEP_CONTENT_MULTI_CHOICE = 77;

    // 填空
    public static final int STEP_FILLING = 72;
    public static final int STEP_SVG_FILLING = 74;
    public static final int STEP_WORD_EXPRESSION = 78;

    // 画图
    public static final int STEP_SVG_DRAW = 75;

    // 词汇
    public static final int STEP_WORD_WEIGHT = 79;

    public static final int SKETCH = 88;

    public static final int MULTI_BLANK_FILLING = 89;
    public static final int OTHER = 50;

    // 7选5
    public static final int READING_COMPREHENSION_5_IN_7 = 6;
    /**
     * Codes 5 and 6 sit here with the reading codes, not with choice codes 1 to 3.
     */
    public static final int TRUE_OR_FALSE = 5;
    public static final int READING_COMPREHENSION = 14;

    // 论证训练
    public static final int PICK_ARGUMENT = 82;
    public static final int ANALYSIS_ARGUMENT = 83;

    /**
     * 多状态
     */
    // 不带题干
    public static final int MULTI_STATE_NO_STEM = 85;
    // 带题干
    public static final int MULTI_STATE_WITH_STEM = 86;

    // 多步骤嵌套 - 阅读
    public static final int MULTI_STEP_NEST_QUESTION_READING = 87;
}
