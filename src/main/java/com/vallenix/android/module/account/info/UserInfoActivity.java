/*
 * Walks the user through four info pages in a ViewPager: grade, major, location and interest. Each
 * page's onGiftDialogClose is set to onNextStep, so a successful choice moves to the next page.
 * After the last page, completion is saved and the activity either goes home or finishes with
 * RESULT_OK. The title bar shows a skip button only on the first page when going back is not
 * allowed, and the completed and skipped flags are stored per user id.
 */
package com.vallenix.android.module.account.info;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.account.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.UserManager;
import unnamed.Navigator;
import unnamed.EventLogger;
import unnamed.Function;
import unnamed.PreferenceUtils;

@Route({"/user/info", "/user/interest"})
public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @RequestParam
    boolean gotoHome;
    @RequestParam
    boolean canBack;

    private Function<Void, Void> nextStepListener;

    @Override
    public int getLayoutId() {
        return R.layout.account_info_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onPageSelected is not called for the first page shown, so page 0's title bar is set
        // here.
        updateTitleBarForPage(0);

        titleBar.setListener(new TitleBar.Listener() {
            @Override
            public boolean onLeftClick() {
                onBackPressed();
                return true;
            }

            // Skip asks for confirmation. The positive button only logs and the user stays. The
            // negative button stores the skipped flag and goes home.
            @Override
            public void onRightClick() {
                super.onRightClick();
                EventLogger.log(10030005, "type", "跳过");
                EventLogger.log(10030009);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.dialogManager(getDialogManager())
                        .message(getString(R.string.account_info_skip_dialog_tip))
                        .positiveButton(getString(R.string.account_info_skip_dialog_abort))
                        .negativeButton(getString(R.string.account_info_skip_dialog_continue))
                        .listener(new AlertDialog.Listener() {
                            @Override
                            public void onPositiveClick() {
                                EventLogger.log(10030010, "click", "完善信息");
                            }

                            @Override
                            public void onNegativeClick() {
                                EventLogger.log(10030010, "click", "给福利也不要");
                                setInfoSkipped(true);
                                Navigator.getInstance().toHome(getActivity());
                            }
                        });
                dialogBuilder.build().show();
            }
        });

        // Assigned before the adapter is created, so every page that getItem builds gets a
        // non-null listener.
        nextStepListener = this::onNextStep;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTitleBarForPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions outside 0 to 3 would return null, but getCount limits the pager to
                // those four.
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = new GradeFragment();
                        break;
                    case 1:
                        fragment = new MajorFragment();
                        break;
                    case 2:
                        fragment = new LocationFragment();
                        break;
                    case 3:
                        fragment = new InterestFragment();
                        break;
                    default:
                        break;
                }
                if (fragment != null) {
                    fragment.onGiftDialogClose = nextStepListener;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        // With 4 pages, a limit of 4 keeps every page alive, so moving back and forth does not
        // rebuild pages or drop their selections.
        viewPager.setOffscreenPageLimit(4);
    }

    private Void onNextStep(Void v) {
        // Page 3 is the last one, so finishing it completes the flow instead of advancing.
        if (viewPager.getCurrentItem() == 3) {
            setInfoCompleted(true);
            if (gotoHome) {
                Navigator.getInstance().toHome(getActivity());
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // On the first page, back finishes only when canBack is true. Otherwise the press is
        // swallowed and the user stays.
        if (viewPager.getCurrentItem() == 0) {
            if (canBack) {
                setResult(Activity.RESULT_OK);
                finish();
            }
            return;
        }
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    private void updateTitleBarForPage(int pos) {
        // The first page with canBack false shows only the right (skip) button. Every other case
        // shows only the left (back) button.
        if (pos == 0 && !canBack) {
            titleBar.showLeftButton(false).showRightButton(true);
        } else {
            titleBar.showLeftButton(true).showRightButton(false);
        }
    }

    public static void setInfoCompleted(boolean completed) {
        PreferenceUtils.putValue("module.account", buildInfoKey("info.completed"), completed);
    }

    public static void setInfoSkipped(boolean skipped) {
        PreferenceUtils.putValue("module.account", buildInfoKey("info.skiped"), skipped);
    }

    // For example, key info.completed and user id 42 give info.completed_42, so each user's flags
    // are kept apart.
    private static String buildInfoKey(String key) {
        return String.format("%s_%s", key, UserManager.getInstance().getUserId());
    }
}
