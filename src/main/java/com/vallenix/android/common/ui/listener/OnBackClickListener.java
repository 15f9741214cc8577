package com.vallenix.android.common.ui.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** A tap that goes back in the activity the view is shown in. */
public class OnBackClickListener implements View.OnClickListener {

    private final Context context;

    public OnBackClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }
}
