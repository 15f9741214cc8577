/*
 * Shows the chosen lecture's HTML description in a web view that sits inside a nested scroll view.
 * When the host activity implements LectureDetailHost, the fragment observes the detail LiveData
 * of the host's view model and rebuilds the page for each detail it receives. showDescription
 * wraps the description in a minimal HTML shell with zeroed margins and rewrites fixed pixel
 * sizes. It then loads the page base64-encoded and passes the same data to the tracking helper.
 */
package com.vallenix.android.ke.detail.contents;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.webview.FbWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.LectureDetailHost;

import java.nio.charset.StandardCharsets;

public class LectureDetailFragment extends FbFragment {

    private FbWebView webView;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The web view gets wrap_content height, so it grows to its full content and the
        // NestedScrollView does the scrolling.
        NestedScrollView scrollView = new NestedScrollView(container.getContext());
        scrollView.addView(webView = new FbWebView(container.getContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the activity is not a LectureDetailHost, no observer is registered and the web view
        // stays blank.
        if (getActivity() instanceof LectureDetailHost) {
            ((LectureDetailHost) getActivity()).getViewModel().getDetailLiveData()
                    .observe(getViewLifecycleOwner(), this::showDescription);
        }
    }

    private void showDescription(LectureSPUDetail lectureData) {
        // A null chosen lecture gives an empty body. The regexes only match double-quoted pixel
        // values: width="640px" becomes width="100%", and height="480px" is removed, so images
        // scale to the screen width.
        String html = String.format("<html><head>" +
                        "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                        "<style type=\"text/css\">" +
                        "p{margin-block-start: 0px;margin-block-end: 0px;}" +
                        "body{margin:0px;}" +
                        "</style></head><body>%s</body>" +
                        "<html>",
                lectureData.getChosenLecture() != null ? lectureData.getChosenLecture().getDesc() : "")
                .replaceAll("width=\"[0-9]+px\"", "width=\"100%\"")
                .replaceAll("height=\"[0-9]+px\"", "");
        // Base64 keeps characters such as '#' and '%' in the markup from being read as URL syntax
        // by loadData. The UTF-8 bytes here match the charset declared in the MIME type below.
        String encodedHtml = Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING);
        webView.loadData(encodedHtml, "text/html; charset=UTF-8", "base64");
        // Hands the same encoded HTML and MIME type to the tracking helper.
        SensorsDataAutoTrackHelper.loadData2(webView, encodedHtml, "text/html; charset=UTF-8", "base64");
    }
}
