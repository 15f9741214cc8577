package com.vallenix.android.gufen.enroll;

import android.content.Context;

import com.vallenix.android.gwy.mkds.data.JamEnrollItem;
import com.vallenix.android.gwy.mkds.enroll.EnrollItemView;

/**
 * One score-estimate exam row of the enroll list: the mock-exam enroll row, rendered without its own actions
 * (the enroll screen sets the submit click itself).
 */
public class GufenListItemView extends EnrollItemView {

    public GufenListItemView(Context context) {
        super(context);
    }

    public void render(JamEnrollItem item) {
        bindItem(item);
    }
}
