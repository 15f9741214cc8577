package com.vallenix.android.uni.feature.mkds.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.module.pk.ui.PositionSpinner;

import java.util.List;

/**
 * One level of the mock-exam position chain: the position spinner, whose new data starts from the
 * hint, with the mock-exam screen's listener types.
 */
public class MkdsPositionSpinner extends PositionSpinner {

    public MkdsPositionSpinner(Context context) {
        this(context, null);
    }

    public MkdsPositionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
    }

    @Override
    public void setData(List<JamEnrollPositionMeta> data) {
        super.setData(data);
        reset();
    }

    /**
     * Back to the hint, with nothing selected.
     */
    public void reset() {
        clearText();
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        setItemSelectedListener(listener == null ? null : (ItemSelectedListener) listener::onItemSelected);
    }

    public void setPopupWindowStatusListener(PopupWindowStatusListener listener) {
        setPopupWindowStatusListener(listener == null ? null : new PopupStatusListener() {
            @Override
            public void onPopupShown(int contentViewHeight, int anchorViewHeight, int anchorViewLocationOnScreenY) {
                listener.onPopupShown(getLevel(), anchorViewLocationOnScreenY + anchorViewHeight, contentViewHeight);
            }

            @Override
            public void onPopupDismissed() {
                listener.onPopupDismissed();
            }
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int level, JamEnrollPositionMeta item);
    }

    public interface PopupWindowStatusListener {
        /**
         * top is the spinner's bottom on screen, where the popup starts; height is the popup's.
         */
        void onPopupShown(int position, int top, int height);

        void onPopupDismissed();
    }
}
