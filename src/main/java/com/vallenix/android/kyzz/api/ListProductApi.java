/*
 * Loads the product list from a fixed URL that takes no course id. It sends the shared empty form
 * instance as its parameters and decodes each JSON object of the response into a Product.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.kyzz.data.Product;

import org.json.JSONObject;

public class ListProductApi extends AbsGetJsonArrayApi<FbEmptyConst.EMPTY_FORM, Product>
{

    public ListProductApi()
    {
        // No state is held, so every instance sends an identical request.
        super(CourseSetUrl.listProductUrl(), EmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Product decodeJson(JSONObject jsonObj) throws DecodeResponseException
    {
        return JsonMapper.parseJsonObject(jsonObj, Product.class);
    }

    @Override
    protected String apiName()
    {
        return ListProductApi.class.getSimpleName();
    }
}
