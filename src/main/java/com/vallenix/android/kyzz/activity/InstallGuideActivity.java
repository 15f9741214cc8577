/*
 * Supplies the five pages of the first-run install guide to BaseGuideActivity. Each page is built
 * from a drawable, a title and a description resource. Only the last page gets a delegate. Its
 * next button records the guide as seen, opens the login screen and closes this activity.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.fragment.InstallGuideFragment;
import com.vallenix.android.kyzz.fragment.base.BaseFragment;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.activity.guide.BaseGuideActivity;

public class InstallGuideActivity extends BaseGuideActivity {

    @Override
    protected BaseFragment[] getFragments() {
        return new BaseFragment[] {
                InstallGuideFragment.newInstance(R.drawable.install_guide_0,
                        R.string.install_guide_title_0, R.string.install_guide_desc_0),

                InstallGuideFragment.newInstance(R.drawable.install_guide_1,
                        R.string.install_guide_title_1, R.string.install_guide_desc_1),

                InstallGuideFragment.newInstance(R.drawable.install_guide_2,
                        R.string.install_guide_title_2, R.string.install_guide_desc_2),

                InstallGuideFragment.newInstance(R.drawable.install_guide_3,
                        R.string.install_guide_title_3, R.string.install_guide_desc_3),

                InstallGuideFragment.newInstance(R.drawable.install_guide_4,
                        R.string.install_guide_title_4, R.string.install_guide_desc_4)
                        .setDelegate(new InstallGuideFragment.InstallGuideFragmentDelegate() {
                            @Override
                            public void onNextClick() {
                                // Records the guide as seen through common logic before navigating
                                // to login.
                                getCommonLogic().setInstallGuideIKnow();
                                ActivityUtils.toLogin(getActivity());
                                // Closes the guide so it is no longer on the back stack under
                                // login.
                                finish();
                            }
                        })
        };
    }
}
