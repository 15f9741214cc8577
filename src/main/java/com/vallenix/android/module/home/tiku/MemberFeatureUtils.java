/*
 * Checks whether the user is a member for a course and then either opens that course's
 * weekly-report page or shows a dialog offering membership. openWeeklyReport shows a loading
 * indicator and subscribes to MemberRepository.isMemberOf. Its callback dismisses the indicator,
 * then routes a member to the report or shows MemberFeatureDialog with the course in its
 * arguments. The dialog's positive button reads that argument back, opens the pay page and
 * dismisses itself.
 */
package com.vallenix.android.module.home.tiku;

import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.Locale;

import unnamed.MemberRepository;
import unnamed.RouteRequest;
import unnamed.Router;

public class MemberFeatureUtils {
    public static void openWeeklyReport(FbActivity activity, String tiCourse) {
        // The loading indicator is dismissed in both onData and handleError, so success and
        // failure each clear it.
        activity.getDialogManager().showLoading(activity, "");
        MemberRepository.getInstance().isMemberOf(tiCourse)
                .subscribe(new ApiObserverNew<Boolean>(activity) {
                    @Override
                    public void onData(Boolean isMember) {
                        activity.getDialogManager().dismissLoading();
                        if (isMember) {
                            // For tiCourse "xingce" this opens "/xingce/member/weekly-reports".
                            Router.getInstance().open(activity, String.format(Locale.CHINESE, "/%s/member/weekly-reports", tiCourse));
                        } else {
                            // Loading is already dismissed above, so returning here just skips the
                            // dialog while the activity is stopped.
                            if (activity.isStopped()) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            // The "tiCourse" key must match the one read in onPositiveClick.
                            bundle.putString("tiCourse", tiCourse);
                            activity.getLifecycleDelegate().show(MemberFeatureDialog.class, bundle);
                        }
                    }

                    @Override
                    public void handleError(Throwable error) {
                        // The base class handles the error first, then the loading indicator is
                        // dismissed.
                        super.handleError(error);
                        activity.getDialogManager().dismissLoading();
                    }
                });
    }

    public static class MemberFeatureDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getNegativeText() {
            // Negative button text is taken from getTitleText, which returns null in this class;
            // subclasses can override the protected method.
            return getTitleText();
        }

        @Override
        public CharSequence getMessage() {
            return getMessage2();
        }

        @Override
        public CharSequence getPositiveText() {
            // The positive button label comes from getNegativeText2.
            return getNegativeText2();
        }

        @Override
        public void onPositiveClick() {
            // Falls back to "xingce" when the argument was not supplied.
            final String tiCourse = getArguments().getString("tiCourse", "xingce");
            Router.getInstance().open(this, new RouteRequest.Builder()
                    .setUrl("/member/pay")
                    .putParam("tiCourse", tiCourse)
                    .putParam("fb_source", "member_report_xingce")
                    .build());
            // dismissAllowingStateLoss still dismisses after the activity has saved its state.
            dismissAllowingStateLoss();
        }


        @Override
        public String getTitle2() {
            return "会员周报";
        }

        protected String getMessage2() {
            return "会员周报是会员专属权益\n开通会员，享受会员专属权益";
        }

        protected String getNegativeText2() {
            return "了解会员";
        }

        protected String getTitleText() {
            return null;
        }
    }
}
