/*
 * Posts an empty form to the read-notices URL for a session and decodes the body as a Boolean,
 * where only "true" (case ignored) gives true.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class BooleanRequest extends PostFormApi<Boolean> {

    public BooleanRequest(String sessionId) {
        super(ImUrls.readNoticesUrl(sessionId), ParamForm.EMPTY_FORM_INSTANCE);
    }
      @Override
      public Boolean decodeResponse(String rawData) throws DecodeResponseException {
          return parseBoolean(rawData);
      }
      public Boolean parseBoolean(String json) {
          return Boolean.valueOf(json);
      }

}
