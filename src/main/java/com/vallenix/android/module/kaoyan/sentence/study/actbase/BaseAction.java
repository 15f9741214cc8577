/*
 * Holds one study action as the server sends it and picks its concrete kind when it is read.
 * ActionDeserializer looks at the step field and hands the same JSON to Gson as WordAction,
 * IndexAction, PairAction or TextAction. Each of these adds its own content and fixes the answer
 * type T. Callers read the shared fields here, and only status is changed locally, through
 * setStatus.
 */
package com.vallenix.android.module.kaoyan.sentence.study.actbase;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.sentence.study.actindex.IndexAction;
import com.vallenix.android.module.kaoyan.sentence.study.actpair.PairAction;
import com.vallenix.android.module.kaoyan.sentence.study.acttext.TextAction;
import com.vallenix.android.module.kaoyan.sentence.study.actword.WordAction;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDActionSolutionHint;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * One action of a sentence study step. step says which page shows it: 1 words, 2, 3 and 6
 * circling ranges, 4 and 7 pairing texts, 5 typing a translation. status is 0 until the action is
 * answered and 1 after.
 */
public class BaseAction<T extends LDActionAnswer> extends BaseData {
    private int actionId;
    private int step;
    private int action;
    private int actionOrder;
    private String actionTitle;
    private int status;
    private String solution;
    private String skill;
    private List<LDActionSolutionHint> solutionHit;
    /**
     * Typed by the subclass, such as LDActionTextAnswer for TextAction.
     */
    private T userAnswer;
    /**
     * Declared as the base type, so its concrete kind depends only on how the answer JSON is read,
     * not on T.
     */
    private LDActionAnswer preUserAnswer;

    public int getActionId() {
        return actionId;
    }

    public int getStep() {
        return step;
    }

    public int getAction() {
        return action;
    }

    public int getActionOrder() {
        return actionOrder;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSolution() {
        return solution;
    }

    public String getSkill() {
        return skill;
    }

    public List<LDActionSolutionHint> getSolutionHit() {
        return solutionHit;
    }

    public T getUserAnswer() {
        return userAnswer;
    }

    /**
     * The answer given to the action before this one, which some steps build on.
     */
    public LDActionAnswer getPreUserAnswer() {
        return preUserAnswer;
    }

    /**
     * Reads an action declared as BaseAction into the kind its step shows.
     */
    public static class ActionDeserializer implements JsonDeserializer<BaseAction> {
        @Override
        public BaseAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            if (json == null || !json.isJsonObject()) {
                // Gson stores this null as the field's value instead of failing.
                return null;
            }
            JsonObject object = json.getAsJsonObject();
            // A missing or JSON null step counts as 0 and falls to the default branch; a numeric
            // string such as "5" is also read as 5.
            int step = object.has("step") && !object.get("step").isJsonNull() ? object.get("step").getAsInt() : 0;
            switch (step) {
                case 1:
                    return context.deserialize(json, WordAction.class);
                case 2:
                case 3:
                case 6:
                    return context.deserialize(json, IndexAction.class);
                case 4:
                case 7:
                    return context.deserialize(json, PairAction.class);
                case 5:
                    return context.deserialize(json, TextAction.class);
                default:
                    // A fresh Gson is used instead of the context, because the context would come
                    // back to this deserializer if it is registered for BaseAction; nested fields
                    // here are read without custom adapters.
                    return new Gson().fromJson(json, BaseAction.class);
            }
        }
    }
}
