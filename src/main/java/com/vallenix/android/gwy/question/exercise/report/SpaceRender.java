/*
 * Adds blank vertical space between report sections: createView returns a plain view that spans
 * the parent's width at the height given in Data.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.data.BaseData;

import androidx.lifecycle.LifecycleOwner;

public class SpaceRender extends ReportRender<SpaceRender.Data> {

    public SpaceRender(Context context, LifecycleOwner params, ViewGroup parent) {
        super(context, params, parent);
    }

    @Override
    public View createView(Data data) {
        View view = new View(parent.getContext());
        // LayoutParams takes pixels, so data.height is a pixel value, not dp.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, data.height));
        return view;
    }

    public static class Data extends BaseData {
        int height;

        public Data(int height) {
            this.height = height;
        }
    }
}
