/*
 * Defines the abstract answer model that every question answer kind shares, and the JSON
 * deserializer that picks the concrete subclass. Each answer carries an int type code. The
 * deserializer reads the JSON "type" field, maps it to a subclass and lets Gson fill that class,
 * falling back to UnknownTypeAnswer for codes it does not know. The base comparison rules rest on
 * equality: isCorrect is equals, isWrong is its negation and isAnswered defaults to isDone, so
 * subclasses override whichever of these need looser rules.
 */
package com.vallenix.android.business.question.data.answer;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import unnamed.JsonUtils;

public abstract class Answer extends BaseData implements Cloneable {
    public static final int UNKNOWN_TYPE = 0;
    public static final int CHOICE_TYPE = 201;
    public static final int BLANK_FILLING_TYPE = 202;
    public static final int RICH_TEXT_TYPE = 203;
    public static final int WRITING_TYPE = 204;
    /**
     * Several codes share a value, so a type value alone cannot tell these names apart. WORDS_TYPE
     * and BLANK_FILLING_TYPE_SHENLUN are both 210, ANALYSIS_ARGUMENT_TYPE and ANSWER_SET_TYPE are
     * both 217, and SORT_CHOICE_TYPE and SYMMETRY_LINE_CORRECT_TYPE are both 211.
     */
    public static final int WORDS_TYPE = 210;
    public static final int BLANK_FILLING_TYPE_SHENLUN = 210;

    /** 多选 or 排序题 */
    public static final int SORT_CHOICE_TYPE = 211;

    /** 对称线 */
    public static final int SYMMETRY_LINE_TYPE = 212;

    public static final int ENUM_TYPE = 213;
    public static final int FILLING_COMMUTATIVE_TYPE = 214;
    public static final int FILLING_COMMUTATIVE_BACKEND_TYPE = 215;
    public static final int PICK_ARGUMENT_TYPE = 216;
    public static final int ANALYSIS_ARGUMENT_TYPE = 217;
    public static final int ANSWER_SET_TYPE = 217;
    public static final int SYMMETRY_LINE_CORRECT_TYPE = 211;
    
    public final static int MULTI_STAGE_OPTION_TYPE = 219;

    /**
     * Status codes; STATUS_NO_STANDARD_ANSWER and STATUS_ANSWERABLE_SUBJECT share the value 5.
     */
    public static final int STATUS_WRONG = -1;
    public static final int STATUS_PARTIAL = 0;
    public static final int STATUS_CORRECT = 1;
    public static final int STATUS_NO_STANDARD_ANSWER = 5;
    public static final int STATUS_ANSWERABLE_SUBJECT = 5;
    public static final int STATUS_NO_ANSWER_SUBJECT = 6;
    public static final int STATUS_WRONG_SUBJECT = 7;
    public static final int STATUS_PARTIAL_SUBJECT = 8;
    public static final int STATUS_CORRECT_SUBJECT = 9;
    // 没作答
    public static final int STATUS_NO_ANSWER = 10;
    public static final int STATUS_CANNOT_ANSWER = 11;

    /**
     * Each subclass constructor sets this. Gson then overwrites it during deserialization, because
     * the JSON already holds the "type" key that the deserializer read.
     */
    protected int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public abstract boolean isDone();

    /**
     * Defaults to isDone, so a partly filled answer counts as unanswered unless a subclass
     * overrides this to accept partial input.
     */
    public boolean isAnswered() {
        return isDone();
    }

    /**
     * Plain equality with the given correct answer. Under this default an empty answer is wrong
     * (isWrong is true) unless the correct answer equals it as well.
     */
    public boolean isCorrect(Answer answer) {
        return equals(answer);
    }

    public boolean isWrong(Answer answer) {
        return !equals(answer);
    }

    /**
     * Makes a shallow copy through Object.clone, which works because Answer implements Cloneable.
     * Subclasses that hold arrays have to copy those arrays themselves.
     */
    @Override
    public Answer clone() throws CloneNotSupportedException {
        return (Answer) super.clone();
    }

    /**
     * Fallback for type codes the deserializer does not know. It is never done, so through the
     * base isAnswered it never counts as answered either.
     */
    public static final class UnknownTypeAnswer extends Answer {

        public UnknownTypeAnswer() {
            this.type = UNKNOWN_TYPE;
        }

        @Override
        public boolean isDone() {
            return false;
        }
    }

    public static class AnswerDeserializer implements JsonDeserializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            Answer answer = parseAnswer(json, typeOfT, context);
            return answer;
        }

        /**
         * Example: {"type":201,"choice":"0"} becomes a ChoiceAnswer with choice "0", and
         * {"type":999} becomes an UnknownTypeAnswer. Any failure, such as an element that is not
         * an object or a missing "type" key, is rethrown wrapped in a JsonParseException.
         */
        public Answer parseAnswer(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                int type = json.getAsJsonObject().get("type").getAsInt();
                Gson gson = JsonUtils.getGson();
                switch (type) {
                case Answer.BLANK_FILLING_TYPE:
                    return gson.fromJson(json, BlankFillingAnswer.class);
                case Answer.CHOICE_TYPE:
                    return gson.fromJson(json, ChoiceAnswer.class);
                case Answer.WORDS_TYPE:
                    return gson.fromJson(json, BlankFillingShenlunAnswer.class);
                case Answer.RICH_TEXT_TYPE:
                    return gson.fromJson(json, RichTextAnswer.class);
                case Answer.WRITING_TYPE:
                    return gson.fromJson(json, WritingAnswer.class);
                // Codes 211 and 212 both build a SymmetryLineAnswer.
                case SORT_CHOICE_TYPE:
                case SYMMETRY_LINE_TYPE:
                    return gson.fromJson(json, SymmetryLineAnswer.class);
                case ENUM_TYPE:
                    return gson.fromJson(json, EnumAnswer.class);
                case FILLING_COMMUTATIVE_TYPE:
                case FILLING_COMMUTATIVE_BACKEND_TYPE:
                    return gson.fromJson(json, FillingCommutativeAnswer.class);
                // 217 is also ANSWER_SET_TYPE, so JSON typed as an answer set is built as an
                // ArgumentAnswer. That class behaves as an AnswerSet whenever its answers list is
                // empty.
                case Answer.PICK_ARGUMENT_TYPE:
                case Answer.ANALYSIS_ARGUMENT_TYPE:
                    return gson.fromJson(json, ArgumentAnswer.class);
                case MULTI_STAGE_OPTION_TYPE:
                    return gson.fromJson(json, StageAnswer.class);
                default:
                    return gson.fromJson(json, UnknownTypeAnswer.class);
                }
            } catch (Throwable e) {
                throw new JsonParseException(e);
            }
        }
    }
}
