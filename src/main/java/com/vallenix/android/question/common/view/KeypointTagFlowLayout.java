package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.ui.FlowLayout;

/**
 * Keypoint tags of a solution. Unless the tip has been shown before, the first keypoint tag is
 * handed to the tip listener once the tags are set, so a guide can point at it.
 */
public class KeypointTagFlowLayout extends FlowLayout<IdName> {

    private boolean tipShown = true;
    private TipAnchorListener tipAnchorListener;

    public KeypointTagFlowLayout(Context context) {
        super(context);
    }

    public KeypointTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(boolean tipShown, TipAnchorListener tipAnchorListener) {
        this.tipShown = tipShown;
        this.tipAnchorListener = tipAnchorListener;
    }

    /** The same gap between tags in a row and between rows. */
    public void setGap(int gap) {
        setHorizontalSpacing(gap);
        setVerticalSpacing(gap);
    }

    @Override
    public void setItems(IdName[] items) {
        super.setItems(items);
        if (!tipShown && tipAnchorListener != null && getChildCount() > 0) {
            tipShown = true;
            tipAnchorListener.onAnchor(getChildAt(0));
        }
    }

    @Override
    protected TagAdapter createAdapter(IdName[] items) {
        return new TagAdapter(items) {
            @Override
            protected CharSequence getLabel(IdName item) {
                return item.getName();
            }
        };
    }

    public interface TipAnchorListener {
        void onAnchor(View keypointView);
    }
}
