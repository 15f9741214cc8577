/*
 * Shows one key-point item. On create it fetches the item by course, key point and item id and
 * posts the result into a LiveData. The observer then fills a video player, when the item has
 * playable media, and a web view with the item's HTML. A failed fetch closes the screen, the title
 * bar's right button opens a share dialog, and back first leaves full-screen video before closing.
 */
package com.vallenix.android.jiakao.keypointdetail;

import com.bumptech.glide.Glide;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.jiakao.R;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.vallenix.android.webview.FbWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.ApiUrlBuilder;
import unnamed.EventTracker;
import unnamed.ParamForm;
import unnamed.QueryParams;
import androidx.lifecycle.MutableLiveData;
import com.blankj.utilcode.util.ScreenUtils;

public class JiakaoKeyPointDetailActivity extends BaseActivity {

    @PathVariable
    private int keypointId;
    @PathVariable
    private int itemId;
    @PathVariable
    private int tiCourseId;

    @BindView(R.id.video)
    FbVideoPlayerView videoView;
    @BindView(R.id.webview)
    FbWebView webView;

    /**
     * Carries the fetched item from the request callback to the UI; postValue in loadDetail lets
     * the callback run on any thread, and the observer fires only while this activity is at least
     * started.
     */
    private MutableLiveData<ItemDetail> detailLiveData = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                showShareDialog();
            }
        });
        detailLiveData.observe(this, detail -> {
            showDetail(detail);
        });
        loadDetail(tiCourseId, keypointId, itemId);
        EventTracker.logEvent(50110003L, new Object[0]);
    }

    private void showDetail(ItemDetail detail) {
        // Without playable media the player is hidden and only the HTML is shown.
        if (!detail.isHasVideo()) {
            videoView.setVisibility(View.GONE);
        } else {
            videoView.setVisibility(View.VISIBLE);
            FbVideoPlayerView.VideoSource videoSource = new FbVideoPlayerView.VideoSource("", detail.getMediaUrl());
            videoSource.setPosition(hashCode());
            if (detail.getMediaMeta() != null) {
                // Size is set only when metadata exists; isHasVideo already implies it on this
                // branch.
                videoSource.setSize(detail.getMediaMeta().getWidth(), detail.getMediaMeta().getHeight());
            }
            videoView.setVideo(videoSource, null);

            // An empty or null cover is passed on unchanged. Any other cover gets a width query
            // parameter set from ScreenUtils.getScreenWidth().
            String coverUrl = TextUtils.isEmpty(detail.getCover())
                    ? detail.getCover()
                    : QueryParams.setParam(detail.getCover(), "width", String.valueOf(ScreenUtils.getScreenWidth()));
            Glide.with(this).load(coverUrl).into(videoView.getCoverView());
        }

        // load webview
        String html = buildHtml(detail);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        SensorsDataAutoTrackHelper.loadDataWithBaseURL2(webView, null, html, "text/html", "utf-8", null);
    }

    private String buildHtml(ItemDetail detail) {
        // Wraps the content in a page with a UTF-8 charset and a device-width viewport. Fixed
        // widths such as width="300px" then become width="100%", and fixed heights such as
        // height="200" are removed, so embedded elements stretch to the screen width with no fixed
        // height.
        String html = String.format("<html><head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head>" +
                "<body>%s</body><html>", detail.getContent());
        return html.replaceAll("width=\"[0-9]+(px)?\"", "width=\"100%\"")
                .replaceAll("height=\"[0-9]+(px)?\"", "");
    }

    @Override
    public void onBackPressed() {
        // Back leaves full-screen playback first; only a second press closes the activity.
        if (videoView.isFullScreen()) {
            videoView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jiakao_video_detail_activity;
    }

    private void loadDetail(int courseId, int keyPointId, int itemId) {
        // onNext posts the item for showDetail; onError finishes the activity after the base
        // observer's handling, so a failed load closes the page instead of leaving it empty.
        ApiHelper.fromSupplier(() -> fetchItemDetail(courseId, keyPointId, itemId))
                .subscribe(new ApiObserver2<ItemDetail>() {
                    @Override
                    public void onNext(ItemDetail detail) {
                        super.onNext(detail);
                        detailLiveData.postValue(detail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finish();
                    }
                });
    }

    private static ItemDetail fetchItemDetail(int courseId, int keyPointId, int itemId) throws Exception {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("ape_course_id", courseId);
        // Builds a path such as /keypoints/12/items/34 for key point 12 and item 34, and sends the
        // course id as the ape_course_id parameter. A fixed Locale.CHINA keeps the digit
        // formatting the same on every device.
        String url = ApiUrlBuilder.buildUrl(String.format(Locale.CHINA, "/keypoints/%d/items/%d", keyPointId, itemId));
        return ApiHelper.sendRequest(url, paramForm, ItemDetail.class);
    }

    /**
     * Fills the share title, description and text with a link, passes them to ShareFragment under
     * ShareInfo's class name as the bundle key, then logs an event.
     */
    private void showShareDialog() {
        ShareInfo info = new ShareInfo();
        info.setJumpUrl("http://m.sample.example/#/download/gwy");
        info.setDescription("下载示例App，驾考题免费刷！");
        info.setText("下载示例App，驾考题免费刷！ http://m.sample.example/#/download/gwy");
        info.setTitle("下载示例App，驾考题免费刷！");
        Bundle bundle = new Bundle();
        bundle.putSerializable(ShareInfo.class.getName(), info);
        getContextDelegate().showDialog(ShareFragment.class, bundle);
        EventTracker.logEvent(50110004L, new Object[0]);
    }
}
