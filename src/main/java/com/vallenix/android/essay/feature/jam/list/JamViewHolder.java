/*
 * Binds one enrolment entry to a list row: it shows the subject and time, colours the enter card
 * by an effective state, and forwards taps to a callback only when that state allows entry. The
 * constructor binds the four views through ButterKnife, and bind() fills them. Both bind() and the
 * click handler recompute the state from the current clock. So a row bound as grey before its next
 * time passed still accepts a tap once that time has gone by.
 */
package com.vallenix.android.essay.feature.jam.list;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.essay.feature.jam.data.JamEnrollMeta;
import com.vallenix.android.essay.module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.Callback2;
import unnamed.StringUtils;

public class JamViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.jam_enter_exam_card)
    CardView enterCard;
    @BindView(R.id.jam_enter_exam)
    TextView enterText;
    @BindView(R.id.jam_detail_time)
    TextView time;
    @BindView(R.id.jam_detail_title)
    TextView title;

    public JamViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(JamEnrollMeta jamMeta, Callback2<JamEnrollMeta, Boolean> callback) {
        title.setText(jamMeta.getSubject());
        String timeText = "";
        // Falls back to an empty string when the time info is empty, so a recycled row always
        // overwrites the text left from its previous item.
        if (!StringUtils.isEmpty(jamMeta.getTimeInfo())) {
            timeText = jamMeta.getTimeInfo();
        }
        time.setText(timeText);
        int state = getEnterState(jamMeta);
        // Only effective states 13 and 20 get the highlight colour, and every other state gets a
        // fixed grey. The label text is the same in both branches.
        if (state == 13 || state == 20) {
            enterCard.setCardBackgroundColor(itemView.getResources().getColor(R.color.new_text_blue));
            enterText.setText("进入考试");
        } else {
            enterCard.setCardBackgroundColor(Color.parseColor("#D4DAE4"));
            enterText.setText("进入考试");
        }
        // The new listener captures this item and replaces any listener set by an earlier bind of
        // the recycled card.
        enterCard.setOnClickListener(enter -> {
            onEnterClick(jamMeta, callback, enter);
        });
    }

    private void onEnterClick(JamEnrollMeta jamMeta, Callback2<JamEnrollMeta, Boolean> callback,
                              View view) {
        // The state is recomputed at tap time rather than cached from bind(), so the check uses
        // the clock at the moment of the click.
        int state = getEnterState(jamMeta);
        if (state == 13 || state == 20) {
            callback.apply(jamMeta);
        }
        // The click is reported to the analytics helper whether or not the callback ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Once the next time has passed, the status is treated as moved on to its next stage.
     */
    private int getEnterState(JamEnrollMeta jamMeta) {
        // Before the next time, compared in epoch milliseconds, the stored status is returned
        // unchanged. Example: status 12 with a nextTime in the past maps to 13, status 13 or 20
        // maps to 20, and any other status such as 30 passes through.
        if (jamMeta.getNextTime() > System.currentTimeMillis()) {
            return jamMeta.getStatus();
        }
        switch (jamMeta.getStatus()) {
            case 11:
            case 12:
                return 13;
            case 13:
            case 20:
                return 20;
            default:
                return jamMeta.getStatus();
        }
    }
}
