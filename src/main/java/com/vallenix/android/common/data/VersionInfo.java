package com.vallenix.android.common.data;

import com.vallenix.android.common.FbAppConfig;

/**
 * 最新客户端版本：版本号、下载地址、更新说明，以及本机版本是否仍受支持（不受支持时强制更新）
 */
public class VersionInfo extends BaseData {

    private String currentVersion;
    private String url;
    private String changeLog;
    /** A reply without the field counts as supported. */
    private boolean supported = true;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public boolean isSupported() {
        return supported;
    }

    /**
     * True when currentVersion is newer than this app's version name, comparing the dot-separated
     * numbers in turn (e.g. 6.10.0 is newer than 6.9.2). A missing part counts as 0.
     */
    public boolean hasNewVersion() {
        String appVersion = FbAppConfig.getInstance().getVersionName();
        if (currentVersion == null || appVersion == null) {
            return false;
        }
        String[] latest = currentVersion.split("\\.");
        String[] current = appVersion.split("\\.");
        for (int i = 0; i < Math.max(latest.length, current.length); i++) {
            int a = i < latest.length ? parse(latest[i]) : 0;
            int b = i < current.length ? parse(current[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
