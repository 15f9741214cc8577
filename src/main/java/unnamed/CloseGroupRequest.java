/*
 * Asks the server to close one group's messages with an empty form, and turns the reply into a
 * Boolean by parsing the body as JSON through the shared JsonUtils parser.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class CloseGroupRequest extends RawRequest {
    public CloseGroupRequest(String groupId) {
        // The group id goes only into the URL path; no form fields are sent.
        super(ImUrls.closeGroupUrl(groupId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decode(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(content, Boolean.class);
    }
}
