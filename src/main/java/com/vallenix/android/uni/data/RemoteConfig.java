/*
 * Models a remote config payload whose params hold version upgrade rules. Each rule gives a target
 * version, a change log, a package download URL, a source version range and an identity code
 * range, all read through getters.
 */
package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class RemoteConfig extends BaseData {
    public static class ParamsEntity extends BaseData {
        private List<VersionUpgradeRule> versionUpgradeRules;
    }

    public static class VersionUpgradeRule extends BaseData {
        // 目标版本号。
        private String destVersion;
        // 升级提示的关键说明。
        private String changeLog;
        // 升级包的下载地址。
        private String destPackageUrl;
        // 最小来源版本。
        private long minSrcVersionCode;
        // 最大来源版本。
        private long maxSrcVersionCode;
        /**
         * Lower and upper identity code bounds for the rule, set only by the loaded data.
         */
        private long minIdentityCode;
        private long maxIdentityCode;

        public String getDestVersion() {
            return destVersion;
        }

        public String getChangeLog() {
            return changeLog;
        }

        public String getDestPackageUrl() {
            return destPackageUrl;
        }

        public long getMinSrcVersionCode() {
            return minSrcVersionCode;
        }

        public long getMaxSrcVersionCode() {
            return maxSrcVersionCode;
        }

        public long getMinIdentityCode() {
            return minIdentityCode;
        }

        public long getMaxIdentityCode() {
            return maxIdentityCode;
        }
    }

    private ParamsEntity params;

    public List<VersionUpgradeRule> getVersionUpgradeRules() {
        // Returns null, not an empty list, when params is absent, so callers must check for null.
        return params == null ? null : params.versionUpgradeRules;
    }

    public ParamsEntity getParams() {
        return params;
    }

    public void setParams(ParamsEntity params) {
        this.params = params;
    }
}
