/*
 * Toolbar for the scratch pad with back, empty, undo and redo buttons. init inflates the layout
 * and wires the buttons: back uses OnBackClickListener, and the other three forward clicks to a
 * ScratchBarDelegate. A delegate attaches itself by calling delegate(view), which writes the bar's
 * private field. The owner calls renderEmptyUndoRedo whenever its stroke history changes, so the
 * buttons' enabled states follow that history.
 */
package com.vallenix.android.kyzz.ui.question.scratch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.listener.OnBackClickListener;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.UIConst;

public class ScratchBar extends FbLinearLayout implements IThemable {

    private ScratchBar.ScratchBarDelegate delegate;

    public ScratchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScratchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScratchBar(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.init(context, layoutInflater, attributeSet);
        layoutInflater.inflate(R.layout.view_scratch_bar, this);
        Injector.inject(this, this);
        // Horizontal padding only: PADDING_10DIP on the left, MARGIN_NORMAL on the right, none
        // above or below.
        setPadding(UIConst.PADDING_10DIP, 0, UIConst.MARGIN_NORMAL, 0);

        btnBack = (TextView) findViewById(R.id.text_back);
        btnEmpty = (TextView) findViewById(R.id.text_empty);
        btnUndo = (TextView) findViewById(R.id.text_undo);
        btnRedo = (TextView) findViewById(R.id.text_redo);

        btnBack.setOnClickListener(new OnBackClickListener(getContext()));
        // These listeners read delegate at click time, so a ScratchBarDelegate must be attached
        // before any of these three buttons can be clicked.
        btnEmpty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onEmpty();
            }
        });
        btnUndo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onUndo();
            }
        });
        btnRedo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onRedo();
            }
        });
    }

    public static abstract class ScratchBarDelegate {
        public void delegate(ScratchBar view) {
            view.delegate = this;
        }

        public abstract void onEmpty();
        public abstract void onUndo();
        public abstract void onRedo();
    }


    /**
     * strokePointer is how many strokes are in effect, out of strokeCount. Example: count 3,
     * pointer 3, top not empty gives empty and undo on and redo off; pointer 0 disables empty and
     * undo, and redo is on whenever count > 0.
     */
    public void renderEmptyUndoRedo(int strokeCount, int strokePointer, boolean strokeTopIsEmpty) {
        btnEmpty.setEnabled(strokePointer > 0 && !strokeTopIsEmpty);
        btnUndo.setEnabled(strokePointer > 0);
        btnRedo.setEnabled(strokePointer < strokeCount);
    }


    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(this, R.color.bg_bar);
    }


    /**
     * Button fields are assigned in init from the inflated layout; renderEmptyUndoRedo needs init
     * to have run first.
     */
    private TextView btnBack;
    private TextView btnEmpty;
    private TextView btnUndo;
    private TextView btnRedo;

}
