package com.vallenix.android.common.dataSource.localcache;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.common.FbRuntime;

import java.io.File;

/**
 * A folder of cached files under the app's files folder. A user-related cache has one folder per
 * user, named by the logged-in user's identity.
 */
public abstract class FbLocalCache {

    /**
     * The cache's folder, made when missing.
     */
    public File getSubDir() {
        File dir = new File(FbApplication.getInstance().getFilesDir(), subDirName());
        if (isUserRelated()) {
            dir = new File(dir, FbRuntime.getInstance().getLoginUserIdentity());
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    protected abstract String subDirName();

    protected abstract boolean isUserRelated();
}
