package com.vallenix.android.kyzz.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.kyzz.R;

import java.util.List;

/**
 * The share choices: WeChat session and timeline first, then every app that takes a shared image
 * (Weibo told apart by its package). A tap closes the dialog and goes to the delegate. The
 * arguments "dialog_width", "dialog_height" and "dialog_margin_top", when given, size the dialog
 * and place it from the top.
 */
public class ShareDialogFragment extends FbDialogFragment {

    /**
     * Activities of this package are left out of the app list, because its two share modes already
     * have fixed rows at the top.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * A target in this package goes to onWeiboShareClick, which by default passes it on to
     * onOtherShareClick.
     */
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private ShareDialogDelegate delegate;

    public void setDelegate(ShareDialogDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Dialog createDialog(Bundle state) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.kyzz_dialog_share, null);
        dialog.setContentView(view);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.share_app_container);

        addItem(container, getString(R.string.kyzz_share_wechat_session), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (delegate != null) {
                    delegate.onWeChatSessionClick();
                }
            }
        });
        addItem(container, getString(R.string.kyzz_share_wechat_timeline), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (delegate != null) {
                    delegate.onWeChatTimelineClick();
                }
            }
        });
        PackageManager pm = getActivity().getPackageManager();
        // With flags 0 the query does not limit itself to activities in the default category. A
        // package with several matching activities gets one row for each, and each row carries its
        // own class name.
        List<ResolveInfo> apps = pm.queryIntentActivities(
                new Intent(Intent.ACTION_SEND).setType("image/*"), 0);
        for (final ResolveInfo app : apps) {
            // pkg and cls are final locals, so each row's listener keeps the target of its own
            // loop pass.
            final String pkg = app.activityInfo.packageName;
            final String cls = app.activityInfo.name;
            if (WECHAT_PACKAGE.equals(pkg)) {
                continue;
            }
            addItem(container, String.valueOf(app.loadLabel(pm)), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss runs first, so the dialog closes even when no delegate is set.
                    dismiss();
                    if (delegate == null) {
                        return;
                    }
                    if (WEIBO_PACKAGE.equals(pkg)) {
                        delegate.onWeiboShareClick(pkg, cls);
                    } else {
                        delegate.onOtherShareClick(pkg, cls);
                    }
                }
            });
        }
        view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        Bundle args = getArguments();
        // Without dialog_width the window keeps the size and place its theme gives; null arguments
        // are allowed here.
        if (args == null || !args.containsKey("dialog_width")) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = args.getInt("dialog_width");
        // A missing dialog_height falls back to wrap-content, and a missing dialog_margin_top
        // reads as 0, which puts the dialog at the very top.
        params.height = args.getInt("dialog_height", ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = args.getInt("dialog_margin_top");
        window.setAttributes(params);
    }

    private void addItem(LinearLayout container, String name, View.OnClickListener listener) {
        TextView item = (TextView) LayoutInflater.from(getActivity())
                .inflate(R.layout.kyzz_dialog_share_item, container, false);
        item.setText(name);
        item.setOnClickListener(listener);
        container.addView(item);
    }

    /**
     * Subclasses must handle the two fixed rows and the generic app rows; overriding the Weibo
     * callback is optional.
     */
    public static abstract class ShareDialogDelegate {
        public abstract void onWeChatSessionClick();

        public abstract void onWeChatTimelineClick();

        /** Only some screens offer Weibo on its own; the others get it as any other app. */
        public void onWeiboShareClick(String targetPkg, String targetActivity) {
            onOtherShareClick(targetPkg, targetActivity);
        }

        public abstract void onOtherShareClick(String targetPkg, String targetActivity);
    }
}
