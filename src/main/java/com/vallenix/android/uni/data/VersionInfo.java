package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The client version the server offers: its version name, the package url and change log, and
 * whether the running version is still supported (an unsupported one must upgrade).
 */
public class VersionInfo extends BaseData {
    private String currentVersion;
    private String url;
    private String changeLog;
    private boolean supported = true;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public boolean isSupported() {
        return supported;
    }
}
