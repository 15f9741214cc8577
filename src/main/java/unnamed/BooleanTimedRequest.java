/*
 * Posts an empty form to the forbid-send-message URL for a session and target id, and decodes the
 * reply as a Boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class BooleanTimedRequest extends PostFormApi<Boolean> {

    public BooleanTimedRequest(final String sessionId, final long targetId) {
        super(ImUrls.forbidSendMsgUrl(sessionId, targetId), ParamForm.EMPTY_FORM_INSTANCE);
    }
      @Override
      public Boolean decodeResponse(String rawData) throws DecodeResponseException {
          return parseBoolean(rawData);
      }
      /**
       * Only "true" in any letter case gives true; null or other text gives false, so
       * Boolean.valueOf itself never throws here.
       */
      public Boolean parseBoolean(String json) throws DecodeResponseException {
          return Boolean.valueOf(json);
      }
}
