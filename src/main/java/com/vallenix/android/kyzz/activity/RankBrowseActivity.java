/*
 * A web page screen with a title bar that switches between two rank pages and can share the page
 * now shown. A title click sets currType, drops any ShareAgent and reloads webView with either url
 * or urlChecked. A share click opens a share dialog, and its callbacks go through a ShareAgent
 * created on demand. That agent requests share info for courseId and currType, then builds the
 * image URL from the returned shared id. The agent's images are cleared whenever it is dropped, on
 * a title toggle or in onDestroy.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.GetShareInfoApi;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.ShareInfo;
import com.vallenix.android.kyzz.fragment.dialog.ShareDialogFragment;
import com.vallenix.android.kyzz.ui.bar.RankBar;
import com.vallenix.android.kyzz.util.ShareAgent;

public class RankBrowseActivity extends WebBrowseActivity {
    private ShareAgent shareAgent;
    /**
     * Page loaded while the title bar is checked, read from the "url_checked" extra; it is null
     * when the caller did not set that extra.
     */
    private String urlChecked;
    /**
     * 0 while the unchecked page (url) is shown, 1 while urlChecked is shown; passed to the rank
     * share info API.
     */
    private int currType = 0;
    /**
     * Falls back to 0 when the intent has no "course_id" extra.
     */
    private int courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        urlChecked = getIntent().getStringExtra("url_checked");
        courseId = getIntent().getIntExtra("course_id", 0);
        ((RankBar)titleBar).setDelegate(rankBarDelegate);
    }

    private RankBar.RankBarDelegate rankBarDelegate = new RankBar.RankBarDelegate() {
        @Override
        public void onTitleClick(boolean isChecked) {
            // Example: checking the title gives currType 1, so a later share asks for share info
            // of type 1 for the same courseId.
            currType = isChecked ? 1 : 0;
            if (shareAgent != null) {
                shareAgent.clearImages();
            }
            // After its images are cleared the old agent is discarded, and the next share click
            // makes a new one through getShareAgent.
            shareAgent = null;
            beforeLoadUrl();
            if (isChecked) {
                webView.loadUrl(urlChecked);
            } else {
                webView.loadUrl(url);
            }
        }

        @Override
        public void onShareClick() {
            // The dialog comes back from showDialog so the delegate can be attached; the three
            // share targets in shareDialogDelegate are reached only through this call.
            ShareDialogFragment dialog =
                    mContextDelegate.showDialog(ShareDialogFragment.class);
            dialog.setDelegate(shareDialogDelegate);
        }
    };

    private ShareDialogFragment.ShareDialogDelegate shareDialogDelegate = new ShareDialogFragment.ShareDialogDelegate() {
        @Override
        public void onWeChatSessionClick() {
            getShareAgent().shareWithWeChatSession(getActivity());
        }

        @Override
        public void onWeChatTimelineClick() {
            getShareAgent().shareWithWeChatTimeline(getActivity());
        }

        @Override
        public void onOtherShareClick(String targetPkg, String targetActivity) {
            getShareAgent().shareWithOther(getActivity(), targetPkg, targetActivity);
        }
    };

    /**
     * Creates the agent only on first use after a reset. Both overrides read courseId and currType
     * when the agent calls them, not when it was built.
     */
    private ShareAgent getShareAgent() {
        if (shareAgent == null) {
            shareAgent = new ShareAgent() {
                @Override
                protected GetShareInfoApi buildGetShareInfoApi() {
                    return GetShareInfoApi.newGetRankShareInfoApi(courseId, currType);
                }

                @Override
                protected String getShareImageUrl(ShareInfo shareInfo) {
                    return CourseUrl.getShareReportImageUrl(courseId, shareInfo.getSharedId());
                }
            };
        }
        return shareAgent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The agent is null if nothing was shared since the last title toggle, so there may be no
        // images to clear.
        if (shareAgent != null) {
            shareAgent.clearImages();
            shareAgent = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_browse;
    }
}
