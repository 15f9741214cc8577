/*
 * Shows the app-update prompt. showIfNeeded checks stored preferences to decide whether enough
 * time has passed, packs the version and change log into arguments, and asks the DialogManager to
 * show this fragment. onCreate reads those arguments back, and createDialog inflates the
 * translucent layout and wires the close and update buttons. onDialogShow then copies the two
 * strings into the labels, so the views must exist before the text is set. Pressing update
 * dismisses the dialog, broadcasts the click with the original arguments and starts the updater.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.kyzz.R;

import unnamed.AppUpdater;
import unnamed.DataStores;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import unnamed.DialogManager;
import unnamed.EventTracker;
import unnamed.PrefStore;
import unnamed.StringUtils;

public class UpdateDialog extends FbDialogFragment {
    private String version;
    private String updateDesc;
    private LayoutInflater inflater;
    private TextView versionLabel;
    private TextView updateDescView;

    @Override
    public void onCreate(Bundle state) {
        // Read before super.onCreate so the fields are ready when createDialog runs. The keys must
        // match those written in showIfNeeded.
        version = getArguments().getString("version");
        updateDesc = getArguments().getString("update.desc");
        super.onCreate(state);
    }

    @Override
    protected final Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        inflater = LayoutInflater.from((FbActivity) getActivity());
        View view = inflater.inflate(R.layout.dialog_update, null);
        dialog.setContentView(view);
        // The same cancelable flag is set on both the Dialog and the fragment, so the dialog
        // window and the fragment follow one rule.
        dialog.setCancelable(isDialogCancelable());
        setCancelable(isDialogCancelable());

        View dialogRoot = view.findViewById(R.id.dialog_root);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.dialog_container);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        versionLabel = (TextView) view.findViewById(R.id.version_label);
        updateDescView = (TextView) view.findViewById(R.id.update_desc);
        Button updateButton = (Button) view.findViewById(R.id.do_update);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_width_default);

        // The container is forced to the default dialog width with wrapping height, whatever the
        // layout file declares.
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(layoutParams);

        final UpdateDialog updateDialog = this;
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // handleCancel runs before dismiss, so the close icon counts as a cancel rather
                // than a button click.
                updateDialog.handleCancel();
                updateDialog.dismiss();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventTracker.getInstance().trackEvent("upgrade_popup", "open_upgrade", "");
                updateDialog.dismiss();

                // The broadcast carries this dialog and the same arguments it was opened with, so
                // receivers can read version and update.desc.
                DialogButtonClickIntent later = new DialogButtonClickIntent(updateDialog);
                later.putArguments(updateDialog.getArguments());
                contextDelegate.sendBroadcast(later);
                AppUpdater.getInstance().startUpdate();
            }
        });
        return dialog;
    }

    @Override
    protected final void onDialogShow(Dialog dialog) {
        super.onDialogShow(dialog);
        // The fields filled in onCreate are applied here, on each show, to the views found in
        // createDialog.
        versionLabel.setText(version);
        updateDescView.setText(updateDesc);
    }

    public static void showIfNeeded(DialogManager mgr, boolean forceShow) {
        PrefStore preferences = DataStores.getPrefStore();
        long now = System.currentTimeMillis();
        int daysPast = 10;
        long lastShowTime = preferences.getUpdateDialogShowTime();

        // The window is 10 * 24 * 3600 * 1000 = 864,000,000 ms, which is ten days and fits in an
        // int. forceShow skips the time check entirely.
        if (forceShow || now - lastShowTime > daysPast * 24 * 3600 * 1000) {
            VersionInfo info = preferences.getVersionInfo();
            // Without stored version info nothing is shown and the show time is left unchanged, so
            // the next call checks again.
            if (info != null) {
                String version = "" + info.getCurrentVersion();
                String updateDesc = info.getChangeLog();
                if (StringUtils.isNotEmpty(updateDesc)) {
                    // Turns each literal backslash-n pair in the change log into a real line
                    // break, so text written as a, backslash, n, b becomes two lines.
                    updateDesc = updateDesc.replace("\\n", "\n");
                }

                Bundle bundle = new Bundle();
                bundle.putString("version", version);
                bundle.putString("update.desc", updateDesc);
                mgr.showDialog(UpdateDialog.class, bundle);
                EventTracker.getInstance().trackEvent("upgrade_popup", "show", "");
                // The time is saved only after a show, which starts the next ten-day window.
                preferences.setUpdateDialogShowTime(now);
            }
        }
    }
}
