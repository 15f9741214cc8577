/*
 * Shows a titled audio section. It inflates a vertical layout holding a label, a SolutionAudioView
 * and a tip icon, binds them by view id, and on render passes the course id and media accessory
 * straight to the audio view. Tapping the tip icon opens MediaTipFragment through the host
 * activity and records a statistics event.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.business.question.data.accessory.MediaAccessory;
import com.vallenix.android.kyzz.fragment.loaddata.MediaTipFragment;
import com.vallenix.android.kyzz.util.Statistics;

/**
 * 解析中的音频板块，包括标题、帮助按钮和一个音频视图。
 */
public class SolutionSectionAudioView extends FbLinearLayout implements ITextResizable {
	
	// 标题
	@ViewId(R.id.label_solution)
	private TextView labelView;
	
	@ViewId(R.id.solution_audio_view)
	private SolutionAudioView audioView;
	
	@ViewId(R.id.image_tip)
	private ImageView tipView;
	
	public SolutionSectionAudioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SolutionSectionAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SolutionSectionAudioView(Context context) {
		super(context);
	}
	
	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.init(context, inflater, attrs);
		setOrientation(LinearLayout.VERTICAL);
		inflater.inflate(R.layout.view_solution_section_audio, this, true);
		Injector.inject(this, this);
		// The host context is cast to FbActivity on every tap, so this view must sit inside such
		// an activity or the click throws ClassCastException.
		tipView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((FbActivity)getContext()).getContextDelegate().showFragment(MediaTipFragment.class);
				Statistics.getInstance().logAudioTipButtonClick("音频问号点击");
			}
		});
	}
	
	public void render(int courseId, String title, MediaAccessory accessory) {
		labelView.setText(title);
		audioView.render(courseId, accessory);
	}
	
	public SolutionAudioView getAudioView() {
		return audioView;
	}

	/**
	 * super runs first, then the label gets its section colour and the tip icon is swapped for a
	 * themed selector drawable.
	 */
	@Override
	public void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyTextColor(labelView, R.color.text_solution_section_label);
		getThemePlugin().applyImageResource(tipView, R.drawable.selector_icon_media_tip);
	}

	/**
	 * Only the audio view's text is resized; the section label keeps its size.
	 */
	@Override
	public void adjustFontSize(int textSize) {
		audioView.adjustFontSize(textSize);
	}
	
}
