/*
 * Base for a user's submitted answer, with a JSON deserializer that picks the subclass from the
 * numeric "type" field. By default, grading through isCorrect and isWrong compares with equals
 * against the correct answer. Each subclass defines isDone to say whether anything was answered.
 * Subclasses may override grading, as blank filling does, so that an unanswered case is neither
 * correct nor wrong.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.json.JsonMapper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 用户对题目的提交的答案
 * 
 */
public abstract class Answer extends BaseData {
    /**
     * Grading outcome codes; none of them is computed in these classes.
     */
    public static final int STATUS_WRONG = -1;
    public static final int STATUS_PARTIAL = 0;
    public static final int STATUS_CORRECT = 1;
    public static final int STATUS_NO_ANSWER = 10;
    public static final int STATUS_CANNOT_ANSWER = 11;

    /**
     * Values of the "type" field; UnknownTypeAnswer uses 0.
     */
    public static final int UNKNOWN_TYPE = 0;
    public static final int CHOICE_TYPE = 201;
    public static final int BLANK_FILLING_TYPE = 202;
    public static final int RICH_TEXT_TYPE = 203;

    protected int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    
    public boolean isCorrect(Answer correctAnswer) {
        return this.equals(correctAnswer);
    }
    
    /**
     * Exact negation of isCorrect, so an answer that is not done still counts as wrong unless a
     * subclass overrides both methods.
     */
    public boolean isWrong(Answer correctAnswer) {
        return !this.equals(correctAnswer);
    }

    public abstract boolean isDone();

    /**
     * Fallback for unrecognised type codes; it never reports done, so it is never counted as
     * answered.
     */
    public static final class UnknownTypeAnswer extends Answer {
        public UnknownTypeAnswer() {
            type = 0;
        }

        @Override
        public boolean isDone() {
            return false;
        }

    }

    public static class Deserializer implements JsonDeserializer<Answer> {

        @Override
        public Answer deserialize(JsonElement json, Type type,
                JsonDeserializationContext context) throws JsonParseException {
            // A missing "type" or a non-object element fails inside the try and surfaces as
            // JsonParseException. Example: {"type":202} becomes BlankFillingAnswer and {"type":7}
            // becomes UnknownTypeAnswer.
            try {
                JsonObject jsonObject = json.getAsJsonObject();
                JsonElement typeJson = jsonObject.get("type");
                int answerType = typeJson.getAsInt();
                if (answerType == CHOICE_TYPE) {
                    return JsonMapper.parseJsonObject(json, ChoiceAnswer.class);
                } else if (answerType == RICH_TEXT_TYPE) {
                    return JsonMapper.parseJsonObject(json, RichTextAnswer.class);
                } else if (answerType == BLANK_FILLING_TYPE) {
                    return JsonMapper.parseJsonObject(json, BlankFillingAnswer.class);
                } else {
                    return JsonMapper.parseJsonObject(json, UnknownTypeAnswer.class);
                }
            } catch (Throwable e) {
                throw new JsonParseException(e);
            }
        }

    }
}
