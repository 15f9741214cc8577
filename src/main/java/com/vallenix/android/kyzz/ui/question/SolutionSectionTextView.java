/*
 * A solution section whose content is a plain TextView showing the string as given. It adds
 * content colouring on theme changes and resizes that text in sp.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;

/**
 * 解析中的文本板块，包括标题和一个文本内容。
 */
public class SolutionSectionTextView extends SolutionSectionView<TextView, String> implements ITextResizable {

	public SolutionSectionTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SolutionSectionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SolutionSectionTextView(Context context) {
		super(context);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.view_solution_section_text;
	}

	@Override
	protected void renderContent(int courseId, int exerciseId, int questionId, TextView contentView, String content) {
		contentView.setText(content);
	}

	/**
	 * super colours the section label; this then colours the content view that the base class
	 * inflated in init.
	 */
	@Override
	public void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyTextColor(contentView, R.color.text_content);
	}

	@Override
	public void adjustFontSize(int textSize) {
		UIUtils.setTextSizeBySp(contentView, textSize);
	}
}
