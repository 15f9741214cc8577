/*
 * Draws one row of the capacity tree. The row holds the keypoint name, an old and a new capacity
 * bar, an arrow and a dot whose drawable level marks a rise or a fall, and connector lines above
 * and below. The ViewId fields are filled by Injector.inject in init after the horizontal layout
 * is inflated, and they stay null before that. renderAnimation advances only the old-capacity bar.
 */
package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.ExerciseKeypointReport;
import com.vallenix.android.kyzz.util.KeypointUtils;

/**
 * items in capacity list, corresponding to a keypoint.
 *
 */
public class CapacityListItem extends FbLinearLayout implements IThemable
{
    /**
     * Drawable levels for the arrow and dot images: 0 for a rise, 1 for a fall.
     */
    private static final int LEVEL_UP = 0;
    private static final int LEVEL_DOWN = 1;

    @ViewId(R.id.capacity_new)
    private CapacityProgress progressNew;

    @ViewId(R.id.capacity_old)
    private CapacityProgress progressOld;

    @ViewId(R.id.line_top)
    private View lineTop;

    @ViewId(R.id.line_bottom)
    private View lineBottom;

    @ViewId(R.id.text_title)
    private TextView textTitle;
    
    @ViewId(R.id.image_arrow)
    private ImageView imageArrow;
    
    @ViewId(R.id.image_toggle)
    private ImageView imageToggle;

    public CapacityListItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CapacityListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CapacityListItem(Context context)
    {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.init(context, inflater, attrs);
        this.setOrientation(HORIZONTAL);
        inflater.inflate(R.layout.view_capacity_list_item, this);
        Injector.inject(this, this);
    }

    /**
     * @param isUp in/decreased
     */
    public void render(ExerciseKeypointReport keypoint, boolean isUp, boolean isFirst, boolean isLast)
    {
        int level = isUp ? LEVEL_UP : LEVEL_DOWN;
        KeypointUtils.setKeypointName(getContext(), textTitle, keypoint.getName(), keypoint.isOptional());
        progressOld.setProgress(keypoint.getOldCapacity());
        progressNew.setProgress((float) keypoint.getCapacity());
        imageArrow.setImageLevel(level);
        imageToggle.setImageLevel(level);

        // The first row of a group hides its top connector and the last row hides its bottom one,
        // so each group's line starts and ends at its own rows. INVISIBLE keeps the space, so the
        // rows stay aligned.
        lineTop.setVisibility(isFirst ? INVISIBLE : VISIBLE);
        lineBottom.setVisibility(isLast ? INVISIBLE : VISIBLE);
    }

    public void renderAnimation(int position)
    {
        // position is the step index from CapacityPanel's counter, from 0 to 4.
        progressOld.fillItem(position);
    }
    
    @Override
    public void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().applyTextColor(textTitle, R.color.text_keypoint_tree_title);
        // The arrow and dot use level drawables, so the level set in render picks the up or down
        // artwork.
        getThemePlugin().applyImageResource(imageArrow, R.drawable.level_capacity_item_arrow);
        getThemePlugin().applyImageResource(imageToggle, R.drawable.level_capacity_item_dot);
        getThemePlugin().applyBackgroundColor(lineTop, R.color.line_capacity_tree);
        getThemePlugin().applyBackgroundColor(lineBottom, R.color.line_capacity_tree);
    }
}
