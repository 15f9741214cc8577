/*
 * Fetches a lecture's tags as a JSON object and maps it to a TagEntity through JsonMapper.
 */
package unnamed;

import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.ke.data.TagEntity;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

public class TagRequest extends JsonObjectApi<TagEntity> {
    public TagRequest(String prefix, long lectureId) {
        super(LectureApiUrls.lectureTagsUrl(prefix, lectureId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected TagEntity decodeObject(JSONObject jsonObject) throws DecodeResponseException {
        return parseTag(jsonObject);
    }

    protected TagEntity parseTag(JSONObject jsonObject) throws DecodeResponseException {
        // The object is reparsed from its string form; a failure reaches the api as a decode
        // error.
        return JsonMapper.fromJsonObject(jsonObject, TagEntity.class);
    }

    @Override
    public String getTag() {
        // The class name never changes, so every TagRequest returns the same tag whatever its
        // lecture id.
        return TagRequest.class.getName();
    }
}
