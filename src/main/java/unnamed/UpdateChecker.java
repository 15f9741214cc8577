/*
 * Decides, after a version check, whether to show an update dialog. checkUpdate runs a
 * VersionCheckTask and stores the returned VersionInfo in AppPrefs. It then tries the forced or
 * optional update path, and only when that shows nothing does it try the rule-based gated launch
 * from VersionRepository. createUpdateDialog builds every dialog. The forced dialog cannot be
 * cancelled and exits the process after opening the link; the optional and gated dialogs can be
 * cancelled and record the version when the user picks later.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.uni.data.VersionInfo;
import com.vallenix.android.uni.fragment.dialog.UpdateClientDialog;

public class UpdateChecker {
    private static UpdateChecker instance;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }


    public void checkUpdate(final FbActivity activity) {
        new VersionCheckTask() {
            @Override
            protected void onVersionInfo(VersionInfo versionInfo) {
                // Stored before the checks, because checkForcedUpdate and isUpdateAvailable read
                // the version back from AppPrefs.
                getAppPrefs().setVersionInfo(versionInfo);
                if (checkForcedUpdate(activity)) {
                    return;
                }

                checkGatedLaunch(activity);
            }

        }.execute(activity);
    }

    /** 按远端灰度规则提示升级，已记录的版本不再提示 */
    private void checkGatedLaunch(Activity activity) {
        VersionInfo info = VersionRepository.getInstance().resolveVersionInfo();
        if (info == null) {
            return;
        }

        // The empty default means any resolved version is prompted the first time.
        String lastPromptedVersion = PreferenceUtils.getValue(
                "host.common.pref",
                "key_last_gated_launch_version", "");
        if (TextUtils.equals(info.getCurrentVersion(), lastPromptedVersion)) {
            return;
        }

        // Only choosing later records the version; choosing update does not, so the same version
        // can be prompted again on a later check.
        showUpdateDialogWithCallback(activity, info, () -> {
            saveGatedVersion(info);
        });
    }

    private static void saveGatedVersion(VersionInfo info) {
        PreferenceUtils.putValue("host.common.pref",
                "key_last_gated_launch_version", info.getCurrentVersion());
    }

    /** @return true 表示已弹出升级 Dialog，调用方应停止后续流程 */
    private boolean checkForcedUpdate(Activity activity) {
        // isUpdateAvailable returns false for a missing stored version, so remoteVersion below is
        // non-null.
        if (!isUpdateAvailable()) {
            return false;
        }

        VersionInfo remoteVersion = getAppPrefs().getVersionInfo();
        // An unsupported build gets the non-cancelable dialog, whatever version was prompted
        // before.
        if (!remoteVersion.isSupported()) {
            showUpdateDialog(activity, remoteVersion);
            return true;
        }

        String promptedVersion = getAppPrefs().getLastVersion();
        // Without a recorded version the baseline is "6.3.9", the same floor that
        // isUpdateAvailable uses.
        if (StringUtils.isEmpty(promptedVersion)) {
            promptedVersion = "6.3.9";
        }
        // E.g. remote "6.4.0" against the baseline "6.3.9" compares above 0 and shows the optional
        // dialog; against a recorded "6.4.0" it compares equal and falls through to the gated
        // check.
        if (VersionUtils.compareVersion(remoteVersion.getCurrentVersion(), promptedVersion) > 0) {
            showOptionalUpdate(activity, remoteVersion);
            return true;
        }
        return false;
    }

    public void showUpdateDialog(final Activity activity, final VersionInfo versionInfo) {
        final UpdateClientDialog dialog = createUpdateDialog(activity, versionInfo, false,
                () -> openUpdateAndExit(activity, versionInfo));
        dialog.show();
    }

    /** 强制升级：打开更新链接并退出App */
    private void openUpdateAndExit(Activity activity, VersionInfo versionInfo) {
        openUrl(activity, versionInfo.getUrl());
        // Runs even when the URL is empty and openUrl did nothing, so the process always ends once
        // the update button is pressed.
        System.exit(0);
    }

    /** 记录已提示的版本号，下次同版本不再弹窗 */
    private void recordPromptedVersion(VersionInfo info) {
        getAppPrefs().setPromptedVersion(info.getCurrentVersion());
    }

    public void showOptionalUpdate(Activity activity, VersionInfo versionInfo) {
        showUpdateDialogWithCallback(activity, versionInfo, () -> {
            recordPromptedVersion(versionInfo);
        });
    }

    private void showUpdateDialogWithCallback(Activity activity, VersionInfo versionInfo, Runnable onLater) {
        UpdateClientDialog dialog = createUpdateDialog(activity, versionInfo, true,
                new UpdateClientDialog.Listener() {
                    @Override
                    public void onUpdate() {
                        openUrl(activity, versionInfo.getUrl());
                    }

                    @Override
                    public void onLater() {
                        // Runs the caller's action, which records the version so the same version
                        // is not prompted again.
                        onLater.run();
                    }
                });
        dialog.show();
    }

    private UpdateClientDialog createUpdateDialog(Activity activity, VersionInfo versionInfo, boolean cancelable, UpdateClientDialog.Listener callback) {
        final DialogManager dialogManager;
        // Only an FbActivity supplies a DialogManager; other activities pass null to the dialog.
        if (activity instanceof FbActivity) {
            final FbActivity fbActivity = (FbActivity) activity;
            dialogManager = fbActivity.getDialogManager();
        } else {
            dialogManager = null;
        }

        String changeLog = versionInfo.getChangeLog();
        if (StringUtils.isNotEmpty(changeLog)) {
            // Turns each literal backslash followed by n in the server text into a real line
            // break, e.g. "a\\nb" as written in Java becomes "a" and "b" on separate lines.
            changeLog = changeLog.replace("\\n", "\n");
        }
        final UpdateClientDialog dialog = new UpdateClientDialog(activity, dialogManager,
                versionInfo.getCurrentVersion(), changeLog, callback);
        // Both cancel flags follow one value: false for the forced dialog, true for the optional
        // and gated ones.
        dialog.setCancelable(cancelable);
        dialog.setCancelEnabled(cancelable);
        return dialog;
    }

    public void openUrl(Activity activity, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        ExternalAppLauncher.openUrl(activity, url);
    }

    public boolean isUpdateAvailable() {
        VersionInfo remoteVersion = getAppPrefs().getVersionInfo();

        if (remoteVersion != null) {
            // No stored version, or one not strictly above "6.3.9", means no update.
            if (VersionUtils.compareVersion(remoteVersion.getCurrentVersion(), "6.3.9") > 0) {
                // 远端版本大于 6.3.9
                return true;
            }
        }

        return false;
    }

    private AppPrefs getAppPrefs() {
        return AppPrefs.getInstance4();
    }

}
