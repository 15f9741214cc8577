/*
 * Shows a translucent panel with a page label over a seek bar. The bar runs from 0 to count-1,
 * starts at the given index, and the label reads index+1 over count as the thumb moves. When the
 * user lets go of the thumb, the delegate receives the bar's position, and a tap outside closes
 * the panel. configureDialog then pins the window near the top, centred under the given x position
 * as far as the left edge allows.
 */
package com.vallenix.android.kyzz.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.util.UIUtils;

/**
 * A slider over the pages of a browse screen, shown under the bar button at positionX: the page
 * shown follows the thumb, and where the thumb is let go goes to the delegate.
 */
public class PageSeekDialogFragment extends FbDialogFragment {

    private static final String ARG_COUNT = "count";
    private static final String ARG_INDEX = "index";
    private static final String ARG_POSITION_X = "position_x";

    private static final int WIDTH_DP = 280;
    private static final int TOP_DP = 48;

    private PageSeekDelegate delegate;

    public static Bundle newBundle(int count, int index, int positionX) {
        Bundle args = new Bundle();
        args.putInt(ARG_COUNT, count);
        args.putInt(ARG_INDEX, index);
        args.putInt(ARG_POSITION_X, positionX);
        return args;
    }

    public void setDelegate(PageSeekDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Dialog createDialog(Bundle state) {
        final int count = getArguments().getInt(ARG_COUNT);
        int index = getArguments().getInt(ARG_INDEX);
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xee333333);
        int padding = UIUtils.dip2pix(12);
        content.setPadding(padding, padding, padding, padding);
        final TextView pageView = new TextView(getActivity());
        pageView.setTextColor(0xffffffff);
        pageView.setGravity(Gravity.CENTER);
        content.addView(pageView);
        SeekBar seekBar = new SeekBar(getActivity());
        // With count 10 the bar's positions are 0 to 9, shown as 1/10 to 10/10; the max is held at
        // 0 or more, so a count of 0 or less still gives a valid bar.
        seekBar.setMax(Math.max(0, count - 1));
        seekBar.setProgress(index);
        content.addView(seekBar);
        // The listener is attached only after setProgress, so the first label has to be written
        // here directly.
        renderPage(pageView, index, count);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // This runs for user drags and for programmatic changes alike, so the label always
                // follows the thumb.
                renderPage(pageView, progress, count);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The delegate is told only when the touch ends, not on every step, so the browse
                // screen moves once, to the final page; with no delegate set, dragging only
                // changes the label.
                if (delegate != null) {
                    delegate.onSeekTo(bar.getProgress());
                }
            }
        });
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private static void renderPage(TextView pageView, int index, int count) {
        pageView.setText((index + 1) + "/" + count);
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = UIUtils.dip2pix(WIDTH_DP);
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Centres the panel under positionX, held at the left edge: with a width of 560 px, x 400
        // gives 120, while x 200 would give -80 and is held at 0.
        params.x = Math.max(0, getArguments().getInt(ARG_POSITION_X) - width / 2);
        params.y = UIUtils.dip2pix(TOP_DP);
        window.setAttributes(params);
    }

    public static abstract class PageSeekDelegate {
        public abstract void onSeekTo(int index);
    }
}
