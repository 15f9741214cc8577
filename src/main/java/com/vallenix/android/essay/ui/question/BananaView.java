/*
 * Displays one banana image whose yellow layer is revealed in proportion to a fill value, using
 * the level of a ClipDrawable.
 */
package com.vallenix.android.essay.ui.question;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;

public class BananaView extends FbLinearLayout {

    public BananaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BananaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BananaView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(getLayoutId(), this, true);
    }

    /**
     * Clamps fill to 0..1 and maps it onto the ClipDrawable level range 0..10000, so 0.5 becomes
     * 5000 and shows half the image. The yellow_banana image must hold a ClipDrawable, or the cast
     * fails.
     */
    public void setFill(double fill) {
        if (fill < 0)
            fill = 0;
        else if (fill > 1)
            fill = 1;

        ImageView bananaImg = (ImageView)this.findViewById(R.id.yellow_banana);
        ClipDrawable cd = (ClipDrawable)bananaImg.getDrawable();

        cd.setLevel((int)(fill * 10000));
    }

    protected int getLayoutId() {
        return R.layout.view_banana;
    }
}
