/*
 * Hosts ShareDialog in a dialog fragment and builds it from the fragment's arguments: the share
 * tag and the ShareInfo serialized under its class name, plus a fixed list of five channel ids.
 * The dialog's createCallback is redirected to the fragment's own version, which dismisses the
 * fragment rather than the dialog. That version also picks a toast context that still works after
 * detachment. When the dialog is dismissed, the activity's lifecycle delegate is told, keyed by
 * this fragment's class.
 */
package com.vallenix.android.module.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.module.share.utils.ShareUtils;

import unnamed.AppRuntime;
import unnamed.BaseDialog;
import unnamed.ForwardingShareCallback;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ShareManager;

@Deprecated
public class ShareFragment extends FbDialogFragment {

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        String shareTag;
        // Without a SHARE_TAG argument, the class name of the hosting activity becomes the tag.
        if (getArguments() != null && getArguments().containsKey("SHARE_TAG")) {
            shareTag = getArguments().getString("SHARE_TAG");
        } else {
            shareTag = getActivity().getClass().getName();
        }
        FbActivity fbActivity = getFbActivity();
        ShareDialog dialog = new ShareDialog(fbActivity, fbActivity.getDialogManager(), new BaseDialog.DialogListener() {
            @Override
            public void onDismiss() {
                if (fbActivity != null) {
                    fbActivity.getLifecycleDelegate().dismissDialog(ShareFragment.this.getClass());
                }
            }
        }, shareTag, this::getRequest, getChannels()){
            @Override
            protected ShareChannel.ShareCallback createCallback(int channel) {
                return ShareFragment.this.createCallback(channel);
            }
        };
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        ButterKnife.bind(this, dialog);
        return dialog;
    }

    protected int[] getChannels() {
        // Channel ids 0 to 4 in display order; subclasses override this to change the set.
        return new int[]{0, 1, 2, 3, 4};
    }


    protected ShareChannel.ShareInfoSource getRequest(int channel) {
        // Arguments must be set and must hold the ShareInfo under its class name.
        ShareInfo info = (ShareInfo) getArguments().getSerializable(ShareInfo.class.getName());
        return ShareChannels.createSource(info, channel);
    }

    protected ShareChannel.ShareCallback createCallback(int channel) {
        // Looked up once when the callback is built, so the dialog must already exist and contain
        // the share layout.
        View progressView = getDialog().findViewById(R.id.share_progress_view);
        return new ForwardingShareCallback(ShareManager.getCallback()) {
            @Override
            public void onStatus(int status, String msg) {
                super.onStatus(status, msg);
                progressView.setVisibility(View.VISIBLE);
                progressView.bringToFront();
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                progressView.setVisibility(View.GONE);
                Toast.makeText(toastContext(), ShareUtils.getWebShareChannelName(channel) + "未安装或版本太低", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable t) {
                super.onException(t);
                progressView.post(()->{ showFailed(progressView); });
            }

            private void showFailed(View progressView){
                Toast.makeText(toastContext(), "分享失败", Toast.LENGTH_SHORT).show();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onSharing(ShareInfo shareInfo) {
                super.onSharing(shareInfo);
                progressView.post(()->{ hideAndDismiss(progressView); });
            }

            private void hideAndDismiss(View progressView){
                progressView.setVisibility(View.GONE);
                // Allowing state loss lets the dismissal go through even after the activity has
                // saved its state.
                ShareFragment.this.dismissAllowingStateLoss();
            }

            @Override
            public void onSuccess(ShareInfo shareInfo) {
                super.onSuccess(shareInfo);
                Toast.makeText(toastContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(ShareInfo shareInfo) {
                super.onCancel(shareInfo);
                Toast.makeText(toastContext(), "分享取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(ShareInfo shareInfo, Throwable t) {
                super.onFailure(shareInfo, t);
                Toast.makeText(toastContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }

            private Context toastContext() {
                // Falls back to the application when the fragment is detached, so late toasts
                // still have a context.
                return getActivity() != null ? getActivity() : AppRuntime.getInstance().getApplication();
            }
        };
    }
}
