/*
 * Shows a translucent full-screen dialog with a font-size bar and a day/night toggle. A font
 * change is stored in FontPlugin and announced with the local broadcast "update.text.size", and a
 * theme flip is stored in ThemePlugin and announced with "update.theme", so other screens can
 * refresh themselves. Callers build the arguments with newBundle, whose position_x is passed to
 * the top line's renderCenter. A tap on the root area outside the content wrapper dismisses the
 * dialog.
 */
package com.vallenix.android.kyzz.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.broadcast.BroadcastIntent;
import com.vallenix.android.common.delegate.context.FbDialogFragmentDelegate;
import com.vallenix.android.common.font.FontPlugin;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.ui.DialogTopLine;
import com.vallenix.android.kyzz.ui.bar.FontBar;
import com.vallenix.android.kyzz.util.Statistics;

public class DisplaySettingDialogFragment extends FbDialogFragment {

    @ViewId(R.id.container_content_wrapper)
    private ViewGroup containerContentWrapper;
    @ViewId(R.id.checked_text_theme)
    private CheckedTextView checkedTheme;
    @ViewId(R.id.dialog_top_line)
    private DialogTopLine dialogTopLine;

    /**
     * Kept as a field so the click listeners and the posted runnable can reach the dialog after
     * createDialog returns.
     */
    private Dialog dialog;

    @Override
    protected FbDialogFragmentDelegate createDelegate() {
        return new FbDialogFragmentDelegate(this);
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getFbActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(getFbActivity()).inflate(R.layout.view_display_setting_dialog, null);
        dialog.setContentView(view);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Must run before containerContentWrapper, checkedTheme or dialogTopLine are used, since
        // the @ViewId fields stay null until injected.
        Injector.inject(this, view);
        // The root fills the dialog, so a tap anywhere not consumed by the content wrapper closes
        // it.
        dialog.findViewById(R.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // consume clicks on the content so they don't dismiss the dialog
        containerContentWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Posted to the view's queue, so this setup runs after createDialog has returned the
        // dialog.
        view.post(new Runnable() {
            @Override
            public void run() {
                FontBar fontBar = (FontBar) dialog.findViewById(R.id.font_bar);
                fontBar.setDelegate(new FontBar.FontDelegate() {
                    @Override
                    public void onSizeChanged(int size) {
                        adjustFontSize(size);
                    }
                });
                fontBar.setDefaultFontSize(FontPlugin.getInstance().getSize());
                // Checked means day theme, unchecked means night.
                checkedTheme.setChecked(ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY);
                checkedTheme.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggled before changeTheme so the check mark already matches the theme
                        // that changeTheme switches to.
                        checkedTheme.toggle();
                        changeTheme();
                    }
                });

                // Expects arguments built by newBundle; a missing position_x key gives 0.
                int positionX = getArguments().getInt("position_x", 0);
                dialogTopLine.renderCenter(positionX);
                applyTheme();
            }
        });
        return dialog;
    }

    public static Bundle newBundle(int positionX) {
        Bundle bundle = new Bundle();
        bundle.putInt("position_x", positionX);
        return bundle;
    }

    /**
     * Flips DAY to NIGHT; any other current theme becomes DAY.
     */
    private void changeTheme() {
        Statistics.getInstance().logDisplaySetting("昼夜模式");
        ThemePlugin.THEME currentTheme = ThemePlugin.getInstance().getCurrentTheme();
        if (currentTheme == ThemePlugin.THEME.DAY) {
            currentTheme = ThemePlugin.THEME.NIGHT;
        } else {
            currentTheme = ThemePlugin.THEME.DAY;
        }
        ThemePlugin.getInstance().changeTheme(currentTheme);
        getFbActivity().getContextDelegate().sendLocalBroadcast("update.theme");
    }

    private void adjustFontSize(final int size) {
        Statistics.getInstance().logDisplaySetting("字体大小");
        // The broadcast carries no size extra, and the new size is stored in FontPlugin before it
        // is sent.
        BroadcastIntent intent = new BroadcastIntent("update.text.size");
        FontPlugin.getInstance().changeSize(size);
        getFbActivity().getContextDelegate().sendLocalBroadcast(intent);
    }

    /**
     * Called at the end of the posted setup to give the content wrapper the bar background color.
     */
    public void applyTheme() {
        ThemePlugin.getInstance().applyBackgroundColor(containerContentWrapper, R.color.bg_bar);
    }

}
