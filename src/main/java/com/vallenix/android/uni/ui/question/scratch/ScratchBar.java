/*
 * Provides a bar with back, clear, undo and redo buttons for a draft. inflateLayout inflates the
 * bar and gives back an OnBackClickListener. It wires the other three to the DraftListener and
 * logs each press under "test" or "exam", chosen by the from value. updateButtons enables or
 * disables the three draft actions from two sizes and a submitted flag.
 */
package com.vallenix.android.uni.ui.question.scratch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.ui.bar.NavigationBar;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;

import com.vallenix.android.common.ui.listener.OnBackClickListener;
import com.vallenix.android.kyzz.constant.UIConst;
import unnamed.Statistics;
import com.vallenix.android.common.theme.IThemable;

public class ScratchBar extends FbLinearLayout implements IThemable {
	/**
	 * Callbacks for the clear, undo and redo buttons; the bar keeps no draft state of its own and
	 * only forwards presses.
	 */
	public abstract static class DraftListener {
		public abstract void onClear();

		public abstract void onUndo();

		public abstract void onRedo();
	}

	private TextView backView;
	private TextView emptyView;
	private TextView undoView;
	private TextView redoView;

	/**
	 * Package-private and without a setter here; it must be assigned before any button is pressed,
	 * since the click handlers call it without a null check.
	 */
	DraftListener listener;
	/**
	 * Set through setFrom; 1 and 2 are logged as "test", and every other value, including the
	 * default 0, as "exam".
	 */
	private int from;

	public ScratchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScratchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScratchBar(Context context) {
		super(context);
	}

	@Override
	protected final void inflateLayout(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
		super.inflateLayout(context, layoutInflater, attrs);
		layoutInflater.inflate(R.layout.view_scratch_bar, this);
		Injector.inject(this, this);

		setPadding(NavigationBar.SIDE_PADDING, 0, UIConst.MARGIN_NORMAL, 0);

		backView = (TextView) findViewById(R.id.text_back);
		emptyView = (TextView) findViewById(R.id.text_empty);
		undoView = (TextView) findViewById(R.id.text_undo);
		redoView = (TextView) findViewById(R.id.text_redo);

		backView.setOnClickListener(new OnBackClickListener(getContext()));
		emptyView.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				listener.onClear();
				Statistics.getInstance().logEvent(getContext(), "fb_question_draft_clear");
				if (from == 1 || from == 2) {
					Statistics.getInstance().logAction("draft", "clear", "test");
				} else {
					Statistics.getInstance().logAction("draft", "clear", "exam");
				}
			}
		});
		undoView.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				listener.onUndo();
				Statistics.getInstance().logEvent(getContext(), "fb_question_draft_undo");
				if (from == 1 || from == 2) {
					Statistics.getInstance().logAction("draft", "undo", "test");
				} else {
					Statistics.getInstance().logAction("draft", "undo", "exam");
				}
			}
		});
		redoView.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				listener.onRedo();
				Statistics.getInstance().logEvent(getContext(), "fb_question_draft_redo");
				if (from == 1 || from == 2) {
					Statistics.getInstance().logAction("draft", "redo", "test");
				} else {
					Statistics.getInstance().logAction("draft", "redo", "exam");
				}
			}
		});
	}

	/**
	 * Clear needs at least one local item and no submission, undo needs at least one, and redo
	 * needs local below whole. For example, whole 5 and local 5 disables only redo, while local 0
	 * disables clear and undo.
	 */
	public final void updateButtons(int wholeSize, int localSize, boolean submitted) {
		emptyView.setEnabled(localSize > 0 && !submitted);
		undoView.setEnabled(localSize > 0);
		redoView.setEnabled(localSize < wholeSize);
	}

	public void setFrom(int from) {
		this.from = from;
	}

	@Override
	public final void applyTheme() {
		// Keeps the base class theming, then sets the bar background and each button's selector.
		super.applyTheme();
		getThemePlugin().applyBackgroundColor(this, R.color.bg_bar);
		getThemePlugin().applyBackground(backView, R.drawable.selector_bar_item_close);
		getThemePlugin().applyBackground(emptyView, R.drawable.selector_bar_item_empty);
		getThemePlugin().applyBackground(undoView, R.drawable.selector_bar_item_undo);
		getThemePlugin().applyBackground(redoView, R.drawable.selector_bar_item_redo);
	}
}
