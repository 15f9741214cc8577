package com.vallenix.android.module.kaoyan.sentence.study.actbase;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.sentence.study.actindex.LDActionIndexAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.actpair.LDActionPairAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.acttext.LDActionTextAnswer;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * A user's answer to one study action. The kinds differ by what they hold: circled ranges
 * (indexs), paired texts (pairs) or typed text (text).
 */
public class LDActionAnswer extends BaseData {

    /**
     * Reads an answer declared as LDActionAnswer into the kind its fields show.
     */
    public static class AnswerDeserializer implements JsonDeserializer<LDActionAnswer> {
        @Override
        public LDActionAnswer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            if (json == null || !json.isJsonObject()) {
                return null;
            }
            JsonObject object = json.getAsJsonObject();
            if (object.has("text")) {
                return context.deserialize(json, LDActionTextAnswer.class);
            } else if (object.has("indexs")) {
                return context.deserialize(json, LDActionIndexAnswer.class);
            } else if (object.has("pairs")) {
                return context.deserialize(json, LDActionPairAnswer.class);
            }
            return new Gson().fromJson(json, LDActionAnswer.class);
        }
    }
}
