/*
 * Screen with no content of its own that picks a reader for an e-book and then closes. Given a
 * bookUrl request parameter, it routes straight to a reader. Otherwise it shows a loading dialog
 * and fetches the book detail on the IO scheduler. It then routes with the returned URL, calls
 * addViewRecord and finishes. openEbook picks the EPUB route when the URL path ends in epub, and
 * the numeric e-book route in every other case.
 */
package com.vallenix.android.module.vip.ebook.read;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.VipEBookApis;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.CollectionUtils2;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.RouteRequest;
import unnamed.Router;

public class EbookViewActivity extends BaseActivity {
    @RequestParam
    long bookId;
    @RequestParam
    String bookUrl;
    
    @Override
    public int getLayoutResId() {
        return 0;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (CollectionUtils2.isNotEmpty(bookUrl)) {
            // The direct-URL branch opens the reader and finishes at once, and sends no view
            // record.
            openEbook(this, bookId, bookUrl);
            finish();
        } else {
            getDialogManager().showLoading(this, "");
            VipEBookApis.create()
                    .ebookDetail(bookId)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserver<BaseRsp<EBookItemBean>>() {
                        @Override
                        public void onData(BaseRsp<EBookItemBean> rsp) {
                            // A failed flag and missing data both go through onApiException, so
                            // either failure ends with the same toast and finish.
                            if (rsp.isSuccess() && rsp.getData() != null) {
                                getDialogManager().dismissLoading();
                                openEbook(EbookViewActivity.this, bookId, rsp.getData().getEBookUrl());
                                // The view record runs on its own IO chain and its response is
                                // ignored, so finish does not wait for it.
                                addViewRecord2(bookId);
                                finish();
                            } else {
                                onApiException(new ApiException("Rsp error:" + rsp.getMsg()));
                            }
                        }

                        @Override
                        public void onApiException(ApiException e) {
                            super.onApiException(e);
                            getDialogManager().dismissLoading();
                            ToastUtils.showShort(R.string.load_data_fail);
                            finish();
                        }
                    });
        }
    }


    private static void openEbook(Activity activity, long bookId, String bookUrl) {
        Uri uri = Uri.parse(bookUrl);
        RouteRequest.Builder builder = new RouteRequest.Builder();
        // Only the URL path is checked, so a query string after the file name has no effect. For
        // example, a path /files/book.epub goes to /epub/view with bookId and bookUrl. A path
        // /files/book.pdf goes to /vip/ebook/ followed by the id.
        if (uri.getPath().endsWith("epub")) {
            builder.setUrl("/epub/view").putParam("bookId", bookId).putParam("bookUrl", bookUrl);
        } else {
            builder.setUrl("/vip/ebook/" + bookId);
        }
        Router.getInstance().open(activity, builder.build());
    }

    private static void addViewRecord2(long bookId) {
        VipEBookApis.create().addViewRecord(bookId)
                .subscribeOn(IoScheduler.io())
                .observeOn(IoScheduler.io())
                .subscribe(rsp -> ignoreResponse(rsp));
    }

    private static void ignoreResponse(BaseRsp rsp) throws Exception {
    }

    @Override
    public int getBackgroundColorRes() {
        return android.R.color.transparent;
    }
}
