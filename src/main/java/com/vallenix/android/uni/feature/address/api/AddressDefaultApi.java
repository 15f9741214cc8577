/*
 * Fetches the user's default address with a GET that carries no parameters, then decodes the JSON
 * reply into ApiResult, whose data field holds the address.
 */
package com.vallenix.android.uni.feature.address.api;

import com.vallenix.android.module.address.data.Address;
import com.vallenix.truman.data.DataInfo;

import unnamed.AddressUrls;
import unnamed.BaseGetApi;
import unnamed.JsonMapper;
import unnamed.ParamForm;
import com.vallenix.android.network.exception.DecodeResponseException;

public class AddressDefaultApi extends BaseGetApi {

    public AddressDefaultApi() {
        super(AddressUrls.defaultUrl(), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected final Object decodeResponse(String rawData) throws DecodeResponseException {
        return JsonMapper.fromJsonString(rawData, ApiResult.class);
    }

    /**
     * getAddress and setAddress read and write the data field.
     */
    public class ApiResult extends DataInfo {

        private Address data;

        public Address getAddress() {
            return data;
        }

        public void setAddress(Address address) {
            this.data = address;
        }
    }

}
