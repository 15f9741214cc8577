/*
 * Attachment on a note, deserialized into a subclass picked by the JSON "type" field. Type 1
 * yields an image attachment carrying an image id, and anything else yields the unknown fallback.
 * Unlike Accessory and Answer, this base class is concrete.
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

public class NoteAccessary extends BaseData {
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_IMAGE = 1;
	
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Fallback for any type other than TYPE_IMAGE, including 0 and negative values.
	 */
	public static final class UnknownTypeAccessary extends NoteAccessary {
        public UnknownTypeAccessary() {
            setType(TYPE_UNKNOWN);
        }
    }

    public static class Deserializer implements JsonDeserializer<NoteAccessary> {

        @Override
        public NoteAccessary deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            // A missing "type" key or a non-object element throws inside the try and is rethrown
            // as JsonParseException wrapping the cause.
            try {
                JsonObject jsonObject = json.getAsJsonObject();
                JsonElement typeJson = jsonObject.get("type");
                int type = typeJson.getAsInt();
                if (type == TYPE_IMAGE) {
                    return JsonMapper.parseJsonObject(json, ImageAccessary.class);
                } else {
                    return JsonMapper.parseJsonObject(json, UnknownTypeAccessary.class);
                }
            } catch (Throwable e) {
                throw new JsonParseException(e);
            }
        }
    }
    
    public static class ImageAccessary extends NoteAccessary {
        private String imageId;
        
        public ImageAccessary() {
            setType(TYPE_IMAGE);
        }
        /**
         * Always reports TYPE_IMAGE, even if the stored type field is later changed through
         * setType.
         */
        @Override
        public int getType() {
            return TYPE_IMAGE;
        }
        public String getImageId() {
            return imageId;
        }
        public void setImageId(String imageId) {
            this.imageId = imageId;
        }
        
    }
}
