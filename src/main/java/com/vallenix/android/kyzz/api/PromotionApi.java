/*
 * Fetches the course set's promotion as a JSON object and maps it to Promotion. A 404 goes to the
 * abstract onPromotionOff instead of the general error handling, so every subclass must say what
 * "no promotion" does.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.Promotion;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.json.JSONObject;

import unnamed.ParamForm;

/** The current promotion of the course set; 404 means there is none. */
public abstract class PromotionApi extends AbsGetJsonApi<ParamForm, Promotion> {

    public PromotionApi() {
        super(CourseSetUrl.promotionUrl(), new ParamForm());
    }

    @Override
    protected Promotion decodeJson(JSONObject json) throws DecodeResponseException {
        // All field mapping is left to JsonMapper with the Promotion class. Nothing is checked
        // here.
        return JsonMapper.parseJsonObject(json, Promotion.class);
    }

    @Override
    protected String apiName() {
        return PromotionApi.class.getSimpleName();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        // Only 404 is intercepted, and it returns true after the hook. Any other status is passed
        // on to the superclass.
        if (e.getStatusCode() == 404) {
            onPromotionOff();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    protected abstract void onPromotionOff();
}
