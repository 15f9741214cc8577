/*
 * A solution section whose content is a NameDescFlowLayout drawn from a NameDesc array. An
 * optional flow-layout delegate gets the layout before the items are rendered into it.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.NameDesc;
import com.vallenix.android.kyzz.ui.FlowLayout;
import com.vallenix.android.kyzz.ui.NameDescFlowLayout;

public class SolutionSectionNameDescFlowView extends SolutionSectionView<NameDescFlowLayout, NameDesc[]> {

	private FlowLayout.FlowLayoutDelegate<NameDesc> delegate;
	
	public SolutionSectionNameDescFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SolutionSectionNameDescFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SolutionSectionNameDescFlowView(Context context) {
		super(context);
	}

	protected int getContentLayoutId() {
		return R.layout.view_solution_section_name_desc_flow;
	}

	protected void renderContent(int courseId, int exerciseId, int questionId, NameDescFlowLayout contentView, NameDesc[] content) {
		// Applied before contentView.render on each call, so the delegate's setup is in place when
		// the items are laid out; a null delegate is skipped.
		if (delegate != null) {
			delegate.delegate(contentView);
		}
		contentView.render(content);
	}
	
	public void setDelegate(FlowLayout.FlowLayoutDelegate<NameDesc> delegate) {
		this.delegate = delegate;
	}
	
}
