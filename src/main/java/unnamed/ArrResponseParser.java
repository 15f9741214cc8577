/*
 * Parses a list response for a ListApi. It decodes the envelope as ArrResponse, fails with
 * ApiFailException unless the code is 1, and passes the total to setPageSize. It then converts
 * each element through the api's parseListElement.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.api2.data.ArrResponse;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.ArrayList;
import java.util.List;

public class ArrResponseParser<Result> implements ResponseParser {
    @Override
    public Object parse(String responseText, AbstractApi api) throws DecodeResponseException, ApiFailException {
        return parseList(responseText, api);
    }

    public List<Result> parseList(String responseText, AbstractApi api) throws DecodeResponseException, ApiFailException{
        // Any api that is not a ListApi yields null rather than an exception.
        if (!(api instanceof ListApi)) {
            return null;
        }
        ArrResponse response = GsonProvider.getGsonCompact().fromJson(responseText, ArrResponse.class);
        if (response.getCode() != 1) {
            throw new ApiFailException(response);
        }
        ListApi listApi = (ListApi) api;
        listApi.setPageSize(response.getTotal());
        List<Result> dataList = new ArrayList<Result>();
        // A null or empty datas list gives an empty list, never null.
        if (response.getDatas() != null && response.getDatas().size() != 0) {
            List data = response.getDatas();
            for (Object o : data) {
                // Each element is written back to JSON text so that parseListElement can decode it
                // with its own element type.
                Result entity = (Result) listApi.parseListElement(GsonProvider.getGson().toJson(o));
                dataList.add(entity);
            }
        }
        return dataList;
    }
}
