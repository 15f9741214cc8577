/*
 * Keeps the remote config and turns its version upgrade rules into a VersionInfo for the current
 * install and user. fetchConfig stores the config when a request succeeds, and resolveVersionInfo
 * returns null until then. A rule applies when both the app's version code and the user's identity
 * code fall inside its ranges. The first matching rule in list order wins.
 */
package unnamed;

import com.blankj.utilcode.util.AppUtils;
import com.vallenix.android.uni.api.RemoteConfigApi;
import com.vallenix.android.uni.data.RemoteConfig;
import com.vallenix.android.uni.data.VersionInfo;

public class VersionRepository extends CachedRepository {

    private static VersionRepository instance;
    private RemoteConfig remoteConfig;

    public static VersionRepository getInstance() {
        if (instance == null) {
            synchronized (VersionRepository.class) {
                if (instance == null) {
                    instance = new VersionRepository();
                }
            }
        }
        return instance;
    }

    private VersionRepository() {
    }

    /**
     * Each call sends a new request; a later success replaces the stored config.
     */
    public void fetchConfig() {
        new RemoteConfigApi() {
            @Override
            public void onSuccess(ApiResult result) {
                super.onSuccess(result);
                remoteConfig = result.getConfig();
            }
        }.call(null);
    }

    // 按远端升级规则匹配目标版本信息，无匹配时返回 null
    VersionInfo resolveVersionInfo() {
        if (remoteConfig == null || CollectionUtils3.isEmpty(remoteConfig.getVersionUpgradeRules())) {
            return null;
        }

        Integer identityCode = UserManager.getInstance().getIdentityCode();
        // A missing or non-positive identity code disables rule matching.
        if (identityCode == null || identityCode <= 0) {
            return null;
        }

        try {
            long versionCode = AppUtils.getAppVersionCode();
            // Only the last four decimal digits count, e.g. 1234567 gives 4567.
            Integer userIdentity = identityCode % 10000;
            for (RemoteConfig.VersionUpgradeRule rule : remoteConfig.getVersionUpgradeRules()) {
                // Both ranges are half-open: with min 0 and max 5000, identity 4567 matches but
                // 5000 does not, and the version code bounds work the same way.
                if (versionCode >= rule.getMinSrcVersionCode()
                        && versionCode < rule.getMaxSrcVersionCode()
                        && userIdentity >= rule.getMinIdentityCode()
                        && userIdentity < rule.getMaxIdentityCode()) {
                    VersionInfo versionInfo = new VersionInfo();
                    versionInfo.setUrl(rule.getDestPackageUrl());
                    versionInfo.setChangeLog(rule.getChangeLog());
                    versionInfo.setCurrentVersion(rule.getDestVersion());
                    return versionInfo;
                }
            }
            
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
