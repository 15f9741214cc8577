/*
 * Lays out a math expression as one horizontal, vertically centred row of views made by
 * MathViewBuilder. It finds the editable boxes again by walking the view tree. render replaces all
 * children on each call, and getInputViews searches whatever children are present at that moment.
 * The text colour defaults to black and the text size to 20sp in pixels; both are read through
 * getters.
 */
package com.vallenix.android.ui.math;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.MathViewBuilder;

/**
 * Shows a math expression in one row, built by {@link MathViewBuilder}; its input boxes can be
 * read back after the user has filled them.
 */
public class MathView extends LinearLayout {
    private int textColor = Color.BLACK;
    private float textSize;

    public MathView(Context context) {
        this(context, null);
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 20sp is converted with the display metrics, so the size follows the user's font scale.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
    }

    public int getTextColor() {
        return textColor;
    }

    /** In pixels. */
    public float getTextSize() {
        return textSize;
    }

    public void render(MathData.Expression expression) {
        // The old children go first, so a null expression leaves the view empty.
        removeAllViews();
        if (expression == null) {
            return;
        }
        for (View view : new MathViewBuilder(this).buildViews(expression)) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The editable boxes in the order they are shown.
     */
    public List<EditText> getInputViews() {
        List<EditText> inputs = new ArrayList<>();
        collectInputs(this, inputs);
        return inputs;
    }

    /**
     * Searches depth first in child index order, so boxes come out in the order the row lays them
     * out, with nested groups searched in place; disabled EditTexts are skipped.
     */
    private static void collectInputs(ViewGroup group, List<EditText> inputs) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                if (child.isEnabled()) {
                    inputs.add((EditText) child);
                }
            } else if (child instanceof ViewGroup) {
                collectInputs((ViewGroup) child, inputs);
            }
        }
    }
}
