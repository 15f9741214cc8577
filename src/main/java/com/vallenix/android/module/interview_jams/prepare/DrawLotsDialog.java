package com.vallenix.android.module.interview_jams.prepare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.prepare.data.DrawLots;

import unnamed.BaseDialog;

/**
 * The draw-lots sheet of the prepare area: its button starts the draw (the listener the screen
 * gives decides what a click does); once the draw is done it shows the lot number and, where the
 * jam draws rooms too, the room, and the button then closes the sheet.
 */
public class DrawLotsDialog extends BaseDialog {

    private final TextView number;
    private final TextView room;
    private final TextView startBtn;

    public DrawLotsDialog(Context context, DialogManager dialogManager, View.OnClickListener startClickListener) {
        super(context, dialogManager, null);
        View root = LayoutInflater.from(context).inflate(R.layout.interview_jams_draw_lots_dialog, null, false);
        setContentView(root);
        number = root.findViewById(R.id.number);
        room = root.findViewById(R.id.room);
        startBtn = root.findViewById(R.id.start_btn);
        setStartClickListener(startClickListener);
    }

    public void setStartClickListener(View.OnClickListener listener) {
        startBtn.setOnClickListener(listener);
    }

    public void showResult(DrawLots drawLots) {
        number.setText(drawLots.getDisDrawIndex());
        number.setVisibility(View.VISIBLE);
        if (drawLots.isShowRoomDraw()) {
            room.setText(drawLots.getDisRoomDraw());
            room.setVisibility(View.VISIBLE);
        }
        startBtn.setText(R.string.interview_jams_draw_lots_done);
    }
}
