/*
 * Loads notifications from a fixed course-set URL with no course id and no parameters. It sends
 * the shared empty form and decodes each JSON object of the reply into a Notification.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.kyzz.data.Notification;

import org.json.JSONObject;

public class NotificationApi extends AbsGetJsonArrayApi<FbEmptyConst.EMPTY_FORM, Notification>
{
    /**
     * Every instance sends the same request, since nothing varies between instances.
     */
    public NotificationApi()
    {
        super(CourseSetUrl.notificationUrl(), EmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Notification decodeJson(JSONObject jsonObj) throws DecodeResponseException
    {
        return JsonMapper.parseJsonObject(jsonObj, Notification.class);
    }

    @Override
    protected String apiName()
    {
        return NotificationApi.class.getSimpleName();
    }
}
