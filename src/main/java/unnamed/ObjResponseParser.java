/*
 * Reads the response envelope with compact Gson and rejects any code other than 1 with
 * ApiFailException. It then re-serializes the envelope's data to JSON so the api's own
 * decodeResponse produces the result. Only ErrorAwareApi instances are decoded; any other api gets
 * null without the text being read.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.DecodeResponseException;

public class ObjResponseParser<Result> implements ResponseParser<Result> {
    @Override
    public Result parse(String responseText, AbstractApi api) throws DecodeResponseException, ApiFailException {
        if (!(api instanceof ErrorAwareApi)) {
            return null;
        }
        Response response = GsonProvider.getGsonCompact().fromJson(responseText, Response.class);
        if (response.getCode() != 1) {
            throw new ApiFailException(response);
        }
        ErrorAwareApi errorAwareApi = (ErrorAwareApi) api;
        // The cast to Result is unchecked, so a type mismatch only shows up as a
        // ClassCastException where the caller uses the value.
        return (Result) errorAwareApi.decodeResponse(GsonProvider.getGson().toJson(response.getData()));
    }
}
