/*
 * Feeds the comment text, business id and business type received as router parameters to
 * BaseComplainActivity, and supplies its list of report reasons by requesting the tags for that
 * type. A response with code 1 yields its data; any other code turns into an error in the
 * Observable, so the subscriber in the base class decides what the user sees.
 */
package com.vallenix.android.module.video.complain;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.vallenix.android.business.ke.complain.Api;
import com.vallenix.android.business.ke.complain.BaseComplainActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import io.reactivex.Observable;

public class ComplainCommentActivity extends BaseComplainActivity {
    /**
     * Filled from the router request before use; type also selects which tag set fetchTags
     * requests.
     */
    @RequestParam
    String comment;
    @RequestParam
    String id;
    @RequestParam
    int type;

    @Override
    public String getCommentText() {
        return comment;
    }

    @Override
    public int getBizType() {
        return type;
    }

    @Override
    public String getBizId() {
        return id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8.0 (API 26) 以外的系统锁定竖屏
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public Observable<List<String>> fetchTags() {
        return Api.create().videoReportTags(type)
                .map(rsp -> extractTags(rsp));
    }

    /**
     * Runs inside map, so the thrown Exception becomes the stream's onError; for example a
     * response with code 0 fails with "Error response code:0".
     */
    private static List extractTags(BaseRsp<List<String>> rsp) throws Exception {
        if (rsp.getCode() == 1) {
            return rsp.getData();
        } else {
            throw new Exception("Error response code:" + rsp.getCode());
        }
    }
}
