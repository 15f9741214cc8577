package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.uni.data.VersionInfo;

/**
 * Fetches the latest client version in the background and hands it to {@link #onVersionInfo} on the
 * main thread; a failed fetch hands nothing.
 */
public abstract class VersionCheckTask {

    protected abstract void onVersionInfo(VersionInfo versionInfo);

    public void execute(FbActivity activity) {
        new VersionInfoRequest() {
            @Override
            protected void onSuccess(VersionInfo versionInfo) {
                onVersionInfo(versionInfo);
            }
        }.call(activity);
    }
}
