package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The newest release of the inner-test build on the test distribution site: {"data":{"appVersion":...}}.
 */
public class InnerTestVersion extends BaseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends BaseData {
        private String appVersion;

        public String getAppVersion() {
            return appVersion;
        }
    }
}
