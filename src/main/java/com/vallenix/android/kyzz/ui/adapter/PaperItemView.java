/*
 * Displays one Paper as a list row: its name, a new-paper icon when flagged, an optional
 * difficulty line and a done or not-done marker. PaperItemView is created through the boolean
 * constructor and render is called on each bind. The two layout constructors leave showDifficulty
 * false, so rows built from XML hide the difficulty line.
 */
package com.vallenix.android.kyzz.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import unnamed.SpanUtils2;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.UIConst;
import com.vallenix.android.kyzz.data.Paper;

public class PaperItemView extends FbRelativeLayout {

    private static final int PADDING_H = UIConst.PADDING_10DIP;
    private static final int PADDING_V = UIUtils.dip2pix(15);

    @ViewId(R.id.text_title)
    public TextView textTitle;

    @ViewId(R.id.text_status)
    public TextView textDifficulty;

    @ViewId(R.id.checked_text_done)
    public CheckedTextView checkedTextDone;

    /**
     * Read only in render and never in init, so assigning it after super(context) still takes
     * effect.
     */
    private boolean showDifficulty;

    public PaperItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PaperItemView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperItemView(Context context, boolean showDifficulty) {
        super(context);
        this.showDifficulty = showDifficulty;
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.adapter_paper, this, true);
        setPadding(PADDING_H, PADDING_V, PADDING_H, PADDING_V);
        Injector.inject(this, this);
    }

    public void render(Paper paper) {
        Context context = getContext();

        textTitle.setText(paper.getName());
        if (paper.isNewPaper()) {
            // The space keeps the icon span apart from the name.
            textTitle.append(" ");
            textTitle.append(SpanUtils2.createIconSpan(context, R.drawable.icon_new_paper));
        }
        if (showDifficulty) {
            textDifficulty.setVisibility(View.VISIBLE);
            textDifficulty.setText(context.getString(R.string.paper_difficulty,
                    paper.getPaperMeta().getDifficulty()));
        } else {
            textDifficulty.setVisibility(View.GONE);
        }

        // A paper with no exercise counts as zero finished.
        final int finishCount = paper.getExercise() == null ? 0 : paper.getExercise().getFinishCount();
        final boolean hasNoSubmit = paper.hasNotSubmitedExercise();

        // Traces: an unsubmitted exercise shows not_done, unchecked and visible; 3 finished with
        // nothing pending shows done_count with 3, checked; 0 finished with nothing pending hides
        // the marker entirely.
        checkedTextDone.setText(hasNoSubmit ? context.getString(R.string.not_done) : context.getString(
                R.string.done_count, finishCount));
        checkedTextDone.setChecked(!hasNoSubmit);
        checkedTextDone
                .setVisibility(finishCount > 0 || hasNoSubmit  ? View.VISIBLE: View.GONE);
    }
}
