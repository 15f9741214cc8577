package com.vallenix.android.kyzz.fragment.dialog;

import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.common.delegate.context.FbContextDelegate;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.uni.fragment.dialog.ForceUpdateDialogFragment;

/**
 * The new-version prompt: the version offered and its change log. A client the server no longer
 * supports gets the forced update instead.
 */
public class UpdateDialogFragment extends AlertDialogFragment {

    public static void showUpdateDialogIfNeed(FbContextDelegate delegate, boolean fromUser) {
        showUpdateDialogIfNeed(delegate, DataSource.getInstance(), fromUser);
    }

    /** The same, with the version info kept by the given data source. */
    public static void showUpdateDialogIfNeed(FbContextDelegate delegate, DataSource dataSource, boolean fromUser) {
        VersionInfo info = dataSource.getPrefStore().getVersionInfo();
        if (info == null) {
            return;
        }
        if (!info.isSupported()) {
            delegate.showDialog(ForceUpdateDialogFragment.class);
        } else if (info.hasNewVersion()) {
            delegate.showDialog(UpdateDialogFragment.class);
        }
    }

    @Override
    protected String getTitle() {
        return DataSource.getInstance().getPrefStore().getVersionInfo().getCurrentVersion();
    }

    @Override
    protected String getMessage() {
        return DataSource.getInstance().getPrefStore().getVersionInfo().getChangeLog();
    }
}
