/*
 * Asks the server to dismiss a group by id with an empty form, and reads the reply text as a
 * Boolean through Boolean.valueOf.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class DismissGroupRequest extends RawRequest{
    public DismissGroupRequest(String groupId) {
        super(ImUrls.dismissGroupUrl(groupId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decode(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        // Only the text true in any letter case gives true; any other body, null included, gives
        // false.
        return Boolean.valueOf(content);
    }
}
