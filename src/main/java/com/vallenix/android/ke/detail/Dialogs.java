/*
 * Groups three dialog fragments shown around buying a lecture. Two of them extend the alert base
 * and only supply texts. The pay-success-and-fill-info dialog sends its positive button to a
 * browser page built from the lecture and prefix in its arguments. PaySuccDialog inflates its own
 * layout and reads the same "lecture" and "KE_PREFIX" arguments. It reports a view event and wires
 * a button that opens the lecture's episodes and a close button, and both dismiss the dialog
 * first.
 */
package com.vallenix.android.ke.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.R;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

import unnamed.PayApiUrls;
import unnamed.RouteNavigator;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewTracker;

public class Dialogs {

    /**
     * onPositiveClick reads a Parcelable under "lecture" and a String under "KE_PREFIX" from the
     * arguments, so callers must put both there before showing this dialog.
     */
    public static class PaySuccAndFillInfoDialog extends FbAlertDialogFragment {
        @Override
        public String getTitle2() {
            return getString(com.vallenix.android.ke.R.string.pay_succ_to_fill_info_tip);
        }

        @Override
        public CharSequence getPositiveText() {
            return fillInfoText();
        }

        @Override
        public CharSequence getNegativeText() {
            return lectureBtnText();
        }

        /**
         * These protected text hooks let subclasses change the button labels without overriding
         * the getters above.
         */
        protected String fillInfoText() {
            return getString(com.vallenix.android.ke.R.string.pay_succ_to_fill_info);
        }

        protected String lectureBtnText() {
            return getString(com.vallenix.android.ke.R.string.pay_succ_to_lecture_btn);
        }

        @Override
        public void onPositiveClick() {
            // The base click handling runs first, then the in-app browser opens at the user-info
            // web URL built from the prefix and the lecture id.
            super.onPositiveClick();
            Lecture lecture = getArguments().getParcelable("lecture");
            String prefix = getArguments().getString("KE_PREFIX");
            Router.getInstance().open(getActivity(), new RouteRequest.Builder()
                    .setUrl("/browser")
                    .putParam("url", PayApiUrls.userInfoWebUrl(prefix, lecture.getId(), 2))
                    .build());
        }
    }

    /**
     * Supplies only a fixed two-line title and a negative label, and the label comes from an
     * overridable hook.
     */
    public static class DisablePayOfflineDialog extends FbAlertDialogFragment {
        @Override
        public String getTitle2() {
            return "本课程仅开放\n示例笔试系统班用户购买";
        }

        @Override
        public CharSequence getNegativeText() {
            return negativeText();
        }

        protected String negativeText() {
            return "";
        }
    }

    public static class PaySuccDialog extends FbDialogFragment {

        /**
         * Set from the arguments in createDialog and read later by openLectureAndDismiss, so the
         * episode button depends on that assignment.
         */
        private Lecture lecture;

        @Override
        public Dialog createDialog(Bundle savedInstanceState) {
            final Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
            final View view = LayoutInflater.from(getFbActivity())
                    .inflate(com.vallenix.android.ke.R.layout.pay_succ, null);
            dialog.setContentView(view);
            // Keeps the Dialog and the fragment on the same cancelable flag.
            dialog.setCancelable(isCancelable());
            setCancelable(isCancelable());
            if (getArguments() != null) {
                lecture = getArguments().getParcelable("lecture");
            }
            // Without a lecture, the layout is shown as inflated: nothing is tracked, no texts are
            // set and no click listeners are attached.
            if (lecture == null) {
                return dialog;
            }

            // The view event carries the lecture id. For example, a lecture with id 42 reports
            // {lecture_id=42} under "lecture.paid".
            final Map<String, Object> ext = new HashMap<>();
            ext.put("lecture_id", lecture.getId());
            ViewTracker.getInstance().reportViewEvent(view, "lecture.paid", ext);

            TextView gotoTip = (TextView) view.findViewById(com.vallenix.android.ke.R.id.pay_succ_goto_tip);
            TextView goToBtn = (TextView) view.findViewById(com.vallenix.android.ke.R.id.pay_succ_goto);
            goToBtn.setText(getString(com.vallenix.android.ke.R.string.pay_succ_to_lecture_btn));
            // The logistics tip appears only for lectures that have an address. Otherwise GONE
            // also removes its space from the layout.
            if (lecture.isHasAddress()) {
                gotoTip.setVisibility(View.VISIBLE);
                gotoTip.setText(getString(com.vallenix.android.ke.R.string.pay_succ_to_logistics));
            } else {
                gotoTip.setVisibility(View.GONE);
            }
            final String kePrefix = getArguments().getString("KE_PREFIX");
            goToBtn.setOnClickListener(v -> {
                openLectureAndDismiss(kePrefix, v);
            });
            View closeBtn = view.findViewById(com.vallenix.android.ke.R.id.pay_succ_close);
            closeBtn.setOnClickListener(v -> {
                dismissAndTrack(v);
            });
            return dialog;
        }

        private void openLectureAndDismiss(String kePrefix, View view) {
            // Dismisses before navigating, then records the click for Sensors Data auto-tracking.
            dismiss();
            RouteNavigator.openLectureEpisodes(getActivity(), kePrefix, lecture);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void dismissAndTrack(View view) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
