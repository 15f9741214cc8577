/*
 * Bridges share requests from a web page to the native share screen. share, exposed to JavaScript,
 * parses the JSON into ShareInfoWithShareType and packs it with the fullScreen flag into a Bundle.
 * It then opens WebShareFragment on the UI thread. The fragment reads the info back from its
 * arguments to choose which channels to offer, translating the page's share-type codes into app
 * channel codes through a fixed map.
 */
package com.vallenix.android.module.share.webinterface;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.ActivityLifecycleBase;
import unnamed.JsonUtils3;
import unnamed.CollectionUtils2;

public class ShareWebInterface {

    private final ActivityLifecycleBase host;
    private final boolean fullScreen;

    public ShareWebInterface(ActivityLifecycleBase host, boolean fullScreen) {
        this.host = host;
        this.fullScreen = fullScreen;
    }


    @JavascriptInterface
    public void share(String jsonBody) {
        // An empty payload or a host with no activity is dropped without opening anything.
        if (!TextUtils.isEmpty(jsonBody) && host.getActivity() != null) {
            ShareInfoWithShareType shareInfo = JsonUtils3.fromJson(jsonBody, ShareInfoWithShareType.class);
            Bundle bundle = new Bundle();
            // The key is the ShareInfo class name, which getChannels uses to read the same object
            // back.
            bundle.putSerializable(ShareInfo.class.getName(), shareInfo);
            bundle.putBoolean("fullScreen", fullScreen);
            // JavascriptInterface methods are called off the main thread, so showing the fragment
            // is posted to the UI thread.
            host.getActivity().runOnUiThread(() -> openShareFragment(bundle));
        }
    }

    private void openShareFragment(Bundle bundle) {
        WebShareFragment shareFragment = host.showFragment(WebShareFragment.class, bundle);
    }


    /**
     * app分享页
     */
    public static class WebShareFragment extends ShareFragment {

        @Override
        public int[] getChannels() {
            Bundle bundle = getArguments();
            // Precedence: explicit share types from the page first, then the enableCircle preset,
            // then the base class channels.
            ShareInfoWithShareType shareInfo = (ShareInfoWithShareType) bundle.getSerializable(ShareInfo.class.getName());
            if (shareInfo == null) {
                return super.getChannels();
            } else if (CollectionUtils2.isNotEmpty(shareInfo.getShareTypes())) {
                return shareInfo.getShareTypes();
            }

            // With enableCircle set, the preset list puts app code 5 first, followed by 0, 1, 2
            // and 4.
            return shareInfo.isEnableCircle() ? new int[]{5, 0,
                    1, 2, 4} : super.getChannels();
        }
    }

    /**
     * 支持指定分享渠道的分享信息
     */
    static class ShareInfoWithShareType extends ShareInfo implements Serializable {
        private boolean enableCircle;// 是否允许分享到粉笔
        private int[] shareTypes; // 支持的分享类型
        // 分享类型映射, 前端分享类型  -> app分享类型
        private static final Map<Integer, Integer> webShareTypeToAppShareType = new HashMap<Integer, Integer>() {
            {
                // Web codes 0 to 3 keep their value, web 4 and 5 swap to app 5 and 4, and web -1
                // becomes app 6.
                put(0, 0);
                put(1, 1);
                put(2, 2);
                put(3, 3);
                put(4, 5);
                put(5, 4);
                put(-1, 6); // 举报
            }
        };

        private ShareInfoWithShareType() {}

        public boolean isEnableCircle() {
            return enableCircle;
        }

        public int[] getShareTypes() {
            // Each web code is translated and codes absent from the map are dropped, so [4, 9, -1]
            // becomes [5, 6].
            if (!CollectionUtils2.isEmpty(this.shareTypes)) {
                List<Integer> shareTypes = new LinkedList<>();
                for (int i = 0; i < this.shareTypes.length; i++) {
                    if (webShareTypeToAppShareType.containsKey(this.shareTypes[i])) {
                        shareTypes.add(webShareTypeToAppShareType.get(this.shareTypes[i]));
                    }
                }

                int[] result = new int[shareTypes.size()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = shareTypes.get(i);
                }
                return result;
            }
            // When the source array counts as empty it is returned without translation.
            return this.shareTypes;
        }
    }
}
