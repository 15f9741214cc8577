/*
 * Maps a JSON accessory object to a concrete subclass chosen by its integer "type" field.
 * Deserializer reads that field, compares it against the type constants, and hands the whole
 * element to JsonMapper with the matching class. Any number not listed falls back to
 * UnknowTypeAccessory. Callers can switch on getType using the same constants.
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
 * 题目附件，按 type 反序列化为对应子类
 */
public abstract class Accessory extends BaseData {
	/**
	 * Type codes as they appear in the JSON "type" field; they are not contiguous, so a new code
	 * needs its own branch in Deserializer.
	 */
	public static final int UNKNOW_TYPE = 0;
	public static final int OPTION_TYPE = 101;
	public static final int RICH_OPTION_TYPE = 102;
	public static final int LABELCONTENT_TYPE = 181;
	public static final int TRANSLATION_TYPE = 151;

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public static final class UnknowTypeAccessory extends Accessory {

		public UnknowTypeAccessory() {
			setType(UNKNOW_TYPE);
		}
	}

	public static class Deserializer implements JsonDeserializer<Accessory> {

		@Override
		public Accessory deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
            // A missing "type" key makes typeJson null and getAsInt throw; that failure, and any
            // other such as a non-object element, is rethrown as JsonParseException wrapping the
            // cause.
            try {
                JsonObject jsonObject = json.getAsJsonObject();
                JsonElement typeJson = jsonObject.get("type");
                int type = typeJson.getAsInt();
                if (type == OPTION_TYPE) {
                    return JsonMapper.parseJsonObject(json, OptionAccessory.class);
                } else if (type == RICH_OPTION_TYPE) {
                    return JsonMapper.parseJsonObject(json, RichOptionAccessory.class);
                } else if (type == LABELCONTENT_TYPE) {
                    return JsonMapper.parseJsonObject(json, LabelContentAccessory.class);
                } else if (type == TRANSLATION_TYPE) {
                    return JsonMapper.parseJsonObject(json, TranslationAccessory.class);
                } else {
                    // Example: both type 999 and type 0 land here.
                    return JsonMapper.parseJsonObject(json, UnknowTypeAccessory.class);
                }
            } catch (Throwable e) {
                throw new JsonParseException(e);
            }
		}

	}

}
