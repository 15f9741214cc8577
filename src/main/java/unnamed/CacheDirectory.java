/*
 * Resolves and creates a named cache folder under the device storage directory, either directly
 * there or inside a folder named by AppRuntime's getServerHost, as the subclass chooses.
 */
package unnamed;

import java.io.File;

public abstract class CacheDirectory {

    protected CacheDirectory() {
        // The constructor calls the abstract getDirName and isUserScoped before subclass fields
        // are initialized, so overrides must not rely on instance fields. The host folder is
        // created even for caches that are not user-scoped.
        FileOpenUtils.ensureDir(getRootDir());
        FileOpenUtils.ensureDir(getUserDir());
        if (isUserScoped()) {
            FileOpenUtils.ensureDir(getUserSubDir());
        } else {
            FileOpenUtils.ensureDir(getRootSubDir());
        }
    }

    protected abstract String getDirName();

    protected abstract boolean isUserScoped();

    public File getRootDir() {
        return DeviceInfo2.getInstance()
                          .getStorageDir();
    }

    public File getUserDir() {
        String userId = AppRuntime.getInstance()
                                  .getServerHost();
        return new File(getRootDir(), userId);
    }

    public File getDir() {
        if (isUserScoped()) {
            return getUserSubDir();
        } else {
            return getRootSubDir();
        }
    }

    private File getUserSubDir() {
        return new File(getUserDir(), getDirName());
    }

    private File getRootSubDir() {
        return new File(getRootDir(), getDirName());
    }
}
