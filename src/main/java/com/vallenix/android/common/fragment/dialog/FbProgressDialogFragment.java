package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.R;

@Deprecated
public abstract class FbProgressDialogFragment extends FbDialogFragment {
    @Override
    protected Dialog createDialog(Bundle state) {
        Dialog dialog = new Dialog(getFbActivity(), getStyleRes());
        View contentView = LayoutInflater.from(getFbActivity()).inflate(R.layout.dialog_progress, null);
        startRotation((ImageView) contentView.findViewById(R.id.anim_view));
        ((TextView) contentView.findViewById(R.id.message_view)).setText(getMessageText());
        dialog.setContentView(contentView);
        dialog.setCancelable(isCancelable());
        // Outside taps never cancel, even when the dialog is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    protected int getStyleRes() {
        return R.style.Fb_Dialog;
    }

    protected String getMessageText() {
        return getMessage();
    }

    protected String getMessage() {
        return getString(R.string.loading);
    }

    /**
     * A cancel (back press) is broadcast as for any dialog and then reaches onCancelled.
     */
    @Override
    public void cancelDialog() {
        super.cancelDialog();
        onCancelled();
    }

    protected void onCancelled() {
    }

    private void startRotation(View anim_view) {
        // Rotates from 0 to 359 degrees around the view's center, because
        // 0.5 of its own size is the middle.
        RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setRepeatMode(Animation.RESTART);
        // The view spins once every 800
        // ms until the view is gone.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        anim_view.startAnimation(animation);
    }
}
