/*
 * Asks the server to open one group's messages through the versioned open URL with an empty form,
 * and parses the reply body as a JSON Boolean through the shared JsonUtils parser.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class OpenGroupRequest extends RawRequest {
    public OpenGroupRequest(String groupId) {
        super(ImUrls.openGroupUrl(groupId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decode(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(content, Boolean.class);
    }
}
