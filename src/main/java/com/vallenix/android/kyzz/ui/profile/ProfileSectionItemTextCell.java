/*
 * Passes each constructor's arguments straight to the matching section text cell constructor and
 * adds nothing of its own, so it draws and behaves exactly as its parent does.
 */
package com.vallenix.android.kyzz.ui.profile;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.kyzz.ui.SectionItemTextCell;

/** A text row of the profile and account screens. */
public class ProfileSectionItemTextCell extends SectionItemTextCell {

    public ProfileSectionItemTextCell(Context context) {
        super(context);
    }

    public ProfileSectionItemTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileSectionItemTextCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
