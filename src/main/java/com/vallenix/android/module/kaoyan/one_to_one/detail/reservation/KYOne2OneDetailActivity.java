/*
 * Overrides the handling of a loaded reservation detail so that it only shows lecture guides;
 * super is not called, so the parent's handleDetail logic does not run.
 */
package com.vallenix.android.module.kaoyan.one_to_one.detail.reservation;

import com.vallenix.android.one_to_one.detail.reservation.One2OneDetailActivity;
import com.vallenix.android.one_to_one.detail.reservation.ReservationDetail;

import unnamed.LectureGuideHelper;

public class KYOne2OneDetailActivity extends One2OneDetailActivity {

    @Override
    public void handleDetail(ReservationDetail detail) {
        LectureGuideHelper.showGuides(this, detail);
    }
}
