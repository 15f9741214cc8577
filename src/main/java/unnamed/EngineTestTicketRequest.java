/*
 * Fetches an engine test ticket: the constructor builds the request URL from the ticket string and
 * sends an empty form, and the response body is decoded by Gson into an EngineTestTicket through
 * parseTicket.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.networktest.EngineTestTicket;

public class EngineTestTicketRequest extends SimpleObjectApi<EngineTestTicket> {

    protected EngineTestTicketRequest(String ticket) {
        super(LectureApiUrls.ticketTestUrl(ticket), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public EngineTestTicket parseResponse(String body) throws DecodeResponseException {
        return parseTicket(body);
    }

    public EngineTestTicket parseTicket(String body) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(body, EngineTestTicket.class);
    }
}
