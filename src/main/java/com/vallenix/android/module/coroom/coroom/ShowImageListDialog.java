package com.vallenix.android.module.coroom.coroom;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.coroom.R;

import unnamed.BaseDialog;
import unnamed.ImagePagerAdapter;
import unnamed.RefreshListener;

/**
 * The co-study room's demo gallery (how to sit in front of the camera), shown before the first
 * seat is taken. "Got it" is reported as the listener's refresh, closing it as its onDetached.
 */
public class ShowImageListDialog extends BaseDialog {
    private final RefreshListener refreshListener;

    public ShowImageListDialog(Context context, DialogManager dialogManager, RefreshListener listener) {
        super(context, dialogManager, null);
        this.refreshListener = listener;
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.coroom_study_room_image_list_dialog, null);
        setContentView(view);
        ViewPager pager = view.findViewById(R.id.image_pager);
        pager.setAdapter(new ImagePagerAdapter());
        view.findViewById(R.id.image_list_confirm).setOnClickListener(v -> {
            dismiss();
            refreshListener.refresh();
        });
        view.findViewById(R.id.image_list_close).setOnClickListener(v -> {
            dismiss();
            refreshListener.onDetached();
        });
    }
}
