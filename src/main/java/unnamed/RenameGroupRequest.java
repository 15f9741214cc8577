/*
 * Renames a group by sending the new name, URL-encoded, in the query string with an empty form,
 * and reads the plain-text reply as a Boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class RenameGroupRequest extends RawRequest {
    public RenameGroupRequest(String groupId, String groupName) {
        super(ImUrls.renameGroupUrl(groupId, groupName), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decode(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        // Only the text true in any letter case yields true; every other reply, null included,
        // yields false.
        return Boolean.valueOf(content);
    }
}
