/*
 * Posts an empty form to the read-at-message URL for a session and target id, and turns the raw
 * response text into a Boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class BooleanLongKeyRequest extends PostFormApi {

    public BooleanLongKeyRequest(String sessionId, long targetId) {
        super(ImUrls.readAtMessageUrl(sessionId, targetId), ParamForm.EMPTY_FORM_INSTANCE);
    }
      @Override
      public Object decodeResponse(String rawData) throws DecodeResponseException {
          return parseBoolean(rawData);
      }
      /**
       * Boolean.valueOf gives true only for "true" in any letter case; null or any other text
       * gives false.
       */
      public Boolean parseBoolean(String json) throws DecodeResponseException {
          return Boolean.valueOf(json);
      }

}
