/*
 * Renders one paper row. The row has a title with an optional video icon, a completion count, and
 * a status tag worked out from the user's exercise on that paper. A click and a long click are
 * both forwarded to a PaperActionListener, and the long click opens a one-item popup whose choice
 * triggers a download. Holders are reused, so bind resets the status tag and both listeners every
 * time.
 */
package com.vallenix.android.module.shenlun.papers.paperlist;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.tiku.common.paper.data.Paper;
import com.vallenix.android.business.tiku.common.paper.data.PaperExercise;
import com.vallenix.android.module.shenlun.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.CenteredImageSpan;
import unnamed.MenuPopup;

public class PaperViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.finish_count)
    TextView finishCount;
    @BindView(R.id.finish_status)
    TextView finishStatus;

    /**
     * Receives the row actions. When it is null, bind clears both listeners and the row does not
     * react.
     */
    public interface PaperActionListener {
        void onPaperClick(Paper paper);

        void onPaperDownload(Paper paper);
    }

    public PaperViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, itemView);
    }

    public void bind(final Paper paper, final PaperActionListener actionListener) {
        title.setText(buildTitle(paper));
        // A paper without meta shows 0.
        int count = 0;
        if (paper.getPaperMeta() != null) {
            count = paper.getPaperMeta().getExerciseCount();
        }
        finishCount.setText(String.format(Locale.CHINA, "%d人完成", count));

        PaperExercise exercise = paper.getExercise();
        // submitted is true when there is no exercise or the exercise is submitted. It is false
        // only for an exercise still in progress.
        boolean submitted = !(exercise != null && !exercise.isSubmitted());
        int exerciseCount = exercise != null ? exercise.getFinishCount() : 0;
        // The tag is hidden first so a recycled row never keeps the previous paper's tag. An
        // unsubmitted exercise shows the unfinished tag, unselected. A submitted exercise with a
        // finish count above 0 shows the done tag, selected. No exercise, or a submitted one with
        // a count of 0, leaves the tag hidden.
        finishStatus.setVisibility(View.INVISIBLE);
        if (!submitted) {
            finishStatus.setText("未完成");
            finishStatus.setVisibility(View.VISIBLE);
            finishStatus.setSelected(false);
        } else if (exerciseCount > 0) {
            finishStatus.setText("已完成");
            finishStatus.setVisibility(View.VISIBLE);
            finishStatus.setSelected(true);
        }
        if (actionListener == null) {
            // Clearing the listeners stops a reused row from firing for the paper it showed
            // before.
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
        } else {
            itemView.setOnClickListener((v) -> {
                actionListener.onPaperClick(paper);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // showMenu returns true, which consumes the long press so the click listener does not
            // also fire.
            itemView.setOnLongClickListener((v) -> showMenu(actionListener, paper, v));
        }
    }

    private boolean showMenu(final PaperActionListener actionListener,
                             final Paper paper, final View view) {
        // The popup is anchored to the title view and holds a single download entry.
        MenuPopup menu = new MenuPopup(itemView.getContext(), title);
        menu.getMenu().add("下载试卷");
        menu.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        menu.show();
        // Any item click triggers a download, since the menu holds only that one item. The
        // listener is attached after show, before any click can arrive.
        menu.setOnMenuItemClickListener(item -> {
            actionListener.onPaperDownload(paper);
            SensorsDataAutoTrackHelper.trackMenuItem(item);
            return true;
        });
        return true;
    }

    private CharSequence buildTitle(Paper paper) {
        if (!paper.hasVideo()) {
            return paper.getName();
        }
        // A one-space placeholder carries the icon span, which covers only the range [0,1). With
        // INCLUSIVE_EXCLUSIVE, text appended after it is not pulled into the span. For a name "A"
        // the result is the icon, a space, then "A".
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(" ");
        Drawable drawable = itemView.getResources().getDrawable(R.drawable.vip_video_icon);
        // A Drawable's bounds start empty, so they are set to its intrinsic size before the span
        // draws it.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//设置显示图片的位置
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        ssb.setSpan(imageSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(" ");
        ssb.append(paper.getName());
        return ssb;
    }
}
