/*
 * Gives each section row a fixed start-up order. init reads the optional label and content hint
 * attributes, inflates the subclass's layout into this view, fills its @ViewId fields through
 * Injector, and only then calls the subclass's initView.
 */
package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.theme.ThemePlugin;

/**
 * One row of a settings section: the subclass's layout, inflated into this view, with its
 * {@code @ViewId} fields filled. The label and the hint for empty content may come from the
 * layout's attributes.
 */
public abstract class SectionItemCell extends FbRelativeLayout {

    protected String label;
    protected String contentHint;

    public SectionItemCell(Context context) {
        super(context);
    }

    public SectionItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionItemCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Views built in code have no attrs, which leaves label and contentHint null.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KyzzSectionItemCell);
            label = typedArray.getString(R.styleable.KyzzSectionItemCell_kyzzCellLabel);
            contentHint = typedArray.getString(R.styleable.KyzzSectionItemCell_kyzzCellContentHint);
            // A TypedArray must be recycled once its values are read.
            typedArray.recycle();
        }
        super.init(context, inflater, attrs);
        // Inflating must come before inject, which looks up the @ViewId views. Both must come
        // before initView, which uses those fields and label.
        inflater.inflate(getLayoutId(), this, true);
        Injector.inject(this, this);
        initView();
    }

    protected abstract void initView();

    protected abstract int getLayoutId();

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
