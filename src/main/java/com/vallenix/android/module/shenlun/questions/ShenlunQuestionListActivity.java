/*
 * Host screen that receives a category as a routed parameter and shows the question list for it by
 * putting a list fragment directly into the window content.
 */
package com.vallenix.android.module.shenlun.questions;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;

public class ShenlunQuestionListActivity extends BaseActivity {
    /**
     * Filled in from the incoming route request before onCreate runs, and handed on to the
     * fragment unchanged.
     */
    @RequestParam
    ShenlunCategory shenlunCategory;

    @Override
    public int getLayoutResId() {
        // No layout of its own, because the fragment is attached to android.R.id.content.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a recreate, the fragment manager restores the earlier fragment, so adding one
        // again would stack a second list on top.
        if (savedInstanceState == null) {
            ShenlunQuestionListFragment shenlunQuestionListFragment = new ShenlunQuestionListFragment();

            Bundle bundle = new Bundle();
            // The class name is the Bundle key, and the fragment reads the category back with the
            // same key.
            bundle.putSerializable(ShenlunCategory.class.getName(), shenlunCategory);
            shenlunQuestionListFragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, shenlunQuestionListFragment)
                    .commitAllowingStateLoss();
        }
    }
}
