/*
 * Posts a new address to the add endpoint and builds the form from the Address object's fields by
 * reflection. The JSON reply is parsed into ApiResult, which holds a status, an error message and
 * the returned address. The caller's callback is handed to the base POST class.
 */
package com.vallenix.android.uni.feature.address.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.address.data.Address;

import java.lang.reflect.Field;

import unnamed.AddressUrls;
import unnamed.ApiCallback;
import unnamed.BasePostApi;
import unnamed.JsonUtils;
import unnamed.RequestParams;
import unnamed.ResponseParseException;

public final class AddressAddApi extends BasePostApi {

    /**
     * Reply shape read from JSON: status, errorMessage and the returned address in data.
     */
    public static class ApiResult extends BaseData {
        private String status;
        private String errorMessage;
        private Address data;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public Address getData() {
            return data;
        }

        public void setData(Address addresses) {
            this.data = addresses;
        }
    }

    public AddressAddApi(Address address, ApiCallback<ApiResult> callback) {
        super(AddressUrls.addUrl(), toParams(address), callback);
    }

    /**
     * Returns the simple class name, here AddressAddApi.
     */
    @Override
    protected String getApiName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected Object parseResponse(String rawData) throws ResponseParseException {
        ApiResult result = JsonUtils.getReader().fromJson(rawData, ApiResult.class);
        return result;
    }

    // Turns every non-null declared field of the object into a request parameter.
    public static RequestParams toParams(Object obj) {
        // getDeclaredFields covers the object's own runtime class, static fields included, but no
        // fields inherited from superclasses.
        Field[] fields = obj.getClass().getDeclaredFields();
        RequestParams params = new RequestParams();
        if (fields != null) {
            for (Field field : fields) {
                try {
                    // setAccessible lets private fields be read; a field that still can't be read
                    // is logged and skipped.
                    field.setAccessible(true);
                    String fieldName = field.getName();
                    Object val = field.get(obj);

                    // Null fields are left out; all others are sent as their toString value under
                    // the field name.
                    if (val != null) {
                        params.addParam(field.getName(), val.toString());
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        return params;
    }

}
