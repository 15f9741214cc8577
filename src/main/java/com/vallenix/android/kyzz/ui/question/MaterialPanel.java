/*
 * Shows a question's material text inside a UniUbbView. render takes the question's material,
 * trims its content, passes it through UniUbbHelper.insertMaterialLabel, and gives the result to
 * the view along with the course, exercise and material ids. setScrollView passes the enclosing
 * scroll view down to that view. Font-size changes go to the direct children of the material
 * container that implement ITextResizable.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.ITextResizable;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.Material;
import com.vallenix.android.kyzz.data.Question;
import com.vallenix.android.kyzz.ui.UniUbbView;
import com.vallenix.android.kyzz.util.UniUbbHelper;

public class MaterialPanel extends FbLinearLayout implements ITextResizable {

    @ViewId(R.id.container_material)
    private ViewGroup containerMaterial;

    @ViewId(R.id.ubb_material)
    private UniUbbView materialView;

    public MaterialPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MaterialPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialPanel(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflation runs before injection so that the views named by the @ViewId fields exist when
        // Injector.inject looks for them.
        inflater.inflate(R.layout.view_material_panel, this);
        Injector.inject(this, this);
    }

    public void setScrollView(ScrollView scrollView) {
        materialView.setScrollView(scrollView);
    }

    public void render(int courseId, int exerciseId, Question question, QuestionPanel.Mode mode) {
        Material material = question.getMaterial();
        // The question must carry a material with non-null content, because both are dereferenced
        // here without a check.
        String materialText = material.getContent().trim();
        materialText = UniUbbHelper.insertMaterialLabel(materialText);
        materialView.render(courseId, exerciseId, material.getId(), materialText);
    }

    public UniUbbView getMaterialView() {
        return materialView;
    }

    @Override
    public void adjustFontSize(int index) {
        // Before injection has filled the container there are no children to resize, so the call
        // does nothing.
        if (containerMaterial == null) return;
        // Only direct children are visited, so a resizable view nested deeper is reached only if
        // its parent passes the call on.
        for (int i = 0; i < containerMaterial.getChildCount(); ++i) {
            View child = containerMaterial.getChildAt(i);
            if (child instanceof ITextResizable) {
                ((ITextResizable) child).adjustFontSize(index);
            }
        }
    }
}
