/*
 * Requests a Ticket for an episode in a given mode, building the address from both values with
 * ApiUrls and sending an empty form. The string reply is parsed with the shared Gson into
 * ApiResult, whose data field is exposed through getTicket and setTicket.
 */
package com.vallenix.truman.api;

import com.vallenix.truman.data.DataInfo;
import com.vallenix.android.module.video.data.Ticket;

import com.vallenix.android.network.exception.ApiException;
import unnamed.ApiForm;
import unnamed.ApiUrls;
import unnamed.BaseStringApi;
import unnamed.JsonUtils;

public class GetTicketApi extends BaseStringApi {

    public static class ApiResult extends DataInfo {

        private Ticket data;

        public Ticket getTicket() {
            return data;
        }

        public void setTicket(Ticket ticket) {
            this.data = ticket;
        }
    }

    @Override
    protected final Object parseResponse(String response) throws ApiException {
        return JsonUtils.getGson().fromJson(response, ApiResult.class);
    }

    public GetTicketApi(int episodeId,int mode) {
        super(ApiUrls.getTicketUrl(episodeId,mode), ApiForm.EMPTY_FORM_INSTANCE);
    }

}
