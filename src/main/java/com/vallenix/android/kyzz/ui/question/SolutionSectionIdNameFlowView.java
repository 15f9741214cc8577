/*
 * A solution section whose content is an IdNameFlowLayout filled from an IdName array. If a
 * flow-layout delegate has been set, it is applied to the layout just before each render.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.kyzz.ui.FlowLayout;
import com.vallenix.android.kyzz.ui.IdNameFlowLayout;

public class SolutionSectionIdNameFlowView extends SolutionSectionView<IdNameFlowLayout, IdName[]> {

	private FlowLayout.FlowLayoutDelegate<IdName> delegate;
	
	public SolutionSectionIdNameFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SolutionSectionIdNameFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SolutionSectionIdNameFlowView(Context context) {
		super(context);
	}

	protected int getContentLayoutId() {
		return R.layout.view_solution_section_id_name_flow;
	}

	protected void renderContent(int courseId, int exerciseId, int questionId, IdNameFlowLayout contentView, IdName[] content) {
		// The delegate is reapplied on every render and skipped when null, so setDelegate only
		// affects renders that happen after it is called.
		if (delegate != null) {
			delegate.delegate(contentView);
		}
		contentView.render(content);
	}
	
	public void setDelegate(FlowLayout.FlowLayoutDelegate<IdName> delegate) {
		this.delegate = delegate;
	}
	
}
