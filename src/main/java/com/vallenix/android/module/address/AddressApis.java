/*
 * Declares the Retrofit endpoints behind the address screens: the user's address list and default
 * address, add, update, set-default and delete, a district list, and logistics detail. Each
 * endpoint returns an RxJava Observable of a BaseRsp wrapper. getInstance builds an implementation
 * through ApiServiceFactory on the API root URL, and toFieldMap flattens an address bean into the
 * form map that the add and update calls send.
 */
package com.vallenix.android.module.address;

import android.util.ArrayMap;

import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.uni.data.District;
import com.vallenix.android.module.address.logistics.data.LogisticsDetailKuaidi100;
import com.vallenix.android.module.address.logistics.data.ProductExpress;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import unnamed.KeUrls;
import unnamed.ApiServiceFactory;
import io.reactivex.Observable;

public interface AddressApis {


    @GET("my/addresses")
    Observable<BaseRsp<List<Address>>> getMyAddressList();

    @GET("my/addresses/default")
    Observable<BaseRsp<Address>> getDefaultAddress();

    @FormUrlEncoded
    @POST("my/addresses/add?convert=0")
    Observable<BaseRsp<Address>> addAddress(
            @FieldMap Map<String, Object> params
    );

    /**
     * The id fills the {addressId} path segment. The reply carries only a Boolean, so callers keep
     * their own copy of the edited address.
     */
    @FormUrlEncoded
    @POST("my/addresses/{addressId}/update?convert=0")
    Observable<BaseRsp<Boolean>> updateAddress(
            @Path("addressId") long id, @FieldMap Map<String, Object> params
    );

    @POST("my/addresses/{addressId}/setdefault")
    Observable<BaseRsp<String>> setDefaultAddress(
            @Path("addressId") long id
    );

    @POST("my/addresses/{addressId}/delete")
    Observable<BaseRsp<Boolean>> deleteAddress(
            @Path("addressId") long id
    );

    @GET("district/pullurl")
    Observable<BaseRsp<String>> getDistrictUrl();

    @GET
    Observable<BaseRsp<List<District>>> districtList(@Url String url);



    @GET("orders/logistics/detail?")
    Observable<BaseRsp<List<ProductExpress>>> getLogisticsDetail(
            @Query("express_product_set_id") String expressProductSetId
    );

    @GET
    Observable<BaseRsp<List<LogisticsDetailKuaidi100.DataEntity>>> getLogisticsDetailOldApi(@Url String url);


    static AddressApis getInstance() {
        // The appended slash matters: Retrofit requires a base URL ending in '/' so that relative
        // paths such as my/addresses resolve under it.
        return ApiServiceFactory.getInstance().createService(KeUrls.getApiRootUrl() + "/", AddressApis.class);
    }

    /**
     * Builds form fields only from fields declared on bean's runtime class, not from superclasses,
     * and static fields are included too. Null values are skipped, and every other value is sent
     * as its toString(). A field that can't be read is logged and left out.
     */
    static Map<String, Object> toFieldMap(Object bean) {
        Field[] fields = bean.getClass().getDeclaredFields();
        Map<String, Object> map = new ArrayMap<>();
        if (fields != null) {
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    String fieldName = field.getName();
                    Object value = field.get(bean);
                    if (value != null) {
                        // The bean's defaultAddress field is sent under the form name default.
                        if ("defaultAddress".equals(fieldName)) {
                            fieldName = "default";
                        }
                        map.put(fieldName, value.toString());
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
