/*
 * Sends a since value to a course's note sync URL and gets back an int array through
 * AbsGetIntArrayApi, so nothing needs decoding here. courseId only picks the URL and is not
 * stored.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsGetIntArrayApi;
import unnamed.ParamForm;
import com.vallenix.android.kyzz.constant.CourseUrl;

public class NoteSyncApi extends AbsGetIntArrayApi<NoteSyncApi.NoteSyncForm>
{
    public NoteSyncApi(int courseId, long since)
    {
        super(CourseUrl.syncNoteUrl(courseId), new NoteSyncForm(since));
    }

    protected static class NoteSyncForm extends ParamForm
    {
        private static final String PARAM_SINCE = "since";

        public NoteSyncForm(long since)
        {
            addParam(PARAM_SINCE, since);
        }
    }

    @Override
    protected String apiName()
    {
        return NoteSyncApi.class.getSimpleName();
    }
}
