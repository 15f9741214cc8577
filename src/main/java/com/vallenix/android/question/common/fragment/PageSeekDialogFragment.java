/*
 * Shows a full-screen dialog holding a PageSeekBar that starts at a given page out of a given
 * count and passes each page the user picks to a listener. The caller builds the arguments with
 * createArguments and sets the listener. createDialog then reads the arguments, places the panel
 * below the title bar and posts the bar's setup.
 */
package com.vallenix.android.question.common.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.PageSeekBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.SystemBarUtils;

public class PageSeekDialogFragment extends FbDialogFragment {
    private PageSeekBar pageSeekBar;
    private PageSelectListener listener;
    private int questionCount;
    private int arrayIndex;

    public static abstract class PageSelectListener {
        public abstract void onPageSelected(int page);
    }

    /**
     * The page value is stored under the key arrayIndex, which createDialog reads back.
     */
    public static Bundle createArguments(int questionCount, int page, int x) {
        Bundle bundle = new Bundle();
        bundle.putInt("questionCount", questionCount);
        bundle.putInt("arrayIndex", page);
        bundle.putInt("position_x", x);
        return bundle;
    }

    protected int getDialogStyle() {
        return com.vallenix.android.common.R.style.Fb_Dialog;
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getFbActivity(),
                getDialogStyle());
        View view = LayoutInflater.from(getFbActivity())
                .inflate(R.layout.view_page_seek_dialog, null);
        dialog.setContentView(view);
        // The window fills the screen: the bar's panel stands under the title bar and a tap around it cancels.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The top margin is the status bar height plus the title bar height, so the panel starts
        // just below the title bar.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int margin = SystemBarUtils.getStatusBarHeight()
                + getResources().getDimensionPixelOffset(com.vallenix.android.app.ui.R.dimen.title_bar_h);
        lp.topMargin = margin;
        // A tap on container_root cancels the dialog.
        dialog.findViewById(R.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        pageSeekBar = (PageSeekBar) dialog.findViewById(R.id.page_seek_bar);
        pageSeekBar.setOnPageChangeListener(new PageSeekBar.OnPageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                // setPageSelectListener has to be called before the user moves the bar.
                listener.onPageSelected(page);
            }
        });
        // Missing arguments fall back to one question and index 0.
        questionCount = getArguments().getInt("questionCount", 1);
        arrayIndex = getArguments().getInt("arrayIndex", 0);
        // Setup is posted to the bar's message queue, so it runs after createDialog has returned.
        pageSeekBar.post(new Runnable() {
            @Override
            public void run() {
                pageSeekBar.setup(arrayIndex, questionCount);
            }
        });
        return dialog;
    }

    public void setPageSelectListener(PageSelectListener listener) {
        this.listener = listener;
    }
}
