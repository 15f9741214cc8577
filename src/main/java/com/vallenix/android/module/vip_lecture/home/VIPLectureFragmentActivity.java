/*
 * Base activity that forwards every activity result through the whole fragment tree. It walks
 * depth-first, handles children before their parent, and hands each fragment to the abstract
 * onFragmentResult. Subclasses then decide which fragments actually receive the result.
 */
package com.vallenix.android.module.vip_lecture.home;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.vallenix.android.base.activity.BaseActivity;

public abstract class VIPLectureFragmentActivity extends BaseActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only top-level fragments come from the activity's manager; nested ones are reached
        // through the recursion below.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            dispatchFragmentResult(fragment, requestCode, resultCode, data);
        }
    }

    private void dispatchFragmentResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Guards against null entries in a fragment list, which would otherwise fail on
        // getChildFragmentManager.
        if (fragment == null) {
            return;
        }
        // Children are dispatched before the fragment itself, so the deepest fragments see a
        // result first.
        for (Fragment subFragment : fragment.getChildFragmentManager().getFragments()) {
            dispatchFragmentResult(subFragment, requestCode, resultCode, data);
        }
        onFragmentResult(fragment, requestCode, resultCode, data);
    }

    protected abstract void onFragmentResult(Fragment fragment, int requestCode, int resultCode, Intent data);

}
