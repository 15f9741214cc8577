/*
 * Builds an alert dialog with an optional title, an optional message and one or two buttons on top
 * of FbDialogFragment, driven by an overridable layout, text getters and click hooks. createDialog
 * inflates the layout and binds views. It then fills or hides each part, sizes the buttons through
 * updateButtons and paints the fixed colors last. A positive click dismisses and broadcasts a
 * DialogButtonIntent carrying the fragment's arguments through dialogDelegate. A negative click
 * dismisses and broadcasts a cancel, just as a back press does.
 */
package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.R;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DialogButtonIntent;
import unnamed.DialogDelegate;
import unnamed.ShapeBackgroundDrawable;
import unnamed.StringUtils;
import unnamed.UiHelper;

@Deprecated
public abstract class FbAlertDialogFragment extends FbDialogFragment {
    @BindView(R.id.dialog_content)
    ViewGroup dialogContent;
    @BindView(R.id.dialog_title)
    TextView titleView;
    @BindView(R.id.dialog_message)
    TextView messageView;
    @BindView(R.id.dialog_negative_btn)
    RoundCornerButton negativeBtn;
    @BindView(R.id.dialog_positive_btn)
    RoundCornerButton positiveBtn;

    @Override
    public Dialog createDialog(Bundle state) {
        Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        final View contentView = LayoutInflater.from(getFbActivity())
                .inflate(getLayoutRes(), null);
        dialog.setContentView(contentView);
        // Cancelability is read once and set on both the dialog and the fragment. When cancelable,
        // a click that reaches the root view dismisses without a cancel broadcast, because
        // dismissing does not fire the cancel listener.
        dialog.setCancelable(isCancelable());
        this.setCancelable(isCancelable());
        if (isCancelable()) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        ButterKnife.bind(this, contentView);

        // Null or empty text hides the view instead of leaving a blank line; both getters return
        // null by default, so a plain subclass shows neither title nor message.
        if (StringUtils.isEmpty(getTitle2())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(getTitle2());
        }

        if (TextUtils.isEmpty(getMessage())) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(getMessage());
        }

        // updateButtons decides the negative button's visibility and both sizes; the positive
        // button is hidden below only when its text is empty.
        updateButtons();
        if (TextUtils.isEmpty(getPositiveText())) {
            positiveBtn.setVisibility(View.GONE);
        } else {
            positiveBtn.setText(getPositiveText());
        }
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Colors are applied last and override what the layout set. Both button backgrounds must
        // be ShapeBackgroundDrawable, or the casts throw ClassCastException.
        dialogContent.setBackgroundResource(R.drawable.dialog_bg);
        titleView.setTextColor(getResources().getColor(R.color.dialog_title));
        messageView.setTextColor(getResources().getColor(R.color.dialog_title));
        ((ShapeBackgroundDrawable) negativeBtn.getBackground()).setSolidColor(getResources().getColor(R.color.fb_white));
        negativeBtn.setTextColor(getResources().getColor(R.color.dialog_negative_text));
        ((ShapeBackgroundDrawable) positiveBtn.getBackground())
                .setSolidColor(getResources().getColor(R.color.fb_blue));
        positiveBtn.setTextColor(getResources().getColor(R.color.dialog_positive_text));
        return dialog;
    }

    protected int getLayoutRes() {
        return R.layout.alert_dialog_default;
    }


    protected String getTitle2() {
        return null;
    }

    protected CharSequence getMessage() {
        return null;
    }

    protected void updateButtons() {
        if (TextUtils.isEmpty(getNegativeText())) {
            negativeBtn.setVisibility(View.GONE);
            // Without negative text, the lone positive button grows to 160 by 44 dp; with it, both
            // buttons share 115 by 40 dp. Returning null or empty from getNegativeText is how a
            // subclass gets a single button.
            positiveBtn.setWidth(UiHelper.dpToPx(160));
            positiveBtn.setHeight(UiHelper.dpToPx(44));
        } else {
            positiveBtn.setWidth(UiHelper.dpToPx(115));
            positiveBtn.setHeight(UiHelper.dpToPx(40));
            negativeBtn.setWidth(UiHelper.dpToPx(115));
            negativeBtn.setHeight(UiHelper.dpToPx(40));
            negativeBtn.setText(getNegativeText());

        }
    }

    protected CharSequence getPositiveText() {
        return getString(R.string.ok);
    }

    protected CharSequence getNegativeText() {
        return getString(R.string.cancel);
    }

    protected void onPositiveClick() {
        // Dismisses first, then broadcasts an intent tagged with this fragment and its arguments,
        // so receivers can tell which dialog's positive button was pressed.
        dismissAllowingStateLoss();
        DialogButtonIntent intent = new DialogButtonIntent(this);
        intent.putArgs(getArguments());
        dialogDelegate.sendBroadcast(intent);
    }

    protected void onNegativeClick() {
        // Goes through cancelDialog, so the negative button sends the same DialogCancelIntent as a
        // back press.
        dismissAllowingStateLoss();
        cancelDialog();
    }

    @Override
    protected DialogDelegate createDelegate() {
        return new DialogDelegate(this);
    }

}
