/*
 * Sends the quit call for one member of one group with an empty form; both ids go into the URL
 * path, and the reply is read as a Boolean flag.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class QuitGroupRequest extends RawRequest{
    public QuitGroupRequest(String groupId, String identify) {
        super(ImUrls.quitGroupUrl(groupId, identify), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decode(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        // Boolean.valueOf gives true only for the text true in any letter case; any other body
        // gives false.
        return Boolean.valueOf(content);
    }
}
